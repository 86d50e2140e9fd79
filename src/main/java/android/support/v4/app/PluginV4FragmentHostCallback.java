/*
 * Sits between a plugin fragment and the fragment host it would otherwise get. The superclass is
 * built from the wrapped host's activity, handler and window-animation setting, but with the
 * plugin context in place of the host's. The one result the wrapper changes is the layout
 * inflater, which is cloned into the plugin context. Because getFragmentManagerImpl also goes to
 * the wrapped host, the plugin fragment's transactions land in the host's own fragment manager.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.qukan.plugin.framework.runtime.fragment.ActivityWrapperForFragment;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Plugin framework: the host of a plugin fragment. It keeps the original host's activity,
 * handler and fragment manager and passes every call on to it, but gives the fragment the
 * plugin-aware context (and an inflater in it). In this package to reach the package-private
 * members of FragmentHostCallback.
 */
public class PluginV4FragmentHostCallback extends FragmentHostCallback<Object> {

    private final FragmentHostCallback host;
    private final ActivityWrapperForFragment context;

    public PluginV4FragmentHostCallback(FragmentHostCallback host, ActivityWrapperForFragment context) {
        // The activity, handler and window-animation setting are read from the wrapped host once,
        // here; later changes to the host do not reach the superclass fields.
        super(host.getActivity(), context, host.getHandler(), host.onGetWindowAnimations());
        this.host = host;
        this.context = context;
    }

    @Override
    FragmentManagerImpl getFragmentManagerImpl() {
        // Package-private in FragmentHostCallback, which is why this class lives in its package.
        // Returning the host's manager means host and plugin fragments share one manager, not one
        // owned by this wrapper.
        return host.getFragmentManagerImpl();
    }

    @Override
    public Object onGetHost() {
        return host.onGetHost();
    }

    @Override
    public LayoutInflater onGetLayoutInflater() {
        // The clone keeps the host inflater's factories but is bound to the plugin context, so
        // layouts the fragment inflates resolve their resources and view classes through that
        // context.
        return host.onGetLayoutInflater().cloneInContext(context);
    }

    @Override
    public void onDump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        host.onDump(prefix, fd, writer, args);
    }

    @Override
    public boolean onShouldSaveFragmentState(Fragment fragment) {
        return host.onShouldSaveFragmentState(fragment);
    }

    @Override
    public void onSupportInvalidateOptionsMenu() {
        host.onSupportInvalidateOptionsMenu();
    }

    @Override
    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        host.onStartActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        host.onStartActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public void onStartIntentSenderFromFragment(Fragment fragment, IntentSender intent, int requestCode,
                                                Intent fillInIntent, int flagsMask, int flagsValues,
                                                int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        host.onStartIntentSenderFromFragment(fragment, intent, requestCode, fillInIntent, flagsMask,
                flagsValues, extraFlags, options);
    }

    @Override
    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        host.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
    }

    @Override
    public boolean onShouldShowRequestPermissionRationale(String permission) {
        return host.onShouldShowRequestPermissionRationale(permission);
    }

    @Override
    public boolean onHasWindowAnimations() {
        return host.onHasWindowAnimations();
    }

    @Override
    public View onFindViewById(int id) {
        return host.onFindViewById(id);
    }

    @Override
    public boolean onHasView() {
        return host.onHasView();
    }

    @Override
    void onAttachFragment(Fragment fragment) {
        // Package-private like getFragmentManagerImpl, so the host's own attach handling runs for
        // the plugin fragment.
        host.onAttachFragment(fragment);
    }
}
