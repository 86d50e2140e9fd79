package com.selvirel.video;

import android.app.Application;

import com.norvarel.framework.router.Router;
import com.selvirel.video.qkdbase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationRunsTheStartChain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QkdApplication);
        // the router was initialised with the app's route tables
        Router.build("qkan://app/main").go(app);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
