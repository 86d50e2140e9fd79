package com.norvarel.framework.ui;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameworkUiRTest {

    @Test
    public void handWrittenIdsNameTheResourcesOfTheApk() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("fu_inc_top_bar", res.getResourceEntryName(R.layout.fu_inc_top_bar));
        assertEquals("rl_top_back", res.getResourceEntryName(R.id.rl_top_back));
        assertEquals("selector_arrow_back_gray", res.getResourceEntryName(R.drawable.selector_arrow_back_gray));
        assertEquals(0xFFFFFFFF, res.getColor(R.color.white, null));
    }
}
