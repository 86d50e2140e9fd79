package com.selvirel.video.qkdbase.load;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Base of the paged list presenters. It registers the presenter on the default bus (the answers of the API
 * clients arrive as events) and keeps the page state: a refresh asks for page 1, a load more for the next page,
 * and a load more waits while another request is still out. The result of a request is reported back with
 * onLoadSuccess/onLoadFailed, 1 for a refresh and 2 for a load more.
 */
public class BasePagePresenter<V> {
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOAD_MORE = 2;

    protected WeakReference<V> pageViewRef;
    private int page = 0;
    private boolean loading;

    public BasePagePresenter(V view) {
        pageViewRef = new WeakReference<>(view);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void requestRefresh(OnReqRefreshCallBack callBack) {
        loading = true;
        if (callBack != null) {
            callBack.onRefresh(1);
        }
    }

    protected void requestLoadMore(OnReqLoadMoreCallBack callBack) {
        if (loading) {
            return;
        }
        loading = true;
        if (callBack != null) {
            callBack.onLoadMore(page + 1);
        }
    }

    protected void onLoadSuccess(int type) {
        loading = false;
        page = type == TYPE_REFRESH ? 1 : page + 1;
    }

    protected void onLoadFailed(int type) {
        loading = false;
    }

    /** True until a page has loaded, and right after a refresh has loaded page 1. */
    public boolean isFirstPage() {
        return page <= 1;
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        pageViewRef.clear();
    }

    public interface OnReqRefreshCallBack {
        void onRefresh(int page);
    }

    public interface OnReqLoadMoreCallBack {
        void onLoadMore(int page);
    }
}
