/*
 * Row model for comment lists. Gson fills the server fields from keys such as comment_id and
 * like_num, and itemType lets a multi-type adapter (MultiItemEntity) choose the row layout. There
 * are two turnCommentMOdel overloads. The instance one fills this object from a just-sent
 * CommentInfo, and the static one returns a new row that copies an existing row's server fields
 * and type. Ad objects sit in transient fields, so Java serialization and Gson both leave them
 * out.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class CommentItemModel implements MultiItemEntity, Serializable {
    @SerializedName("comment_id")
    private String id;
    @SerializedName("comment")
    private String content;
    @SerializedName("member_id")
    private String memberId;
    private String nickname;
    private String avatar;
    @SerializedName("like_num")
    private String likeNum;
    @SerializedName("has_like")
    private int hasLike;
    @SerializedName("ref_comment_id")
    private String refCommentId;
    @SerializedName("reply_num")
    private String replyNum;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("content_type")
    private String contentType;
    /**
     * The multi-type adapter reads this through getItemType to choose a layout.
     */
    private int itemType;
    private String cacheAuthorCommentId;
    /**
     * Has no JSON key mapping and is not copied by the static turnCommentMOdel.
     */
    private int adListPosition;

    /** This model filled from a comment the server has just accepted: its id, text and writer. */
    public CommentItemModel turnCommentMOdel(CommentInfo info) {
        // A null info leaves every field as it was and still returns this, so the call can be
        // chained either way.
        if (info != null) {
            setId(info.getCommentId());
            setContent(info.getContent());
            setMemberId(info.getMemberId());
            setNickname(info.getNickname());
            setAvatar(info.getAvatar());
        }
        return this;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getRefCommentId() {
        return refCommentId;
    }

    public void setRefCommentId(String refCommentId) {
        this.refCommentId = refCommentId;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getCacheAuthorCommentId() {
        return cacheAuthorCommentId;
    }

    public void setCacheAuthorCommentId(String cacheAuthorCommentId) {
        this.cacheAuthorCommentId = cacheAuthorCommentId;
    }

    public int getAdListPosition() {
        return adListPosition;
    }

    public void setAdListPosition(int adListPosition) {
        this.adListPosition = adListPosition;
    }

    /**
     * transient keeps ad objects out of Java serialization and Gson, so the ad object types never
     * have to be Serializable; they are lost once the row is serialized.
     */
    private transient Object adData;
    private transient Object contentAd;

    public Object getAdData() {
        return adData;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public Object getContentAd() {
        return contentAd;
    }

    public void setContentAd(Object contentAd) {
        this.contentAd = contentAd;
    }

    /** A copy of a listed comment, to head the list of its replies. */
    public static CommentItemModel turnCommentMOdel(CommentItemModel item) {
        // A null item throws NullPointerException on the first field read.
        CommentItemModel model = new CommentItemModel();
        model.id = item.id;
        model.content = item.content;
        model.memberId = item.memberId;
        model.nickname = item.nickname;
        model.avatar = item.avatar;
        model.likeNum = item.likeNum;
        model.hasLike = item.hasLike;
        model.refCommentId = item.refCommentId;
        model.replyNum = item.replyNum;
        model.createTime = item.createTime;
        model.contentType = item.contentType;
        // cacheAuthorCommentId, adListPosition and both ad objects are not copied, so the new row
        // starts without them. Strings and ints can be shared as they are because they are
        // immutable.
        model.itemType = item.itemType;
        return model;
    }
}
