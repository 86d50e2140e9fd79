/*
 * Inflates the back-arrow layout into the top bar's left slot. A click walks the view's context
 * chain to the hosting Activity and calls its onBackPressed, so nothing happens when no Activity
 * is found.
 */
package com.norvarel.framework.ui.topbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.framework.ui.R;

/**
 * Default left view of the top bar: the back arrow, which goes back in the hosting activity.
 */
public class LeftView extends TopLeftView {

    public LeftView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fu_inc_top_left, this);
        findViewById(R.id.rl_top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
    }

    /**
     * Unwraps ContextWrapper layers, such as a ContextThemeWrapper around the activity, until an
     * Activity turns up. Returns null once the chain reaches a context that is no wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
