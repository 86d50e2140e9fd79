package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.norvarel.qukan.plugin.utils.Reflector;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps plugin fragments out of the saved state of a wrapper's child FragmentManager: the host
 * could not instantiate their classes on restore. Before the save the manager's active and added
 * fragments are set aside, after it they are put back.
 */
public class FragmentPluginHelper {

    private final FragmentManager fragmentManager;
    private SparseArray<Fragment> savedActive;
    private final List<Fragment> savedAdded = new ArrayList<>();

    public FragmentPluginHelper(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void beforeOnSaveInstanceState() {
        savedActive = Reflector.QuietReflector.with(fragmentManager).field("mActive").get();
        List<Fragment> added = Reflector.QuietReflector.with(fragmentManager).field("mAdded").get();
        savedAdded.clear();
        if (added != null) {
            savedAdded.addAll(added);
            added.clear();
        }
        Reflector.QuietReflector.with(fragmentManager).field("mActive").set(null);
    }

    public void afterOnSaveInstanceState() {
        Reflector.QuietReflector.with(fragmentManager).field("mActive").set(savedActive);
        List<Fragment> added = Reflector.QuietReflector.with(fragmentManager).field("mAdded").get();
        if (added != null) {
            added.addAll(savedAdded);
        }
        savedActive = null;
        savedAdded.clear();
    }
}
