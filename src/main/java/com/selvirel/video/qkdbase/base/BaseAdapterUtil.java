package com.selvirel.video.qkdbase.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvirel.util.ContextUtil;
import com.selvirel.video.qkdbase.R;

import java.util.List;

/**
 * Puts a loaded page into a list adapter and shows the list's empty, error and loading states in its empty view.
 */
public class BaseAdapterUtil {

    public enum LoadingStatus {
        STATUS_LOADING
    }

    /**
     * data is the page's whole list (the presenters keep it): the adapter shows it, and the footer then waits for
     * the next page or shows the end. An empty first page shows the empty view with emptyText and emptyImg.
     * isClear tells a list that replaces the shown one (refresh, cache) from a longer one; both are shown whole.
     */
    @SuppressWarnings("unchecked")
    public static void setListData(boolean isClear, boolean isFirstPage, List data, boolean hasMore, BaseQuickAdapter adapter,
                                   String emptyText, int emptyImg, boolean showButton, String buttonText, View.OnClickListener listener) {
        if (adapter == null) {
            return;
        }
        if (data != adapter.getData()) {
            adapter.setNewData(data);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (hasMore) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        if (isFirstPage && adapter.getData().isEmpty()) {
            adapter.setEmptyView(statusView(ContextUtil.getContext(), emptyText, emptyImg, showButton, buttonText, listener));
        }
    }

    public static void bindListData(boolean isClear, List data, boolean hasMore, BaseQuickAdapter adapter, String emptyText, int emptyImg,
                                    boolean showButton, String buttonText, View.OnClickListener listener, View.OnClickListener emptyClick,
                                    boolean isFirstPage, boolean endGone) {
        setListData(isClear, isFirstPage, data, hasMore, adapter, emptyText, emptyImg, showButton, buttonText,
                listener != null ? listener : emptyClick);
        if (!hasMore && endGone) {
            adapter.loadMoreEnd(true);
        }
    }

    /** Gives a list adapter the app's load-more footer, and an empty view when one is given. */
    public static void initAdapter(BaseQuickAdapter adapter, Context context, RecyclerView recyclerView, View emptyView) {
        if (adapter == null) {
            return;
        }
        adapter.setLoadMoreView(new BaseLoadMoreView().withAdapter(adapter));
        if (emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * A failed first page shows the error view (with a retry when showRetry); a failed load more marks the footer.
     */
    public static void showLoadError(BaseQuickAdapter adapter, Context context, boolean isFirstPage, String title, String msg, int img,
                                     boolean showRetry, View.OnClickListener retry) {
        if (adapter == null) {
            return;
        }
        if (isFirstPage || adapter.getData().isEmpty()) {
            adapter.getData().clear();
            adapter.setEmptyView(statusView(context != null ? context : ContextUtil.getContext(), msg, img, showRetry,
                    TextUtils.isEmpty(title) ? "重试" : title, retry));
        } else {
            adapter.loadMoreFail();
        }
    }

    public static void setLoadingStatus(BaseQuickAdapter adapter, LoadingStatus status, String text, int img, boolean showButton,
                                        View.OnClickListener listener) {
        if (adapter == null || status != LoadingStatus.STATUS_LOADING || !adapter.getData().isEmpty()) {
            return;
        }
        View view = statusView(ContextUtil.getContext(), text, img, showButton, null, listener);
        view.findViewById(R.id.adapter_status_progress).setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }

    /**
     * data is the list to show, kept by the presenter (isClear: it replaces the shown list, else it is appended).
     * An empty list shows the empty view. A list shorter than one page (pageSize) has nothing more to load:
     * the footer shows the end (hidden when endGone). keepLoadMore leaves the footer as it is (a row was
     * added; no page was loaded).
     */
    @SuppressWarnings("unchecked")
    public static void setPageData(boolean isClear, List data, int pageSize, BaseQuickAdapter adapter, String emptyText, int emptyImg,
                                   boolean showButton, String buttonText, View.OnClickListener listener, View.OnClickListener emptyClick,
                                   boolean keepLoadMore, boolean endGone) {
        if (adapter == null || data == null) {
            return;
        }
        if (!isClear) {
            adapter.addData(data);
        } else if (data != adapter.getData()) {
            adapter.setNewData(data);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(statusView(ContextUtil.getContext(), emptyText, emptyImg, showButton, buttonText,
                    listener != null ? listener : emptyClick));
        }
        if (!keepLoadMore && data.size() < pageSize) {
            adapter.loadMoreEnd(endGone);
        }
    }

    public static void setPageData(boolean isClear, List data, int pageSize, BaseQuickAdapter adapter, String emptyText, int emptyImg,
                                   boolean showButton, String buttonText, View.OnClickListener listener, View.OnClickListener emptyClick,
                                   boolean keepLoadMore) {
        setPageData(isClear, data, pageSize, adapter, emptyText, emptyImg, showButton, buttonText, listener, emptyClick, keepLoadMore, false);
    }

    public static void setPageData(boolean isClear, List data, int pageSize, BaseQuickAdapter adapter, String emptyText, int emptyImg,
                                   boolean showButton, String buttonText, View.OnClickListener listener, View.OnClickListener emptyClick) {
        setPageData(isClear, data, pageSize, adapter, emptyText, emptyImg, showButton, buttonText, listener, emptyClick, false, false);
    }

    private static View statusView(Context context, String text, int img, boolean showButton, String buttonText,
                                   View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_status, null);
        ImageView image = view.findViewById(R.id.adapter_status_img);
        if (img > 0) {
            image.setImageResource(img);
        } else {
            image.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.adapter_status_text)).setText(text);
        TextView button = view.findViewById(R.id.adapter_status_button);
        if (showButton) {
            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(listener);
        }
        return view;
    }
}
