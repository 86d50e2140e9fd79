/*
 * Serializable paging block used by the list payloads: current page, page size, a pv_id string and
 * a has_more flag. Each is mapped from a snake_case key.
 */
package com.selvirel.sdk.user.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Pager implements Serializable {
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("page_size")
    private int pageSize;
    /**
     * Kept as an opaque string. Nothing in this class reads or changes it.
     */
    @SerializedName("pv_id")
    private String pvId;
    /**
     * A primitive boolean, so an answer without has_more reads as no more pages.
     */
    @SerializedName("has_more")
    private boolean hasMore;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Returns the same field as isHasMore, so either accessor gives the same answer.
     */
    public boolean getHasMore() {
        return hasMore;
    }
}
