/*
 * Adapts a list of items into a RecyclerView that has optional header views before the data and
 * one load-more footer always after it. Adapter positions run headers first, then data items, then
 * the footer at getItemCount() - 1. getItemViewType, onCreateViewHolder and onBindViewHolder all
 * split positions this way, and only data rows reach the subclass's onCreateItemViewHolder and
 * onBindItemViewHolder, with header-free indices. Callers drive the footer through showLoading,
 * showNoMore and showLoadError, which set shared flags and rebind the last row. In grid and
 * staggered layouts, headers and the footer stretch across all spans.
 */
package com.norvarel.qukan.ui.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.qukan.ui.R;

import java.util.List;

public abstract class BaseAdvRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * TYPE_HEADER is what getDataItemViewType returns by default for data rows; TYPE_LOAD_MORE
     * marks the footer. Subclass view types must differ from TYPE_LOAD_MORE and from any live
     * header key, or onCreateViewHolder builds a footer or header holder for them.
     */
    static final int TYPE_HEADER = 0x1110;
    static final int TYPE_LOAD_MORE = 0x1111;

    /**
     * Header view types start at this offset and are never reused after a removal, so they stay
     * apart from TYPE_LOAD_MORE and TYPE_HEADER.
     */
    static final int HEADER_KEY_OFFSET = 100000;



    protected List<T> items;
    protected Context context;

    private AdvancedRecyclerView.OnItemClickListener itemClickListener;

    private boolean loadMoreEnabled;
    private boolean loadError;
    private boolean noMore;

    /**
     * Maps a view-type key to its header view; because keys only grow, array index order equals
     * insertion order, which equals adapter position.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    /**
     * Next key given out by addHeaderView; it is only incremented, so a removed header's key never
     * goes to a later header.
     */
    private int nextHeaderKey = HEADER_KEY_OFFSET;

    /**
     * Most recently created footer holder, returned by getLoadMoreViewHolder; null until the
     * footer row has been created.
     */
    private LoadMoreViewHolder loadMoreViewHolder;
    /**
     * Minimum data count for the footer to show any content; below it updateLoadMoreView hides
     * both footer layouts.
     */
    private int loadMoreThreshold = 12;

    public BaseAdvRecyclerViewAdapter(Context context, List<T> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_LOAD_MORE){
            View view = LayoutInflater.from(context).inflate(R.layout.adv_view_load_more,parent,false);
            holder = new LoadMoreViewHolder(view);
            loadMoreViewHolder = (LoadMoreViewHolder)holder;
            return holder;
        }
        // A header's holder wraps the stored View itself, so header views are attached as given
        // rather than inflated.
        if(headerViews.get(viewType) != null){
            View view = headerViews.get(viewType);
            holder = new HeaderViewHolder(view);
            return holder;
        }
        holder = onCreateItemViewHolder(parent,viewType);
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Clears the flags without notifying, so a visible footer keeps its old look until it is
     * rebound.
     */
    public void reset(){
        loadMoreEnabled = false;
        noMore = false;
        loadError = false;
    }


    /**
     * Each show method enables load-more and then rebinds only the footer row at getItemCount() -
     * 1.
     */
    public void showLoadError(){
        loadError = true;
        loadMoreEnabled = true;
        noMore = false;
        notifyItemChanged(getItemCount() - 1);
    }
    public void showNoMore(){
        loadError = false;
        loadMoreEnabled = true;
        noMore = true;
        notifyItemChanged(getItemCount() - 1);
    }
    public void showLoading(){
        loadError = false;
        loadMoreEnabled = true;
        noMore = false;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setLoadMoreEnabled(boolean enable){
        this.loadMoreEnabled = enable;
    }

    public boolean isLoadMoreEnabled(){
        return loadMoreEnabled;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == TYPE_LOAD_MORE) {
            // 最后一个加载更多
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            updateLoadMoreView(loadMoreViewHolder, position);
            return;
        }

        // Header rows need no binding because their holders wrap ready-made views.
        if (position < headerViews.size()) {
            //header view 的holder
            return;
        }

        // The listener is replaced on each bind and reads getAdapterPosition at click time, so the
        // data index follows later inserts and removals; with two headers, a click at adapter
        // position 5 reports 3.
        if(itemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.getAdapterPosition() - headerViews.size());
                }
            });
        }

        onBindItemViewHolder(holder, position - headerViews.size());
    }

    private void updateLoadMoreView(LoadMoreViewHolder viewHolder, int position) {
        // Neither flag set means loading; otherwise the finish layout shows error or no-more text,
        // with the fail icon only for errors.
        if (!noMore && !loadError) {
            viewHolder.loadingLayout.setVisibility(View.VISIBLE);
            viewHolder.loadFinishLayout.setVisibility(View.GONE);
        } else {
            viewHolder.loadingLayout.setVisibility(View.GONE);
            viewHolder.loadFinishLayout.setVisibility(View.VISIBLE);
            viewHolder.statusText.setText(loadError?context.getResources().getString(R.string.loadmore_load_error_text):context.getResources().getString(R.string.loadmore_no_more_text));
            viewHolder.loadFailIcon.setVisibility(loadError?View.VISIBLE:View.GONE);
        }
        // With the default threshold of 12, a list of 5 data items shows an empty footer whatever
        // the flags say.
        if(getDataCount() < loadMoreThreshold){
            viewHolder.loadingLayout.setVisibility(View.GONE);
            viewHolder.loadFinishLayout.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // The footer collapses to 1 pixel only after showNoMore followed by
        // setLoadMoreEnabled(false), since every show method sets loadMoreEnabled to true.
        if (noMore && !loadMoreEnabled) {
            layoutParams.height = 1;
        }else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the layout manager present at attach time gets this span lookup.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and the footer take the whole row; each data item takes one span.
                    return position < headerViews.size()
                            || position == getItemCount() - 1
                            ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Staggered grids have no span lookup, so full span is set on the layout params as each
        // header or footer view is attached.
        if(layoutParams instanceof StaggeredGridLayoutManager.LayoutParams
                && (holder.getLayoutPosition() < headerViews.size() || holder.getLayoutPosition() == getItemCount() - 1)){
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)layoutParams;
            params.setFullSpan(true);
        }
    }

    public boolean isNoMore(){
       return noMore;
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int dataPosition);

    @Override
    public final int getItemViewType(int position) {
        // The footer check comes before the header check, so with no headers and no data, position
        // 0 is the footer.
        if (position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        if (position < headerViews.size()) {
            return headerViews.keyAt(position); //返回header view的type，通过SparseArray#keyAt
        }
        return getDataItemViewType(position - headerViews.size());
    }

    @Override
    public final int getItemCount() {
        // Adds one for the footer; with 2 headers and 10 items this is 13 and the footer sits at
        // position 12.
        return getDataCount() + 1 + headerViews.size();
    }

    public int getDataCount(){
        return items.size();
    }

    public void setOnItemClickListener(AdvancedRecyclerView.OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void addHeaderView(View view) {
        view.setMinimumHeight(1);
        // Keys grow, so the new header lands at the end of the sparse array, at the old header
        // count; with keys 100000 and 100001 present, key 100002 goes to position 2.
        headerViews.put(nextHeaderKey++, view);
        notifyItemInserted(headerViews.size() - 1);
    }

    public void removeHeaderView(View view) {
        // indexOfValue matches by reference and gives -1 for a view never added, which
        // removeHeaderAt ignores.
        int position = headerViews.indexOfValue(view);
        removeHeaderAt(position);
    }

    /**
     * Takes a header index, which equals its adapter position; out-of-range values do nothing.
     */
    public void removeHeaderAt(int position) {
        if (position < 0 || position >= headerViews.size()) {
            return;
        }
        headerViews.removeAt(position);
        notifyItemRemoved(position);
    }

    public int getHeaderCount(){
        return headerViews.size();
    }

    public int getLoadMoreThreshold() {
        return loadMoreThreshold;
    }

    public void setLoadMoreThreshold(int loadMoreThreshold) {
        this.loadMoreThreshold = loadMoreThreshold;
    }

    public LoadMoreViewHolder getLoadMoreViewHolder() {
        return loadMoreViewHolder;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Holds the footer's subviews, looked up by id in the inflated load-more layout.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadingLayout;
        public LinearLayout loadFinishLayout;
        public ProgressBar progressBar;
        public TextView loadingText;
        public ImageView loadFailIcon;
        public TextView statusText;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_loading_layout);
            loadFinishLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_load_finish_layout);
            progressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            loadingText = (TextView) itemView.findViewById(R.id.loadmore_loading_text);
            loadFailIcon = (ImageView) itemView.findViewById(R.id.loadmore_load_fail_icon);
            statusText = (TextView) itemView.findViewById(R.id.loadmore_load_status_text);
        }
    }

    /**
     * Subclasses override this to give per-item view types; position is the data index without
     * headers.
     */
    public int getDataItemViewType(int position){
        return TYPE_HEADER;
    }
}
