/*
 * Footer view for BaseQuickAdapter load-more that can skip binding during status 2, hide the end
 * view, replace its text and make it clickable. Either setAdapter overload supplies the data that
 * isConvert checks. The setters configure view ids and end-state behavior before the adapter binds
 * the footer.
 */
package com.selvirel.video.social.widget;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvirel.video.qkdbase.R;
import com.selvirel.video.qkdbase.base.IAdapterLoadMoreView;

public class EndEmptyLoadMoreView extends LoadMoreView {

    private int mLoadMoreLayoutId = R.layout.item_footer_loading;
    /**
     * mLoadEndViewId has no default; the end view is found only after setLoadEndViewId is called.
     */
    private int mLoadingViewId = R.id.loading_view, mLoadFailedViewId = R.id.load_failed_view, mLoadEndViewId;
    private BaseQuickAdapter mAdapter;
    private IAdapterLoadMoreView mView;
    private int mPageSize;
    private String mLoadEndText = null;
    private OnLoadEndClickListener mListener;
    private boolean isShowEnd = true;

    public EndEmptyLoadMoreView setAdapter(BaseQuickAdapter adapter, int pageSize) {
        mAdapter = adapter;
        mPageSize = pageSize;
        return this;
    }

    public EndEmptyLoadMoreView setAdapter(IAdapterLoadMoreView view) {
        mView = view;
        return this;
    }

    /**
     * The base class gets 0 here, and the end view is instead handled in convert through
     * mLoadEndViewId.
     */
    @Override
    protected int getLoadEndViewId() {
        return 0;
    }

    @Override
    public boolean isLoadEndGone() {
        return false;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        // When isConvert holds, nothing is bound at all, not even the base class binding.
        if (isConvert()) {
            return;
        }
        super.convert(holder);
        int loadMoreStatus = getLoadMoreStatus();
        // In status 4 with the end view turned off, the view is hidden and the text and click
        // steps below are skipped.
        if (loadMoreStatus == 4 && !isShowEnd && holder.getView(mLoadEndViewId) != null) {
            holder.getView(mLoadEndViewId).setVisibility(View.GONE);
            return;
        }
        // Only a non-empty custom text replaces the layout's end text.
        if (loadMoreStatus == 4 && !TextUtils.isEmpty(mLoadEndText)) {
            holder.setText(R.id.load_end_text, mLoadEndText);
        }
        if (loadMoreStatus == 4 && mListener != null && holder.getView(mLoadEndViewId) != null) {
            holder.getView(mLoadEndViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mLoadEndText is read at click time, so text set after binding is what the
                    // listener receives.
                    if (mListener != null) {
                        mListener.onLoadEndClick(mLoadEndText);
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return mLoadMoreLayoutId;
    }

    @Override
    protected int getLoadingViewId() {
        return mLoadingViewId;
    }

    @Override
    protected int getLoadFailViewId() {
        return mLoadFailedViewId;
    }

    public EndEmptyLoadMoreView setLoadingViewId(@IdRes final int resId) {
        mLoadingViewId = resId;
        return this;
    }

    public EndEmptyLoadMoreView setLoadFailedViewId(@IdRes final int resId) {
        mLoadFailedViewId = resId;
        return this;
    }

    public EndEmptyLoadMoreView setLoadEndViewId(@IdRes final int resId) {
        mLoadEndViewId = resId;
        return this;
    }

    public EndEmptyLoadMoreView setEndViewVisible(boolean isVisible) {
        isShowEnd = isVisible;
        return this;
    }

    public void setLoadEndText(String loadEndText) {
        mLoadEndText = loadEndText;
    }

    public void setOnLoadEndClickListener(OnLoadEndClickListener listener) {
        mListener = listener;
    }

    /**
     * A BaseQuickAdapter, if set, takes precedence: during status 2 binding is skipped while the
     * data holds fewer items than a page, e.g. 3 items with page size 10. Otherwise binding is
     * skipped during status 2 while the view reports more data; with neither set it returns false.
     */
    public boolean isConvert() {
        if (mAdapter != null) {
            return mAdapter.getData().size() < mPageSize && getLoadMoreStatus() == 2;
        } else {
            return mView != null && mView.hasMore() && getLoadMoreStatus() == 2;
        }
    }

    public interface OnLoadEndClickListener {
        void onLoadEndClick(String loadEndText);
    }
}
