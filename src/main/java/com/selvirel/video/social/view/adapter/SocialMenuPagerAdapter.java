/*
 * Pages social menu fragments much like a state-saving fragment pager, but keyed by each menu's
 * type instead of its position, so a menu keeps its fragment and saved state when the menu list is
 * reordered. instantiateItem reuses a cached fragment or creates one, restores any saved state for
 * that key and queues it in a shared pending transaction. destroyItem saves the state and queues
 * the removal, and finishUpdate commits the batch. Because getItemPosition answers POSITION_NONE
 * for every page, notifyDataSetChanged destroys and re-instantiates the visible pages, and their
 * state is carried through the saved-state map. saveState and restoreState persist both maps
 * across recreation.
 */
package com.selvirel.video.social.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.model.SocialMenuModel;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocialMenuPagerAdapter extends PagerAdapter {
    private List<SocialMenuModel> menus;
    private FragmentTransaction curTransaction = null;
    /**
     * Fragment states by menu-type key. restoreState can set this to null when the bundle holds no
     * states, which is why other methods recreate it.
     */
    private Map<String, Fragment.SavedState> savedStates = new ConcurrentHashMap<>();
    /**
     * Live fragments by menu-type key, for example "0" for a menu of type 0.
     */
    private Map<String, Fragment> fragments = new ConcurrentHashMap<>();
    private Fragment currentPrimaryFragment = null;
    private final FragmentManager fragmentManager;

    public SocialMenuPagerAdapter(FragmentManager fm, List<SocialMenuModel> menus) {
        this.fragmentManager = fm;
        this.menus = menus;
    }

    /**
     * A null or empty list is ignored, so the pager keeps showing the previous menus.
     */
    public void setMenus(List<SocialMenuModel> data) {
        if (ListUtils.isEmpty(data)) {
            return;
        }
        this.menus = data;
        notifyDataSetChanged();
    }

    /**
     * Fragments are added into the container by its id, so a container without one is rejected up
     * front.
     */
    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The key is the menu type as text. A cached fragment for it is returned without touching
        // the transaction.
        String key = String.valueOf(menus.get(position).getMenuType());
        Fragment fragment = fragments.get(key);
        if (fragment != null) {
            return fragment;
        }
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Falls back to type 1, which createFragment maps to a plaza fragment with argument 2.
        int menuType = 1;
        if (ListUtils.isValidIndex(position, menus)) {
            menuType = menus.get(position).getMenuType();
        }
        Fragment newFragment = createFragment(container.getContext(), menuType);
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        Fragment.SavedState fss = savedStates.get(key);
        if (fss != null) {
            newFragment.setInitialSavedState(fss);
        }
        // New pages start hidden, and setPrimaryItem makes only the current page visible.
        newFragment.setMenuVisibility(false);
        newFragment.setUserVisibleHint(false);
        fragments.put(key, newFragment);
        curTransaction.add(container.getId(), newFragment);
        return newFragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments not found in the map, for example after clearFragments, keep no saved state
        // but are still removed.
        String key = keyOf(fragment);
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        if (savedStates == null) {
            savedStates = new ConcurrentHashMap<>();
        }
        if (key != null) {
            // Only an added fragment has state to save. Otherwise any stale state for the key is
            // dropped.
            if (fragment.isAdded()) {
                savedStates.put(key, fragmentManager.saveFragmentInstanceState(fragment));
            } else {
                savedStates.remove(key);
            }
            fragments.remove(key);
        }
        curTransaction.remove(fragment);
    }

    private String keyOf(Fragment fragment) {
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            if (entry.getValue() == fragment) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // Commits synchronously so the fragment views exist before isViewFromObject matches
            // them. It also tolerates running after the host state was saved.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        Bundle state = null;
        if (savedStates != null && savedStates.size() > 0) {
            state = new Bundle();
            // Copied into a HashMap because restoreState reads it back as one.
            HashMap<String, Fragment.SavedState> fss = new HashMap<>(savedStates);
            state.putSerializable("states", fss);
        }
        for (String key : fragments.keySet()) {
            Fragment f = fragments.get(key);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                // Fragment references use an "f" prefix, for example "f2" for menu type 2, so
                // restoreState can tell them apart from the "states" entry.
                String bundleKey = "f" + key;
                fragmentManager.putFragment(state, bundleKey, f);
            }
        }
        // Null when there is neither saved state nor an added fragment.
        return state;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            if (savedStates != null) {
                savedStates.clear();
            }
            fragments.clear();
            savedStates = (HashMap<String, Fragment.SavedState>) bundle.getSerializable("states");
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                // Strips the prefix to recover the menu key. Restored fragments stay hidden until
                // one is made primary.
                if (key.startsWith("f")) {
                    String menuKey = key.substring(1);
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        f.setMenuVisibility(false);
                        fragments.put(menuKey, f);
                    } else {
                        Log.w("FragmentStatePagerAdapt", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }

    /**
     * Null for an invalid position or for a page not yet instantiated.
     */
    public Fragment getFragmentAt(int position) {
        if (!ListUtils.isValidIndex(position, menus)) {
            return null;
        }
        String key = String.valueOf(menus.get(position).getMenuType());
        return fragments.get(key);
    }

    private Fragment createFragment(Context context, int menuType) {
        if (menuType == 0) {
            return SocialPlazaFragment.newInstance(1);
        }
        if (menuType == 2) {
            return new SocialSmallVideoFragment();
        }
        return SocialPlazaFragment.newInstance(2);
    }

    @Override
    public int getCount() {
        return menus == null ? 0 : menus.size();
    }

    /**
     * Forgets the cached fragments without removing them from the manager, so the next
     * instantiateItem builds new ones.
     */
    public void clearFragments() {
        if (fragments != null) {
            fragments.clear();
        }
        currentPrimaryFragment = null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
