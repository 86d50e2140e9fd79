/*
 * Enum of the bottom tabs, each with a sort position and the titles shown unselected and selected.
 * Positions are mutable, shared by all users, and read by BottomTabLayout's sort.
 */
package com.selvirel.video.qkdbase.widget.bottomtab;

public enum BottomTabType {
    HOME(0, "匹配", "匹配"),
    SOCIAL(1, "动态", "动态"),
    LIVE(2, "直播", "直播"),
    CHAT(3, "聊天", "聊天"),
    PERSON(4, "我的", "我的");

    /**
     * 未选择时的标题
     */
    public String unSelectText;

    /**
     * 被选择时的标题
     */
    public String selectText;

    public int position;

    BottomTabType(int position, String unSelectText, String selectText) {
        this.position = position;
        this.unSelectText = unSelectText;
        this.selectText = selectText;
    }

    /**
     * Moves HOME to the middle slot; call it before initialise for the row to follow.
     */
    public static void changeToHomeCenter() {
        CHAT.position = 0;
        SOCIAL.position = 1;
        HOME.position = 2;
        LIVE.position = 3;
        PERSON.position = 4;
    }

    public static void resetPostion() {
        HOME.position = 0;
        SOCIAL.position = 1;
        LIVE.position = 2;
        CHAT.position = 3;
        PERSON.position = 4;
    }
}
