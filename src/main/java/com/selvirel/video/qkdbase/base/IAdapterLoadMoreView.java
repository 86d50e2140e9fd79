package com.selvirel.video.qkdbase.base;

/**
 * An adapter that knows the total size of its list, so that the load-more footer can tell whether pages remain.
 */
public interface IAdapterLoadMoreView {
    void setTotalCount(int totalCount);

    boolean hasMore();
}
