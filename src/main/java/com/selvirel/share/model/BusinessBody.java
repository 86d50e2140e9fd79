package com.selvirel.share.model;

import java.io.Serializable;

/**
 * What a share carries besides its link: who shares (nickname, avatar), the item (id, album, position, page
 * view id), its like / collect state before the share panel opened, the text "copy link" puts on the
 * clipboard, and the page's report extras. Built by chained setters.
 */
public class BusinessBody implements Serializable {
    public String nickName;
    public String avatar;
    public String pvId;
    public String id;
    public String[] extra;
    public boolean isAddLike;
    public boolean isAddFavorite;
    public String copyStr;
    public String from;
    public String albumId;
    public int videoPosition;
    public boolean download;

    public BusinessBody nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public BusinessBody avatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public BusinessBody pvId(String pvId) {
        this.pvId = pvId;
        return this;
    }

    public BusinessBody id(String id) {
        this.id = id;
        return this;
    }

    public BusinessBody extra(String[] extra) {
        this.extra = extra;
        return this;
    }

    public BusinessBody like(boolean isAddLike) {
        this.isAddLike = isAddLike;
        return this;
    }

    public BusinessBody favorite(boolean isAddFavorite) {
        this.isAddFavorite = isAddFavorite;
        return this;
    }

    public BusinessBody copy(String copyStr) {
        this.copyStr = copyStr;
        return this;
    }

    public BusinessBody from(String from) {
        this.from = from;
        return this;
    }

    public BusinessBody albumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public BusinessBody videoPosition(int videoPosition) {
        this.videoPosition = videoPosition;
        return this;
    }

    public BusinessBody download(boolean download) {
        this.download = download;
        return this;
    }
}
