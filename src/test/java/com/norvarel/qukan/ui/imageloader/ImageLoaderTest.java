/*
 * Loads images into an ImageView through the ImageLoader builder and checks both the success path
 * and the error path. Graphics run in NATIVE mode so decoded bitmaps have real pixels to read.
 * Each test waits for the listener, which appends to events, by idling the main looper. tearDown
 * resets Glide between tests.
 */
package com.norvarel.qukan.ui.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvarel.qukan.ui.imageloader.config.ImageLoadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    private FragmentActivity activity;
    private ImageView imageView;
    private final List<String> events = new ArrayList<>();
    private final ImageLoadListener listener = new ImageLoadListener() {
        @Override
        public void onLoadFinished() {
            events.add("finished");
        }

        @Override
        public void onLoadFailed(String errorMsg) {
            events.add("failed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        imageView = new ImageView(activity);
        // The view is 60 by 60 inside a 200 by 200 content area, so a size of 40 can only come
        // from setSize.
        root.addView(imageView, new FrameLayout.LayoutParams(60, 60));
        activity.setContentView(root, new ViewGroup.LayoutParams(200, 200));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void loadsAFileAsASizedCircleAndCallsTheListener() throws Exception {
        File file = new File(activity.getCacheDir(), "blue.png");
        // An 80 by 80 source, all blue, saved as PNG so the loader decodes it from disk.
        Bitmap source = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageLoader.with(activity).setFile(file).setCircleCrop().setSize(40, 40)
                .setPlaceholderRes(android.R.color.black).setErrorRes(android.R.color.holo_red_light)
                .setLoadListener(listener).into(imageView);
        waitForEvent();

        assertEquals("finished", events.get(0));
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(40, shown.getHeight());
        assertEquals(Color.BLUE, shown.getPixel(20, 20));
        // Pixel (1, 1) lies about 26.9 px from the centre (20, 20), beyond the circle's radius of
        // 20, so the circle crop leaves it transparent.
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
    }

    @Test
    public void aMissingFileShowsTheErrorShapeAndReportsTheFailure() {
        // The file does not exist, so the load fails and the error resource is shown with corner
        // radius 8.
        ImageLoader.with(activity).setFile(new File(activity.getCacheDir(), "none.png")).setCornerRadius(8)
                .setPlaceholderRes(android.R.color.black).setErrorRes(android.R.color.holo_red_light)
                .setLoadListener(listener).into(imageView);
        waitForEvent();

        assertEquals("failed", events.get(0));
        Drawable shown = imageView.getDrawable();
        // The error resource is a color, shown as a GradientDrawable filled with it and rounded by
        // the corner radius.
        assertTrue(shown instanceof GradientDrawable);
        assertEquals(activity.getResources().getColor(android.R.color.holo_red_light),
                ((GradientDrawable) shown).getColor().getDefaultColor());
        // getCornerRadii lists an x and a y radius per corner; index 0 is the top-left x radius.
        assertEquals(8f, ((GradientDrawable) shown).getCornerRadii()[0], 0f);
    }

    /**
     * Polls for up to 10 s, idling the main looper every 10 ms, because Glide decodes off the main
     * thread and delivers results through the main looper.
     */
    private void waitForEvent() {
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the event, so anything posted with it runs before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no load event", !events.isEmpty());
    }
}
