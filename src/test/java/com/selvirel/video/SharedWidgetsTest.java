/*
 * Robolectric tests of two shared widgets, each hosted in a bare Activity instead of an app
 * screen. The pager test gives the vertical pager a three-page adapter, lays it out at a fixed
 * 1080x1920 and feeds it a hand-made upward drag, then checks which page it settles on. The dialog
 * test shows the limit dialog through DialogManager and checks that back leaves it open while its
 * confirm button closes it.
 */
package com.selvirel.video;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvirel.video.qkdbase.widget.dialog.base.DialogManager;
import com.selvirel.video.qkdbase.widget.dialog.base.HomeLikeLimitDialog;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.qkdbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shared widgets other screens use: the vertical video pager, the limit dialog. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    @Test
    public void verticalPagerPagesOnAnUpwardDrag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoVerticalViewpager pager = new VideoVerticalViewpager(activity);
        // This is a minimal adapter: each page view is its own page object, so isViewFromObject
        // compares identity and destroyItem removes that same view.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        activity.setContentView(pager, new FrameLayout.LayoutParams(1080, 1920));
        // The pager is measured and laid out explicitly at the screen size. Without a real height,
        // a drag has no page size to compare against and cannot turn a page.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);

        long t = SystemClock.uptimeMillis();
        // The drag starts at y=1500 and moves up in ten 120 px steps 10 ms apart, reaching
        // 1500-10*120=300. It ends with UP at 300 after 110 ms, which makes a fast 1200 px upward
        // swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 1500, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 540, 1500 - i * 120, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 540, 300, 0));
        ShadowLooper.idleMainLooper();
        // An upward swipe moves the pager forward one page, from 0 to 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void limitDialogClosesOnlyByItsButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLikeLimitDialog dialog = new HomeLikeLimitDialog(activity);
        // showDialog returns true when it has shown the dialog.
        assertTrue(DialogManager.showDialog(activity, dialog));
        // Back is ignored by this dialog, which is why it is still showing afterwards.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_comfirm).performClick();
        assertFalse(dialog.isShowing());
    }
}
