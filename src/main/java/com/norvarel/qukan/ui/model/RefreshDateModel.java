package com.norvarel.qukan.ui.model;

import java.util.List;

/**
 * Pull-to-refresh texts by time of day, the display cycle and the default loading text.
 */
public class RefreshDateModel {

    public List<TimeDataBean> timeData;
    public int cycle;
    public String loadingText;

    public static class TimeDataBean {
        public String startTime;
        public String endTime;
        public List<String> texts;
    }
}
