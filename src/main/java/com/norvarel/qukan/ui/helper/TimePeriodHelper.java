/*
 * Chooses the text shown during a pull-to-refresh from time-of-day slots, and decides on which
 * refreshes it is shown. applyConfig copies a RefreshDateModel's slots, cycle and text into static
 * fields, so all instances share them. pickCurrentText compares the current clock time with each
 * slot and returns a random text from the first match, else loadingText. shouldDisplay counts
 * calls per instance against the shared cycle.
 */
package com.norvarel.qukan.ui.helper;

import android.text.TextUtils;

import com.norvarel.qukan.ui.model.RefreshDateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Helper class to manage time period based content selection.
 * Handles time matching, message selection, and display cycle control.
 */
public class TimePeriodHelper {

    /**
     * Replaced by any non-empty loadingText passed to applyConfig, and returned whenever no slot
     * matches.
     */
    public static String loadingText = "努力加载数据中";

    private static List<RefreshDateModel.TimeDataBean> timeSlots;
    private static int cycleCount = 1;
    /**
     * Static, so the no-repeat rule in pickRandom spans all instances and all slot lists.
     */
    private static int lastIndex;

    private static List<String> messages = new ArrayList<>();
    /**
     * Per-instance call count for shouldDisplay, while cycleCount is shared by all instances.
     */
    private int counter = 0;
    private Random random;

    private static RefreshDateModel refreshModel;

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public TimePeriodHelper() {
        random = new Random();
        if (messages == null) {
            messages = new ArrayList<>();
        } else {
            // Every construction resets the shared list to hold only the current loadingText, for
            // all instances.
            messages.clear();
        }
        messages.add(loadingText);
    }

    /**
     * Apply configuration from the refresh model.
     */
    public void applyConfig(RefreshDateModel model) {
        // The model and the slots are taken only while still null, so later configs cannot replace
        // them; loadingText instead follows the latest non-empty value.
        if (refreshModel == null) {
            refreshModel = model;
        }
        if (timeSlots == null) {
            timeSlots = model.timeData;
        }
        // The cycle can be raised from 1 only once.
        if (cycleCount == 1 && model.cycle > 1) {
            cycleCount = model.cycle;
        }
        String text = model.loadingText;
        if (!TextUtils.isEmpty(text)) {
            loadingText = text;
        }
    }

    /**
     * Select the appropriate message based on current time and configured time slots.
     */
    public String pickCurrentText() {
        String result = loadingText;
        if (timeSlots == null || timeSlots.isEmpty()) {
            return result;
        }

        List<String> matchedMessages = null;
        // Strips the colons from HH:mm:ss so that times compare as integers, e.g. 14:05:09 becomes
        // 140509.
        int now = parseTime(timeFormat.format(new Date()));

        // Only the first matching slot counts, and a match with null texts falls back to
        // loadingText.
        for (RefreshDateModel.TimeDataBean slot : timeSlots) {
            if (isInSlot(now, slot)) {
                matchedMessages = slot.texts;
                break;
            }
        }

        return matchedMessages != null ? pickRandom(matchedMessages) : result;
    }

    private boolean isInSlot(int now, RefreshDateModel.TimeDataBean slot) {
        int start = parseTime(slot.startTime);
        int end = parseTime(slot.endTime);
        // Both bounds are exclusive: for a slot from 08:00:00 to 12:00:00, exactly 08:00:00
        // (80000) does not match.
        return now < end && now > start;
    }

    private int parseTime(String time) {
        try {
            return Integer.parseInt(time.replace(":", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private String pickRandom(List<String> list) {
        // An empty list reaches nextInt(0), which throws IllegalArgumentException.
        int size = list.size();
        if (size == 1) {
            return list.get(0);
        }
        int index = random.nextInt(list.size());
        if (index == lastIndex) {
            // On a repeat, moves to the next index, or to the previous one at the end: with size 3
            // and lastIndex 2, a draw of 2 gives 1.
            index = index == size - 1 ? index - 1 : index + 1;
        }
        lastIndex = index;
        return list.get(index);
    }

    /**
     * Check whether the current refresh should show the message.
     */
    public boolean shouldDisplay() {
        boolean show;
        // With cycleCount 3, calls return true, false, false, true, and so on: counter goes 1, 2,
        // 3, and on reaching 3 it is reset to 0 and then bumped to 1.
        if (cycleCount > 1) {
            show = counter == 0;
            if (cycleCount == counter) {
                counter = 0;
                show = true;
            }
            counter++;
        } else {
            show = true;
        }
        return show;
    }

}
