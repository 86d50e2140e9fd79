package com.selvirel.video.qkdbase.load;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.lang.ref.WeakReference;

/**
 * Base of the paged presenters. requestRefresh / requestLoadMore start a page request unless one is
 * running, handing the callback the number of pages loaded so far (0 on refresh); the request ends
 * with loadSuccess/loadFailed, or with finishLoadSuccess/finishLoadFailure or
 * onLoadSuccess/onLoadFailed whose argument is the kind (1 refresh, 2 load more). The presenter's
 * @Subscribe methods are on the default EventBus from construction until onDestroy.
 */
public abstract class BasePagePresenter<V> {

    public interface OnReqRefreshCallBack {
        void onRefresh(int totalCount);
    }

    public interface OnReqLoadMoreCallBack {
        void onLoadMore(int totalCount);
    }

    protected WeakReference<V> pageViewRef;
    private boolean loading;
    private boolean refreshing;
    private int loadedPages;

    public BasePagePresenter(V view) {
        pageViewRef = new WeakReference<>(view);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // no @Subscribe method on this presenter
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** True until a page has loaded, and when only the first page (of a refresh) is loaded. */
    public boolean isFirstPage() {
        return loadedPages <= 1;
    }

    protected void requestRefresh(OnReqRefreshCallBack callBack) {
        if (loading) {
            return;
        }
        loading = true;
        refreshing = true;
        callBack.onRefresh(0);
    }

    protected void requestLoadMore(OnReqLoadMoreCallBack callBack) {
        if (loading) {
            return;
        }
        loading = true;
        refreshing = false;
        callBack.onLoadMore(loadedPages);
    }

    protected void loadSuccess() {
        loadedPages = refreshing ? 1 : loadedPages + 1;
        loading = false;
    }

    protected void loadFailed(int code) {
        loading = false;
    }

    protected void finishLoadSuccess(int kind) {
        refreshing = kind == 1;
        loadSuccess();
    }

    protected void finishLoadFailure(int kind) {
        loadFailed(kind);
    }

    protected void onLoadSuccess(int kind) {
        finishLoadSuccess(kind);
    }

    protected void onLoadFailed(int kind) {
        finishLoadFailure(kind);
    }

    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (pageViewRef != null) {
            pageViewRef.clear();
        }
    }
}
