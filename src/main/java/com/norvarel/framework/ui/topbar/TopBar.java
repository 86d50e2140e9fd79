/*
 * Top bar that keeps ordered lists of views for its left, center and right slots and copies them
 * into matching containers from its inflated layout. The set methods only record views; nothing
 * appears until attachViews or relayoutViews runs, and both add a default left and center view
 * when none was registered. attachViews runs once until reset clears the lists, the containers and
 * the flag. The title helpers act on the first center view.
 */
package com.norvarel.framework.ui.topbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvarel.framework.ui.R;

import java.util.ArrayList;
import java.util.List;

public class TopBar extends RelativeLayout {

    /**
     * These are the registered views for each slot, kept in insertion order; the index passed to
     * the get methods refers to this order.
     */
    private List<View> leftViews;
    private List<View> centerViews;
    private List<View> rightViews;
    private View topLine;
    /**
     * Set by attachViews and cleared only by reset, so repeated attachViews calls skip rebuilding
     * the containers.
     */
    private boolean initialized;

    private Context context;

    public LinearLayout leftContainer;
    public LinearLayout centerContainer;
    public LinearLayout rightContainer;

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.fu_inc_top_bar, this);

        leftContainer = (LinearLayout) rootView.findViewById(R.id.ll_left_container);
        centerContainer = (LinearLayout) rootView.findViewById(R.id.ll_center_container);
        rightContainer = (LinearLayout) rootView.findViewById(R.id.ll_right_container);

        topLine = rootView.findViewById(R.id.v_top_line);
        leftViews = new ArrayList<>();
        centerViews = new ArrayList<>();
        rightViews = new ArrayList<>();
    }

    /**
     * A view already in the list is ignored, so registering it twice does not add it to the
     * container twice later.
     */
    public void setLeftView(View view) {
        if (!leftViews.contains(view)) {
            leftViews.add(view);
        }
    }

    public void setCenterView(View view) {
        if (!centerViews.contains(view)) {
            centerViews.add(view);
        }
    }

    public void setRightView(View view) {
        if (!rightViews.contains(view)) {
            rightViews.add(view);
        }
    }

    // 需要根据idx来获取对应的View
    public TopLeftView getLeftView(int idx) {
        // Returns null when idx is at or past the end; for example, with two registered views and
        // idx 2, 2 < 3 holds and null comes back. The found element is cast, so the view at idx
        // must be a TopLeftView.
        if (leftViews.size() == 0 || leftViews.size() < idx + 1) return null;
        return (TopLeftView) leftViews.toArray()[idx];
    }

    public TopCenterView getCenterView(int idx) {
        if (centerViews.size() == 0 || centerViews.size() < idx + 1) return null;
        return (TopCenterView) centerViews.toArray()[idx];
    }

    public View getRightView(int idx) {
        if (rightViews.size() == 0 || rightViews.size() < idx + 1) return null;
        return (View) rightViews.toArray()[idx];
    }

    public void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    /**
     * Only the first center view is titled; if no center view exists yet, as before attachViews,
     * the call is silently dropped.
     */
    public void setTitle(String title) {
        TopCenterView center = getCenterView(0);
        if (null != center) {
            center.setTitle(title);
        }
    }

    public void setSubTitle(int titleId) {
        TopCenterView center = getCenterView(0);
        if (null != center) {
            center.setSubTitle(titleId);
        }
    }

    public void setSubTitle(String subTitle) {
        TopCenterView center = getCenterView(0);
        if (null != center) {
            center.setSubTitle(subTitle);
        }
    }

    /**
     * Clearing initialized lets the next attachViews rebuild from scratch, including fresh default
     * views.
     */
    public void reset() {
        initialized = false;
        leftViews.clear();
        centerViews.clear();
        rightViews.clear();
        leftContainer.removeAllViews();
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();
    }

    public void attachViews() {
        if (initialized) {
            return;
        }

        // 清空
        leftContainer.removeAllViews();
        centerContainer.removeAllViews();
        rightContainer.removeAllViews();
        // 如果未添加
        if (leftViews.size() == 0) {
            leftViews.add(new LeftView(context));
        }

        if (centerViews.size() == 0) {
            centerViews.add(new CenterView(context));
        }

        for (View view : leftViews) {
            leftContainer.addView(view);
        }
        // 居中放置的内容
        for (View view : centerViews) {
            centerContainer.addView(view);
        }

        for (View view : rightViews) {
            rightContainer.addView(view);
        }
        initialized = true;
    }

    public void showTitle(String title) {
        // Attaching first guarantees that a center view exists, so the title set next is not
        // dropped.
        attachViews();
        setTitle(title);
    }

    public void showTitleWithLine(String title) {
        attachViews();
        setTitle(title);
        showLine();
    }


    public void showTitleRes(int id) {
        showTitle(getResources().getString(id));
    }

    public void showLine() {
        if (null != topLine) {
            topLine.setVisibility(View.VISIBLE);
        }
    }

    public void hideLine() {
        if (null != topLine) {
            topLine.setVisibility(View.GONE);
        }
    }


    /**
     * UI设置与显示TopBar
     */
    public void relayoutViews() {

        // Unlike attachViews, this method neither checks nor changes initialized, so it can re-add
        // views after the bar was already attached.
        if (leftViews.size() == 0) {
            leftViews.add(new LeftView(context));
        }

        if (centerViews.size() == 0) {
            centerViews.add(new CenterView(context));
        }

        for (View view : leftViews) {
            // Removing each view from its container before adding it moves the view to the end.
            // This keeps container order equal to list order and avoids adding a child that is
            // already attached to that container.
            leftContainer.removeView(view);
            leftContainer.addView(view);
        }
        // 居中放置的内容
        for (View view : centerViews) {
            centerContainer.removeView(view);
            centerContainer.addView(view);
        }

        for (View view : rightViews) {
            rightContainer.removeView(view);
            rightContainer.addView(view);
        }
    }


    //浅色风格
    public void applyLightStyle() {
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        getLeftView(0);
        topLine.setVisibility(VISIBLE);
    }

    //透明风格
    public void applyTransparentStyle() {
        setBackgroundColor(Color.parseColor("#00000000"));
        getLeftView(0);
        topLine.setVisibility(INVISIBLE);
    }

    public void setOnLongClickEvent(final WebView webView) {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (webView == null)
                    return false;
                return false;
            }
        });
    }
}
