package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;

/**
 * The context a plugin fragment sees through its host: the host activity, with the plugin's
 * class loader, resources, assets and theme, and an inflater bound to this context.
 */
public class ActivityWrapperForFragment extends PluginContextWrapper {

    private LayoutInflater inflater;

    public ActivityWrapperForFragment(FragmentActivity activity, String pluginPackageName) {
        super(activity, pluginPackageName, false);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }
}
