package com.selvirel.video.qkdbase.base;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.selvirel.video.qkdbase.R;

/**
 * The lists' load-more footer (item_footer_loading): a spinner while loading, a retry text on failure and an
 * end text. Below a full first page (pageSize) the end text is left out.
 */
public class BaseLoadMoreView extends LoadMoreView {
    private BaseQuickAdapter adapter;
    private int pageSize;

    public BaseLoadMoreView setup(BaseQuickAdapter adapter, int pageSize) {
        this.adapter = adapter;
        this.pageSize = pageSize;
        return this;
    }

    public BaseLoadMoreView withAdapter(BaseQuickAdapter adapter) {
        return setup(adapter, 0);
    }

    @Override
    public boolean isLoadEndGone() {
        return super.isLoadEndGone() || (adapter != null && adapter.getData().size() < pageSize);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_footer_loading;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_failed_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_end_text;
    }

    /** Whether the end text is hidden once the list has nothing more to load. */
    public BaseLoadMoreView withEndGone(boolean gone) {
        setLoadMoreEndGone(gone);
        return this;
    }
}
