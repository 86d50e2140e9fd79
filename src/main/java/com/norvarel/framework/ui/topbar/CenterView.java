package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.ui.R;

/**
 * Default center view of the top bar: the title, with an optional subtitle below it.
 */
public class CenterView extends TopCenterView {

    private final TextView titleView;
    private final TextView subTitleView;

    public CenterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fu_inc_top_center, this);
        titleView = (TextView) findViewById(R.id.tv_top_center);
        // The subtitle sits under the title; it has no id of its own in the fixed R.
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subTitleView.setTextColor(getResources().getColor(R.color.color_normal_gary));
        subTitleView.setVisibility(View.GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(BELOW, R.id.tv_top_center);
        params.addRule(CENTER_HORIZONTAL);
        addView(subTitleView, params);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSubTitle(int subTitleId) {
        setSubTitle(getResources().getString(subTitleId));
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }
}
