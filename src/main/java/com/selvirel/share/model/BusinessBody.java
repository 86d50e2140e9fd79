package com.selvirel.share.model;

import java.io.Serializable;

/**
 * What a share or a share-panel action is about: the item, its state before the tap and the
 * sharer. Built with chained setters; the panel hands it back with the chosen action.
 */
public class BusinessBody implements Serializable {
    public String id;
    public String copyStr;
    public String from;
    public String nickName;
    public String avatar;
    public String pvId;
    public String[] extra;
    public boolean isAddLike;
    public boolean isAddFavorite;
    public boolean canDownload;

    public BusinessBody id(String id) {
        this.id = id;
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

    public BusinessBody extra(String[] extra) {
        this.extra = extra;
        return this;
    }

    /** Whether the item is liked now (a tap on the like item takes the like back). */
    public BusinessBody like(boolean isAddLike) {
        this.isAddLike = isAddLike;
        return this;
    }

    /** Whether the item is collected now. */
    public BusinessBody favorite(boolean isAddFavorite) {
        this.isAddFavorite = isAddFavorite;
        return this;
    }

    public BusinessBody download(boolean canDownload) {
        this.canDownload = canDownload;
        return this;
    }
}
