/*
 * The shared two-button alert with a fixed prompt about adolescent mode and a visible go link.
 * Tapping the link runs the go listener, if one is set, and then dismisses the dialog.
 */
package com.selvirel.video.qkdbase.widget.dialog.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvirel.video.qkdbase.R;

public class AdolescentModelAlertDialog extends AlertDialogs {

    private View.OnClickListener mGotoListener;

    public AdolescentModelAlertDialog(Context context) {
        super(context, "为呵护未成年人健康成长，可开启青少年模式", "我知道了");
        // findViewById works here because the superclass constructor has already set the content
        // view.
        TextView go = findViewById(R.id.tv_go);
        go.setVisibility(View.VISIBLE);
        go.setOnClickListener(v -> {
            if (mGotoListener != null) {
                mGotoListener.onClick(v);
            }
            dismiss();
        });
    }

    public void setmGotoListener(View.OnClickListener l) {
        mGotoListener = l;
    }
}
