/*
 * Hosts a fragment whose class comes from a separately installed plugin package and places it as a
 * child inside a container in its own layout. onCreateView sets up the child fragment manager and
 * a FragmentPluginHelper. onViewCreated then either reuses a child already in the container or
 * loads the class named by the "fragment_package" and "fragment_class" arguments, instantiates it
 * and passes the same arguments on. Visibility hints and hidden state are forwarded to that child,
 * so the plugin fragment follows the wrapper's state.
 */
package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.PluginException;
import com.norvarel.qukan.plugin.framework.PluginFramework;

import qukan.jifen.com.library.R;

public class FragmentWrapper extends Fragment {
    /**
     * Stays null until onViewCreated succeeds, and stays null for good if loading fails, so each
     * forwarding method checks it first.
     */
    @Nullable
    private Fragment mPluginFragment;
    private FragmentPluginHelper fragmentPluginHelper;
    private FragmentManager childFragmentManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field for onHiddenChanged; that method returns early while mPluginFragment is
        // still null, so it never uses this before it is set.
        childFragmentManager = getChildFragmentManager();
        fragmentPluginHelper = new FragmentPluginHelper(childFragmentManager);

        return inflater.inflate(R.layout.fragment_wrapper, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {
            // After a state restore the child manager has already recreated the plugin fragment in
            // fl_container, so looking it up first avoids adding a second instance.
            Fragment tryFetchFragment = getChildFragmentManager().findFragmentById(R.id.fl_container);
            if (tryFetchFragment == null) {
                Fragment fragment = makeRealFragmentClass().newInstance();
                Bundle bundle = getArguments();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                this.mPluginFragment = fragment;
                getChildFragmentManager().beginTransaction().replace(R.id.fl_container, mPluginFragment).commit();
            } else {
                this.mPluginFragment = tryFetchFragment;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws PluginException without arguments and LoadException when the package is not
     * installed; the cast is unchecked, so a named class that is not a Fragment only fails when
     * its instance is assigned in onViewCreated.
     */
    private Class<Fragment> makeRealFragmentClass() throws Exception {
        Bundle bundle = getArguments();
        if (bundle == null) throw new PluginException("no trace to find any fragment class");

        String pkg = bundle.getString("fragment_package");
        String fragmentClass = bundle.getString("fragment_class");

        if (!PluginFramework.isPackageInstalled(pkg)) {
            throw new LoadException(
                    "fragment contains class not installed: " + fragmentClass + " packageName: " + pkg
            );
        }

        return (Class<Fragment>) PluginFramework.getClass(pkg, fragmentClass);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper exists only after onCreateView, hence the null checks; its two calls bracket
        // the super call so it can act both before and after the child fragments' state is
        // written.
        if (fragmentPluginHelper != null) {
            fragmentPluginHelper.beforeOnSaveInstanceState();
        }
        super.onSaveInstanceState(outState);
        if (fragmentPluginHelper != null) {
            fragmentPluginHelper.afterOnSaveInstanceState();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        if (mPluginFragment != null) {
            return mPluginFragment.getUserVisibleHint();
        }
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mPluginFragment != null) {
            mPluginFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mPluginFragment == null) {
            return;
        }
        // commitAllowingStateLoss lets a hide or show that arrives after state was saved go
        // through instead of throwing, at the cost of that change not being kept.
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        (hidden ? beginTransaction.hide(mPluginFragment) : beginTransaction.show(mPluginFragment))
                .commitAllowingStateLoss();
    }

    public Fragment getRealFragment() {
        return this.mPluginFragment;
    }
}
