/*
 * Builds the author page tabs. addPages turns each requested page type into a fragment whose
 * arguments carry the author id and the page type, and appends a matching tab title. The fragment
 * and title lists therefore grow in step, so one position indexes both. The pager then reads pages
 * and titles through getItem, getCount and getPageTitle.
 */
package com.selvirel.video.social.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvirel.video.social.commom.SocialPageType;
import com.selvirel.video.social.view.fragment.SocialAuthorFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;

import java.util.ArrayList;
import java.util.List;

public class SocialAuthorMenuPageAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public SocialAuthorMenuPageAdapter(FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();
        this.titles = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so calling it twice adds the pages again. Any type other than
     * VIDEO_WORKS, including AUTHOR_HOME, becomes a SocialAuthorFragment.
     */
    public void addPages(String authorId, List<SocialPageType> pageTypeList) {
        for (int i = 0; i < pageTypeList.size(); i++) {
            Bundle args = new Bundle();
            args.putString("extra_author_id", authorId);
            SocialPageType pageType = pageTypeList.get(i);
            Fragment fragment;
            switch (pageType) {
                case VIDEO_WORKS:
                    args.putSerializable("social_author_page_type", SocialPageType.VIDEO_WORKS);
                    fragment = new SocialWorksFragment();
                    titles.add("作品");
                    fragment.setArguments(args);
                    break;
                case AUTHOR_HOME:
                default:
                    args.putSerializable("social_author_page_type", SocialPageType.AUTHOR_HOME);
                    fragment = new SocialAuthorFragment();
                    fragment.setArguments(args);
                    titles.add("动态");
                    break;
            }
            // Added after the switch so the fragment lands at the same index as the title added
            // inside it.
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
