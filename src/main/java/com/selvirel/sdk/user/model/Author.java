/*
 * Models one chat counterpart that Gson parses from JSON using the @SerializedName keys and Room
 * stores in the chat_author table, keyed by chat_id. Fields marked @Ignore (id, the two count
 * strings, itemType and chatIdNeedLogin) are never stored, so after a load from the table they
 * hold their defaults. Most int flags are read through boolean helpers that treat only the value 1
 * as true. itemType lets a MultiItemEntity-based list pick a row type, while isChatValid,
 * isLastModifyValid and getChatInfoStr check or summarise the stored chat data.
 */
package com.selvirel.sdk.user.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity(tableName = Author.TABLE, primaryKeys = "chat_id")
public class Author implements MultiItemEntity, Serializable {
    //聊天商户
    public static final int ITEM_TYPE_LIST_AUTHOR = 1;
    //选项卡商户
    public static final int ITEM_TYPE_TAB_AUTHOR = 2;
    //正在直播的主播
    public static final int ITEM_TYPE_TAB_LIVE = 4;
    //更多
    public static final int ITEM_TYPE_TAB_MORE = 3;
    public static final String TABLE = "chat_author";

    @SerializedName("nickname")
    private String nickname;

    @Ignore
    @SerializedName("id")
    private String id;

    @SerializedName("avatar")
    private String avatar;

    @NonNull
    @SerializedName("chat_id")
    @ColumnInfo(name = "chat_id")
    private String chatId;

    @SerializedName("description")
    @ColumnInfo(name = "description")
    private String sign;

    @Ignore
    @SerializedName("profile_count")
    private String dynamicCount;

    @Ignore
    @SerializedName("follow_count")
    private String followCount;

    @SerializedName("has_follow")
    @ColumnInfo(name = "has_follow")
    private int hasFollow;

    @ColumnInfo(name = "last_follow_tip")
    private long lastFollowTip;

    /**
     * Defaults to ITEM_TYPE_LIST_AUTHOR; since it is not stored, rows read back from Room report 1
     * until setItemType is called.
     */
    @Ignore
    private int itemType = ITEM_TYPE_LIST_AUTHOR;

    private String distance;

    @ColumnInfo(name = "last_modify")
    private long lastModify;

    @Ignore
    @SerializedName("chat_id_need_login")
    private int chatIdNeedLogin;

    @ColumnInfo(name = "is_anchor")
    @SerializedName("is_anchor")
    private int isAnchor = 0;

    @ColumnInfo(name = "anchor_id")
    @SerializedName("anchor_id")
    private String anchorId;

    @ColumnInfo(name = "is_broad")
    @SerializedName("is_broad")
    private int isBroad = 0;

    //是否是已匹配的用户
    @ColumnInfo(name = "is_match")
    @SerializedName("is_match")
    private int isMatch = 0;

    @SerializedName("home_author")
    private int homeAuthor = 0;

    @SerializedName("soc_type_tag")
    @ColumnInfo(name = "soc_type_tag")
    private String socTypeTag;

    //星座
    private String constellation;

    //性别
    private int sex;

    //年龄
    private int age;

    private String tag;

    /**
     * Same effect as setNickname but returns this, so calls can be chained.
     */
    public Author setNicknameSelft(String nickName) {
        nickname = nickName;
        return this;
    }

    public void setNickname(String nickName) {
        nickname = nickName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public String getDynamicCount() {
        return dynamicCount;
    }

    public void setDynamicCount(String dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getFollowCount() {
        return followCount;
    }

    public boolean hasFollow() {
        // Only the value 1 counts as followed; 0 or any other value gives false.
        return hasFollow == 1;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getHasFollow() {
        return hasFollow;
    }

    public String getChatId() {
        return chatId;
    }

    public long getLastFollowTip() {
        return lastFollowTip;
    }

    public void setLastFollowTip(long lastFollowTip) {
        this.lastFollowTip = lastFollowTip;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setHasFollow(int hasFollow) {
        this.hasFollow = hasFollow;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getChatIdNeedLogin() {
        return chatIdNeedLogin;
    }

    public void setChatIdNeedLogin(int chatIdNeedLogin) {
        this.chatIdNeedLogin = chatIdNeedLogin;
    }

    public boolean isChatIdNeedLogin() {
        // True only when chatIdNeedLogin is exactly 1.
        return chatIdNeedLogin == 1;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public int getIsBroad() {
        return isBroad;
    }

    public void setIsBroad(int isBroad) {
        this.isBroad = isBroad;
    }

    /**
     * 判断是否是主播，即判断是否有房间，有房间才能去主播聊天，与是否在直播无关
     */
    public boolean isAnchor() {
        // All three must hold: anchorId non-empty, anchorId not the literal "0", and isAnchor
        // equal to 1. Example: anchorId "0" with isAnchor 1 gives false; anchorId "12" with
        // isAnchor 1 gives true whatever isBroad is.
        return !TextUtils.isEmpty(anchorId) && !TextUtils.equals(anchorId, "0") && isAnchor == 1;
    }

    /**
     * 判断是否在直播
     */
    public boolean isBroadingAnchor() {
        // Same checks as isAnchor plus isBroad == 1, so anchorId "12", isAnchor 1, isBroad 0 gives
        // false.
        return !TextUtils.isEmpty(anchorId) && !TextUtils.equals(anchorId, "0") && isAnchor == 1 && isBroad == 1;
    }

    public int getIsMatch() {
        return isMatch;
    }

    public void setIsMatch(int isMatch) {
        this.isMatch = isMatch;
    }

    public boolean isMatched() {
        return isMatch == 1;
    }

    public int getHomeAuthor() {
        return homeAuthor;
    }

    public boolean isHomeAuthor() {
        return homeAuthor == 1;
    }

    public void setHomeAuthor(int homeAuthor) {
        this.homeAuthor = homeAuthor;
    }

    public String getSocTypeTag() {
        return socTypeTag;
    }

    public void setSocTypeTag(String socTypeTag) {
        this.socTypeTag = socTypeTag;
    }


    public String getConstellation() {
        return constellation;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getTag() {
        // Falls back to socTypeTag when tag is null or empty, and returns null if both are unset.
        if (TextUtils.isEmpty(tag)){
            return socTypeTag;
        }
        return tag;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Includes only nickname, id and avatar.
        return "Author{" +
                "nickname = '" + nickname + '\'' +
                ",id = '" + id + '\'' +
                ",avatar = '" + avatar + '\'' +
                '}';
    }

    public boolean isChatValid() {
        // Both chatId and nickname must be non-null and non-empty.
        return !TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(nickname);
    }

    public boolean isLastModifyValid(long currentTime) {
        // The window is 5 * 60 * 1000 = 300000, which is five minutes when both timestamps are in
        // milliseconds.
        long expireTime = 5 * 60 * 1000L;
        // The bound is inclusive: with lastModify 1000000, a currentTime of 1300000 is valid and
        // 1300001 is not. A currentTime earlier than lastModify gives a negative difference and
        // also counts as valid.
        return currentTime - lastModify <= expireTime;
    }

    public String getChatInfoStr() {
        // Joins eleven fields with commas in a fixed order, so anything that splits this string
        // depends on that order; null fields appear as the text null.
        return nickname + "," + avatar + "," + sign + "," + hasFollow + "," + lastFollowTip + "," + isAnchor + "," + anchorId + "," + isBroad + "," + distance + "," + isMatch + "," + socTypeTag;
    }
}
