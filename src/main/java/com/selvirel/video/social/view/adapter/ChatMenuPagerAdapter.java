/*
 * Pages fragments for a list of social menus, keeping one fragment per menu keyed by the menu type
 * as a string rather than by position. instantiateItem and destroyItem queue adds and removes on
 * one shared transaction, which finishUpdate commits synchronously. A destroyed page's instance
 * state is saved under its key and fed back when that key is instantiated again, and saveState and
 * restoreState carry both saved states and live fragments across recreation. Because every item
 * reports POSITION_NONE, each notifyDataSetChanged, such as from setMenus, makes the ViewPager
 * rebuild its pages.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.model.SocialMenuModel;
import com.selvirel.video.social.view.fragment.ContactListFragment;
import com.selvirel.video.social.view.fragment.MatchedListFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatMenuPagerAdapter extends PagerAdapter {
    
    private FragmentManager fragmentManager;
    /**
     * Opened lazily by instantiateItem or destroyItem, then committed and cleared in finishUpdate,
     * so one update pass shares a single transaction.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Saved instance state per menu-type key for pages whose fragments were destroyed;
     * restoreState replaces it wholesale, possibly with null, which is why the item methods
     * re-create it.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    /**
     * Live fragments by menu-type key; an entry lives from instantiateItem until destroyItem,
     * clearFragments or restoreState.
     */
    private Map<String, Fragment> fragments = new ConcurrentHashMap<>();

    private Fragment curPrimary = null;

    private List<SocialMenuModel> menus;

    public ChatMenuPagerAdapter(FragmentManager fragmentManager, List<SocialMenuModel> menus) {
        this.fragmentManager = fragmentManager;
        this.menus = menus;
    }

    public void setMenus(List<SocialMenuModel> menus) {
        // A null or empty list is ignored and the current menus stay.
        if (ListUtils.isEmpty(menus)) {
            return;
        }
        this.menus = menus;
        notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so a container without one cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String fragmentId = String.valueOf(menus.get(position).getMenuType());
        Fragment fragment = fragments.get(fragmentId);
        if (fragment != null) {
            return fragment;
        }

        if (this.curTransaction == null) {
            this.curTransaction = fragmentManager.beginTransaction();
        }

        int menuType = 1;
        if (ListUtils.isValidIndex(position, menus)) {
            menuType = menus.get(position).getMenuType();
        }

        Fragment item = createFragment(container.getContext(), menuType);
        if (this.savedStates == null) {
            this.savedStates = new ConcurrentHashMap<>();
        }
        // State saved when this key's page was last destroyed is restored into the new fragment.
        Fragment.SavedState savedState = this.savedStates.get(fragmentId);
        if (savedState != null) {
            item.setInitialSavedState(savedState);
        }
        // New pages start hidden; setPrimaryItem turns on only the current one.
        item.setMenuVisibility(false);
        item.setUserVisibleHint(false);

        fragments.put(fragmentId, item);

        this.curTransaction.add(container.getId(), item);

        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Looking up by identity finds the key the fragment was created under, even if menus has
        // changed and the position now maps to another type.
        String fragmentId = findFragmentId(fragment, position);

        if (this.curTransaction == null) {
            this.curTransaction = fragmentManager.beginTransaction();
        }

        if (this.savedStates == null) {
            this.savedStates = new ConcurrentHashMap<>();
        }

        if (fragmentId != null) {
            // An attached fragment's state is kept for later; otherwise any earlier state for the
            // key is dropped.
            if (fragment.isAdded()) {
                this.savedStates.put(fragmentId, fragmentManager.saveFragmentInstanceState(fragment));
            } else {
                this.savedStates.remove(fragmentId);
            }

            this.fragments.remove(fragmentId);
        }

        this.curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (fragment != this.curPrimary) {
            if (this.curPrimary != null) {
                this.curPrimary.setMenuVisibility(false);
                this.curPrimary.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            this.curPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (this.curTransaction != null) {
            // Commits synchronously, so fragments are attached before the ViewPager checks
            // isViewFromObject; clearing the field lets the next pass open a new transaction.
            this.curTransaction.commitNowAllowingStateLoss();
            this.curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every item as gone makes the ViewPager destroy and re-instantiate pages after
        // each data change.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        Bundle bundle = null;
        if (this.savedStates != null && this.savedStates.size() > 0) {
            bundle = new Bundle();
            bundle.putSerializable("states", new HashMap<>(this.savedStates));
        }

        for (String id : this.fragments.keySet()) {
            Fragment fragment = this.fragments.get(id);
            if (fragment != null && fragment.isAdded()) {
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // Example: menu type 10 is stored under key f10, and restoreState strips the f to
                // recover 10.
                String key = "f" + id;
                this.fragmentManager.putFragment(bundle, key, fragment);
            }
        }

        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            if (this.savedStates != null) {
                this.savedStates.clear();
            }
            if (this.fragments != null) {
                this.fragments.clear();
            }

            // Null when the bundle carries no states; instantiateItem and destroyItem then create
            // a fresh map.
            this.savedStates = (HashMap<String, Fragment.SavedState>) bundle.getSerializable("states");

            Iterable<String> keys = bundle.keySet();

            for (String key : keys) {
                if (key.startsWith("f")) {
                    String id = key.substring(1);
                    Fragment fragment = this.fragmentManager.getFragment(bundle, key);
                    if (fragment != null) {
                        fragment.setMenuVisibility(false);
                        this.fragments.put(id, fragment);
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    private String findFragmentId(Fragment fragment, int position) {
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            if (entry.getValue() == fragment) {
                return entry.getKey();
            }
        }
        // Fallback for a fragment not in the map: the key of the menu at this position, or null
        // when the position is out of range, in which case no state is saved.
        return ListUtils.isValidIndex(position, menus)
                ? String.valueOf(menus.get(position).getMenuType()) : null;
    }

    public Fragment getFragment(int position) {
        if (!ListUtils.isValidIndex(position, menus)) {
            return null;
        }
        String id = String.valueOf(menus.get(position).getMenuType());
        return fragments.get(id);
    }

    private Fragment createFragment(Context context, int menuType) {
        // Menu type 10 gets ContactListFragment; every other type, including the default 1, gets
        // MatchedListFragment.
        switch (menuType) {
            case 10:
                return new ContactListFragment();
            default:
                break;
        }
        return new MatchedListFragment();
    }

    /**
     * Only drops the adapter's references; saved states stay and no removal is queued in the
     * FragmentManager.
     */
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
        curPrimary = null;
    }
}
