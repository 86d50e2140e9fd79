/*
 * Holds the web page addresses the app opens, bound from JSON by Gson through @SerializedName
 * where the JSON name differs and by field name otherwise (host, feedback, message, wallet,
 * withdraw, about, argument). Most fields start with a full address built from HOST, while the
 * invite, newbie, wallet and withdraw addresses start empty. Setters let callers override any
 * address after parsing.
 */
package com.selvirel.sdk.config.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class H5UrlBody implements Serializable {

    private static final String HOST = "http://web.example";
    private static final String ACT_INVITE = HOST + "/#/invite";
    private static final String ACT_NEWBIE = HOST + "/#/newbieTask";
    private static final String FEEDBACK = HOST + "/#/feedback";
    private static final String MESSAGE = HOST + "/#/message";
    private static final String WALLET = HOST + "/#/wallet";
    private static final String WITHDRAW = HOST + "/#/withdraw";
    private static final String ABOUT = HOST + "/#/about";
    private static final String ARGUMENT = HOST + "/#/argument";
    private static final String ARGUMENT_SECRET = HOST + "/#/kql";//隐私政策
    private static final String VIDEO_APPEAL = HOST + "/#/complaint";
    private static final String TASK_CENTER_URL=HOST + "/#/message";

    /**
     * Every default address below is a finished string fixed when the class loads, so changing
     * host, by JSON or setHost, does not rewrite them.
     */
    private String host = HOST;

    @SerializedName("act_invite")
    private String actInvite = "";

    @SerializedName("act_newbie")
    private String actNewbie = "";

    private String feedback = FEEDBACK;

    private String message = MESSAGE;

    /**
     * Starts empty, as does withdraw, so neither has an address until the JSON or a setter
     * supplies one.
     */
    private String wallet = "";

    private String withdraw = "";

    private String about = ABOUT;

    private String argument = ARGUMENT;

    @SerializedName("argument_secret")
    private String argumentSecret = ARGUMENT_SECRET;

    @SerializedName("video_appeal")
    private String videoAppeal = VIDEO_APPEAL;

    /**
     * Defaults to the same address as message.
     */
    @SerializedName("taskcenter")
    private String taskCenter = TASK_CENTER_URL;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getActInvite() {
        return actInvite;
    }

    public void setActInvite(String actInvite) {
        this.actInvite = actInvite;
    }

    public String getActNewbie() {
        return actNewbie;
    }

    public void setActNewbie(String actNewbie) {
        this.actNewbie = actNewbie;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getArgument() {
        return argument;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public String getArgumentSecret() {
        return argumentSecret;
    }

    public void setArgumentSecret(String argumentSecret) {
        this.argumentSecret = argumentSecret;
    }

    public String getVideoAppeal() {
        return videoAppeal;
    }

    public void setVideoAppeal(String videoAppeal) {
        this.videoAppeal = videoAppeal;
    }

    /**
     * Appends the id as a query after a question mark. For id 42 the result is the videoAppeal
     * address followed by ?video_id=42, and a null id becomes the text null.
     */
    public String getVideoAppealWithId(String videoId) {
        return String.format("%1$s?video_id=%2$s", videoAppeal, videoId);
    }

    public String getTaskCenter() {
        return taskCenter;
    }

    public void setTaskCenter(String taskCenter) {
        this.taskCenter = taskCenter;
    }
}
