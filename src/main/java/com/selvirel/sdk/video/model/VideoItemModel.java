/*
 * Feed item that Gson fills from JSON, with one shape for videos, image posts and ads. Counts
 * arrive as strings, flags such as has_thumbs and has_like arrive as ints, and nested objects
 * carry the author, playback info, mask, album data and quick-comment presets. The methods at the
 * end turn the raw fields into the answers views need, for example isLike from has_thumbs and
 * isFavorite from has_like. Fields without @SerializedName match JSON keys of the same name. The
 * transient ad objects and the dislike flag are skipped by both Java serialization and Gson.
 */
package com.selvirel.sdk.video.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selvirel.sdk.user.model.Author;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable so a whole item can be passed along; the nested types shown here implement it as
 * well.
 */
public class VideoItemModel implements MultiItemEntity, Serializable {
    /**
     * A null or empty id makes isValidVideoModel false.
     */
    private String id;
    private String title;
    @SerializedName("cover_image")
    private String coverImgUrl;
    @SerializedName("first_cover_image")
    private String firstCoverImgUrl;
    @SerializedName("gif_image")
    private String gifImgUrl;
    @SerializedName("image_url")
    private String imageUrl;
    private Author author;
    @SerializedName("comment_num")
    private String commentNum;
    @SerializedName("thumbs_num")
    private String thumbsNum;
    @SerializedName("watch_num")
    private String watchNum;
    @SerializedName("likes_num")
    private String likesNum;
    /** 3 a video, 4 an ad, 1 an image post in the feeds, as the lists tell their rows apart. */
    @SerializedName("item_type")
    private int itemType;
    /**
     * isLike is true only when this is 1. Zero, an absent key (the default 0) or any other number
     * all read as not liked.
     */
    @SerializedName("has_thumbs")
    private int hasThumbs;
    /**
     * This flag backs isFavorite, not isLike, which reads has_thumbs. Keep the two apart when
     * mapping button state.
     */
    @SerializedName("has_like")
    private int hasLike;
    /**
     * Held as a string; the int overload of setHasFollow stores the number's text.
     */
    @SerializedName("has_follow")
    private String hasFollow;
    private int duration;
    private String url;
    /**
     * isValidVideoModel needs this to be non-null.
     */
    @SerializedName("video_info")
    private VideoModel videoInfo;
    @SerializedName("content_type")
    private String contentType;
    private int category;
    private String tag;
    private String episode;
    @SerializedName("album_id")
    private String albumId;
    @SerializedName("album_favorite_num")
    private String albumFavoriteNum;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("social_id")
    private String socialId;
    /** The pictures of an image post. */
    private List<ImageItemModel> images;
    @SerializedName("p2p_type")
    private int p2pType;
    private String offlineCachePath;
    private int dataPosition;
    @SerializedName("video_mask")
    private VideoMaskModel videoMask;
    @SerializedName("presuppose_comment")
    private PresupposeComment presupposeComment;
    /**
     * transient, so the ad object is dropped whenever the item is serialized or parsed again and
     * has to be set once more.
     */
    private transient Object adData;
    private int adFrom;
    /**
     * Dropped in the same way as adData because it is also transient.
     */
    private transient Object contentAd;
    private int adListPosition;
    @SerializedName("hot_insert")
    private boolean hotInsert;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getFirstCoverImgUrl() {
        return firstCoverImgUrl;
    }

    public void setFirstCoverImgUrl(String firstCoverImgUrl) {
        this.firstCoverImgUrl = firstCoverImgUrl;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getThumbsNum() {
        return thumbsNum;
    }

    public void setThumbsNum(String thumbsNum) {
        this.thumbsNum = thumbsNum;
    }

    public String getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(String watchNum) {
        this.watchNum = watchNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public int getHasThumbs() {
        return hasThumbs;
    }

    public void setHasThumbs(int hasThumbs) {
        this.hasThumbs = hasThumbs;
    }

    public int getHasLike() {
        return hasLike;
    }

    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public String getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(String hasFollow) {
        this.hasFollow = hasFollow;
    }

    /** The same state as a number (1 following, 2 not), as the feed presenter sets it. */
    public void setHasFollow(int hasFollow) {
        // After this, getHasFollow gives "1" or "2", the same form as a value that arrives from
        // the server as a string.
        this.hasFollow = String.valueOf(hasFollow);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VideoModel getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoModel videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumFavoriteNum() {
        return albumFavoriteNum;
    }

    public void setAlbumFavoriteNum(String albumFavoriteNum) {
        this.albumFavoriteNum = albumFavoriteNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public List<ImageItemModel> getImages() {
        return images;
    }

    public void setImages(List<ImageItemModel> images) {
        this.images = images;
    }

    public int getP2pType() {
        return p2pType;
    }

    public void setP2pType(int p2pType) {
        this.p2pType = p2pType;
    }

    public String getOfflineCachePath() {
        return offlineCachePath;
    }

    public void setOfflineCachePath(String offlineCachePath) {
        this.offlineCachePath = offlineCachePath;
    }

    public int getDataPosition() {
        return dataPosition;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public VideoMaskModel getVideoMask() {
        return videoMask;
    }

    public void setVideoMask(VideoMaskModel videoMask) {
        this.videoMask = videoMask;
    }

    public PresupposeComment getPresupposeComment() {
        return presupposeComment;
    }

    public void setPresupposeComment(PresupposeComment presupposeComment) {
        this.presupposeComment = presupposeComment;
    }

    public Object getAdData() {
        return adData;
    }

    public void setAdData(Object adData) {
        this.adData = adData;
    }

    public int getAdFrom() {
        return adFrom;
    }

    public void setAdFrom(int adFrom) {
        this.adFrom = adFrom;
    }

    public Object getContentAd() {
        return contentAd;
    }

    public void setContentAd(Object contentAd) {
        this.contentAd = contentAd;
    }

    public int getAdListPosition() {
        return adListPosition;
    }

    public void setAdListPosition(int adListPosition) {
        this.adListPosition = adListPosition;
    }

    public boolean isHotInsert() {
        return hotInsert;
    }

    public void setHotInsert(boolean hotInsert) {
        this.hotInsert = hotInsert;
    }

    /**
     * Preset comment data from presuppose_comment. Both lists come straight from JSON and are null
     * when their keys are absent.
     */
    public static class PresupposeComment implements Serializable {
        private List<Word> words;
        private List<String> comments;

        public List<Word> getWords() {
            return words;
        }

        public void setWords(List<Word> words) {
            this.words = words;
        }

        /** The texts the quick-comment list shows, one per word, in the same order. */
        public List<String> getComments() {
            return comments;
        }

        /**
         * Has no setters, so only JSON parsing fills content and id.
         */
        public static class Word implements Serializable {
            private String content;
            private int id;

            public String getContent() {
                return content;
            }

            public int getId() {
                return id;
            }
        }
    }

    /**
     * transient: a dislike marked in memory is lost after serialization or reparsing and comes
     * back as false.
     */
    private transient boolean disLike;

    public boolean isDisLike() {
        return disLike;
    }

    public void setIsDisLike(boolean disLike) {
        // Changes only this object's field.
        this.disLike = disLike;
    }

    /** The viewer gave it a thumbs-up. */
    public boolean isLike() {
        return hasThumbs == 1;
    }

    /** The viewer collected it. */
    public boolean isFavorite() {
        return hasLike == 1;
    }

    public boolean isVideoAlbum() {
        // Checks length only, so "" means no album, but a whitespace-only id such as " " counts as
        // one.
        return albumId != null && albumId.length() > 0;
    }

    public boolean isValidVideoModel() {
        // Needs both a non-empty id and a video_info object; an item with id "42" but no
        // video_info fails.
        return id != null && id.length() > 0 && videoInfo != null;
    }

    /**
     * The multi-type adapter chooses a row layout from this. The raw item_type is returned as is,
     * so an unknown value reaches the adapter unchanged.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
