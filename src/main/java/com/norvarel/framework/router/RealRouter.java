/*
 * Builds one route request and carries it out. The constructor parses the uri; chained with,
 * addFlags and requestCode calls fill one RouteRequest; go or getFragment then resolve the target
 * through Router. go needs an Activity class, lets its interceptors stop the route, and starts an
 * Intent with the collected extras and flags. getFragment instantiates a routed Fragment or falls
 * back to the plugin matchers. Every call changes the same request, so one instance serves one
 * route.
 */
package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;

import java.io.Serializable;

/**
 * The route that Router.build returns. The uri's query parameters become String extras.
 */
class RealRouter implements IRouter {

    private static final String TAG = "Router";

    private final RouteRequest request;

    RealRouter(String uri) {
        // A null uri is parsed as the empty string instead of failing here.
        Uri parsed = Uri.parse(uri == null ? "" : uri);
        request = new RouteRequest(parsed);
        // getQueryParameterNames throws on opaque uris such as mailto:x, so their query is not
        // read.
        if (parsed.isHierarchical()) {
            for (String name : parsed.getQueryParameterNames()) {
                request.getExtras().putString(name, parsed.getQueryParameter(name));
            }
        }
    }

    @Override
    public IRouter with(String key, Object value) {
        Bundle extras = request.getExtras();
        // Null also takes this branch and is stored as a null String, whatever type was meant.
        // String is tested before CharSequence so that plain strings stay Strings.
        if (value == null || value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof CharSequence) {
            // Boxed numbers are Serializable, so they must be matched before the Serializable
            // branch.
            extras.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            // Bundle is Parcelable, so it is tested first; a class that is both Parcelable and
            // Serializable goes in as Parcelable.
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else {
            // Only a non-null value can reach here, since null was taken by the first branch.
            throw new IllegalArgumentException("route extra " + key + " of type "
                    + value.getClass().getName() + " cannot go in a Bundle");
        }
        return this;
    }

    @Override
    public IRouter with(Bundle bundle) {
        if (bundle != null) {
            // putAll overwrites extras with the same key, including those taken from the uri
            // query.
            request.getExtras().putAll(bundle);
        }
        return this;
    }

    @Override
    public IRouter addFlags(int flags) {
        // Flags accumulate by OR; nothing removes a flag once added.
        request.flags |= flags;
        return this;
    }

    @Override
    public IRouter requestCode(int requestCode) {
        // Any negative value means no result is expected, since open tests requestCode >= 0.
        request.requestCode = requestCode;
        return this;
    }

    @Override
    public void go(Context context) {
        open(context, null);
    }

    @Override
    public void go(Fragment fragment) {
        // getContext is null for a fragment that is not attached; open then returns false and
        // nothing starts.
        open(fragment.getContext(), fragment);
    }

    /**
     * Starts the route's Activity: for a result when a request code is set and the caller is an
     * Activity or Fragment, in a new task from a context that is no Activity.
     *
     * @return false when no Activity is registered for the uri; true when started or an
     * interceptor took the route over.
     */
    boolean open(Context context, Fragment fragment) {
        // The target is looked up without the uri's query and fragment, so query values never
        // change which class opens.
        Class<?> target = Router.findTarget(request.getUri());
        // A route to a Fragment class is refused here as well; those are reached through
        // getFragment.
        if (context == null || target == null || !Activity.class.isAssignableFrom(target)) {
            Log.w(TAG, "no activity for " + request.getUri());
            return false;
        }
        // Interceptors get this same request, so extras they change are used if they let the route
        // go on.
        if (Router.intercepted(context, target, request)) {
            return true;
        }
        Intent intent = new Intent(context, target);
        // putExtras copies the mappings, so later with calls on this router do not reach an Intent
        // already sent.
        intent.putExtras(request.getExtras());
        intent.addFlags(request.flags);
        int requestCode = request.requestCode;
        if (fragment != null) {
            if (requestCode >= 0) {
                // Starting through the fragment delivers the result to the fragment's
                // onActivityResult.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } else if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // A context that is not an Activity has no task to join, and startActivity from it
            // needs NEW_TASK; any request code is ignored on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * A new instance of the route's Fragment with the extras as arguments; else what a plugin
     * matcher makes for the uri; else null.
     */
    @Override
    public Object getFragment(Context context) {
        Class<?> target = Router.findTarget(request.getUri());
        // A routed Fragment class takes priority over the plugin matchers; a uri routed to an
        // Activity falls through to them.
        if (target != null && Fragment.class.isAssignableFrom(target)) {
            try {
                // Needs an accessible no-argument constructor; without one the exception is
                // rethrown as IllegalStateException.
                Fragment fragment = (Fragment) target.newInstance();
                fragment.setArguments(request.getExtras());
                return fragment;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + target.getName(), e);
            }
        }
        for (PluginFragmentExplicitMatcher matcher : MatcherRegistry.getPluginFragmentExplicitMatcher()) {
            // The first matcher that returns a non-empty class name wins, and later matchers are
            // not asked.
            String fqcn = matcher.match(context, request.getUri(), request);
            if (!TextUtils.isEmpty(fqcn)) {
                // The matcher that named the class also builds the fragment, from that name and
                // the request's extras.
                return matcher.generate(fqcn, request.getExtras());
            }
        }
        Log.w(TAG, "no fragment for " + request.getUri());
        return null;
    }
}
