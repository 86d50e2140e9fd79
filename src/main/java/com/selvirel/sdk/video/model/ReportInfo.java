/*
 * Collects the fields of one analytics report as string key/value pairs. Each setter stores its
 * value under one fixed snake_case key and returns this, so a report is built as a chain starting
 * at newInstance. A few getters read back selected keys. All setters go through the private put,
 * which turns any object into its String.valueOf text. The map keeps insertion order, so getValues
 * and toString list fields in the order they were first set.
 */
package com.selvirel.sdk.video.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one analytics report, set in a chain and read back by name.
 */
public class ReportInfo {
    /**
     * LinkedHashMap keeps insertion order. Setting a key again replaces its value but keeps the
     * key's first position: setPage(1).setVideoId(9).setPage(2) gives {page=2, video_id=9}.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public static ReportInfo newInstance() {
        // Same as the constructor; it exists so a chain can begin without new.
        return new ReportInfo();
    }

    private ReportInfo put(String key, Object value) {
        // Numbers and booleans become text (setIsSuccess(true) stores "true"). A null value is
        // stored as a null entry, so the key is still present and toString shows, for example,
        // act_id=null.
        values.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    public Map<String, String> getValues() {
        // Returns the live map rather than a copy, so anything a caller adds or removes changes
        // this report too.
        return values;
    }

    public ReportInfo setActId(Object value) {
        // Each setter takes Object so callers can pass ints, longs, booleans or strings without
        // converting them first.
        return put("act_id", value);
    }

    public ReportInfo setAction(Object value) {
        return put("action", value);
    }

    public ReportInfo setAvchw(Object value) {
        return put("avchw", value);
    }

    public ReportInfo setBlockNum(Object value) {
        return put("block_num", value);
    }

    public ReportInfo setBlockTime(Object value) {
        return put("block_time", value);
    }

    public ReportInfo setCardId(Object value) {
        return put("card_id", value);
    }

    public ReportInfo setCategoryId(Object value) {
        return put("category_id", value);
    }

    public ReportInfo setChannel(Object value) {
        return put("channel", value);
    }

    public ReportInfo setCode(Object value) {
        return put("code", value);
    }

    public ReportInfo setConnectIp(Object value) {
        return put("connect_ip", value);
    }

    public ReportInfo setConnectTime(Object value) {
        return put("connect_time", value);
    }

    public ReportInfo setContent(Object value) {
        return put("content", value);
    }

    public ReportInfo setCount(Object value) {
        return put("count", value);
    }

    public ReportInfo setDnsParser(Object value) {
        return put("dns_parser", value);
    }

    public ReportInfo setDuration(Object value) {
        return put("duration", value);
    }

    public ReportInfo setErrorCode(Object value) {
        return put("error_code", value);
    }

    public ReportInfo setFirstPkgRcv(Object value) {
        return put("first_pkg_rcv", value);
    }

    public ReportInfo setFirstVidRcv(Object value) {
        return put("first_vid_rcv", value);
    }

    public ReportInfo setFirstVidRender(Object value) {
        return put("first_vid_render", value);
    }

    public ReportInfo setFrequency(Object value) {
        return put("frequency", value);
    }

    public ReportInfo setDirect(Object value) {
        return put("direct", value);
    }

    public ReportInfo setEnterPosition(Object value) {
        return put("enter_position", value);
    }

    public ReportInfo setExitPosition(Object value) {
        return put("exit_position", value);
    }

    public ReportInfo setFrom(Object value) {
        return put("from", value);
    }

    public ReportInfo setFromAppVersion(Object value) {
        return put("from_app_version", value);
    }

    public ReportInfo setFromEx(Object value) {
        return put("from_ex", value);
    }

    public ReportInfo setId(Object value) {
        return put("id", value);
    }

    public ReportInfo setIsNotifyOpen(Object value) {
        return put("is_notify_open", value);
    }

    public ReportInfo setIsOpen(Object value) {
        return put("is_open", value);
    }

    public ReportInfo setIsSuccess(Object value) {
        return put("is_success", value);
    }

    public ReportInfo setMenuKey(Object value) {
        return put("menu_key", value);
    }

    public ReportInfo setMsgId(Object value) {
        return put("msg_id", value);
    }

    public ReportInfo setPage(Object value) {
        return put("page", value);
    }

    public ReportInfo setTotalPage(Object value) {
        return put("total_page", value);
    }

    public ReportInfo setPageSize(Object value) {
        return put("page_size", value);
    }

    public ReportInfo setPlace(Object value) {
        return put("place", value);
    }

    public ReportInfo setPlayDuration(Object value) {
        return put("play_duration", value);
    }

    public ReportInfo setPlayerVersion(Object value) {
        return put("player_version", value);
    }

    public ReportInfo setIsContinuePlay(Object value) {
        return put("is_continue_play", value);
    }

    public ReportInfo setPosition(Object value) {
        return put("position", value);
    }

    public ReportInfo setProfileId(Object value) {
        return put("profile_id", value);
    }

    public ReportInfo setAlgorithmId(Object value) {
        return put("algorithm_id", value);
    }

    public ReportInfo setPublisherId(Object value) {
        return put("publisher_id", value);
    }

    public ReportInfo setPushContentType(Object value) {
        return put("push_content_type", value);
    }

    public ReportInfo setPushId(Object value) {
        return put("push_id", value);
    }

    public ReportInfo setPvId(Object value) {
        return put("pv_id", value);
    }

    public ReportInfo setRecFrom(Object value) {
        return put("rec_from", value);
    }

    public ReportInfo setRestart(Object value) {
        return put("restart", value);
    }

    public ReportInfo setResult(Object value) {
        return put("result", value);
    }

    public ReportInfo setSeekNum(Object value) {
        return put("seek_num", value);
    }

    public ReportInfo setSeekTime(Object value) {
        return put("seek_time", value);
    }

    public ReportInfo setStatus(Object value) {
        return put("status", value);
    }

    public ReportInfo setSize(Object value) {
        return put("size", value);
    }

    public ReportInfo setStyle(Object value) {
        return put("style", value);
    }

    public ReportInfo setTab(Object value) {
        return put("tab", value);
    }

    public ReportInfo setTime(Object value) {
        return put("time", value);
    }

    public ReportInfo setTitle(Object value) {
        return put("title", value);
    }

    public ReportInfo setType(Object value) {
        return put("type", value);
    }

    public ReportInfo setUrl(Object value) {
        return put("url", value);
    }

    public ReportInfo setValue(Object value) {
        return put("value", value);
    }

    public ReportInfo setVideoId(Object value) {
        return put("video_id", value);
    }

    public ReportInfo setVideoUrl(Object value) {
        return put("video_url", value);
    }

    public String getCategoryId() {
        // Returns null both when the key was never set and when it was set to null; use
        // getValues().containsKey to tell these apart.
        return values.get("category_id");
    }

    public String getDuration() {
        return values.get("duration");
    }

    public String getFrequency() {
        return values.get("frequency");
    }

    public String getFrom() {
        return values.get("from");
    }

    public String getFromEx() {
        return values.get("from_ex");
    }

    public String getPage() {
        return values.get("page");
    }

    public String getPlayDuration() {
        return values.get("play_duration");
    }

    public String getPvId() {
        return values.get("pv_id");
    }

    public String getVideoId() {
        return values.get("video_id");
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public ReportInfo setIsImWithOutLogin(Object value) {
        // These later setters follow the same put pattern as those above.
        return put("is_im_without_login", value);
    }

    public ReportInfo setImKeyEnable(Object value) {
        return put("im_key_enable", value);
    }

    public ReportInfo setIsYqLive(Object value) {
        return put("is_yq_live", value);
    }
}
