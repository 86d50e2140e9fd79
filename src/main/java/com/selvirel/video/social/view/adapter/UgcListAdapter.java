/*
 * Shows local media files in a grid with cells a quarter of screen width high and handles picking
 * them. Type 1 items show their time label and report a tap straight away. Type 2 items toggle a
 * check state, tracked by identity in selectedItems alongside a running selectedCount and capped
 * at maxSelectable. Selection state is reapplied on every bind, so a recycled holder shows the
 * state of the item it now holds.
 */
package com.selvirel.video.social.view.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.util.ScreenUtil;
import com.selvirel.video.social.R;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class UgcListAdapter extends BaseMultiItemQuickAdapter<LocalUgcItemModel, UgcListAdapter.UgcListViewHolder> {

    private OnItemClickListener itemClickListener;
    /**
     * Running count passed to the listener; it changes only in the type 2 click handler and starts
     * at 0.
     */
    private int selectedCount;
    /**
     * Compared by reference, so two distinct models that are equal by equals are selected
     * separately.
     */
    private final Set<LocalUgcItemModel> selectedItems =
            Collections.newSetFromMap(new IdentityHashMap<LocalUgcItemModel, Boolean>());
    /**
     * Cell height is a quarter of screen width less 2dp, e.g. 270 - 6 = 264 px on a 1080 px, 3x
     * density screen.
     */
    private int itemHeight = ScreenUtil.getScreenWidth() / 4 - ScreenUtil.dp2px(2.0f);
    /**
     * Upper limit on selectedCount; a tap beyond it is refused with a toast.
     */
    private int maxSelectable;

    public UgcListAdapter(List<LocalUgcItemModel> list, int maxSelectable) {
        super(list);
        this.maxSelectable = maxSelectable;
        addItemType(2, R.layout.item_social_ugc);
        // Both types share one layout; bindUgcItem switches which parts are visible.
        addItemType(1, R.layout.item_social_ugc);
    }

    @Override
    protected void convert(UgcListViewHolder helper, LocalUgcItemModel item) {
        bindUgcItem(helper, item);
    }

    protected void bindUgcItem(UgcListViewHolder holder, LocalUgcItemModel model) {
        if (model == null) {
            return;
        }
        // Captured at bind time, so the click handlers report the position the item had when
        // bound.
        int position = holder.getAdapterPosition();
        // The cover is loaded straight from the local file path as a file URI.
        holder.coverView.setImageURI(Uri.parse("file://" + model.getFilePath()));
        holder.itemView.getLayoutParams().height = itemHeight;
        switch (model.getItemType()) {
            case 1:
                // An empty time string clears the label so a recycled view does not keep old text.
                if (!TextUtils.isEmpty(model.getFileTimeFormat())) {
                    holder.timeView.setText(model.getFileTimeFormat());
                } else {
                    holder.timeView.setText("");
                }
                holder.timeView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(view -> {
                    if (itemClickListener != null) {
                        // Type 1 taps do not touch the selection and always pass 1 as the count.
                        itemClickListener.onItemSelected(model, position, 1);
                    }
                });
                break;
            case 2:
                holder.timeView.setVisibility(View.GONE);
                holder.checkView.setVisibility(View.VISIBLE);
                holder.maskView.setSelected(selectedItems.contains(model));
                holder.checkView.setSelected(selectedItems.contains(model));
                holder.itemView.setOnClickListener(view -> {
                    // Per-item selection lives in selectedItems and is mirrored to the views on bind.
                    // selectedCount is shared across the whole adapter.
                    if (selectedItems.contains(model)) {
                        // On deselect, the listener gets the decremented count before the item
                        // leaves the set.
                        selectedCount--;
                        if (itemClickListener != null) {
                            itemClickListener.onItemDeselected(model, position, selectedCount);
                        }
                        selectedItems.remove(model);
                        holder.maskView.setSelected(false);
                        holder.checkView.setSelected(false);
                    } else {
                        // The limit is checked before incrementing; e.g. with maxSelectable 9 and
                        // 9 selected, a tenth tap shows the toast and changes nothing.
                        if (selectedCount >= maxSelectable) {
                            ToastUtil.show(String.format("最多只能选择选择%s个图片或视频", maxSelectable));
                            return;
                        }
                        selectedCount++;
                        selectedItems.add(model);
                        holder.maskView.setSelected(true);
                        holder.checkView.setSelected(true);
                        if (itemClickListener != null) {
                            // The listener is called after the set and views are updated, with the
                            // new count.
                            itemClickListener.onItemSelected(model, position, selectedCount);
                        }
                    }
                });
                break;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemSelected(LocalUgcItemModel itemModel, int position, int selectedCount);
        void onItemDeselected(LocalUgcItemModel itemModel, int position, int selectedCount);
    }

    public static class UgcListViewHolder extends BaseViewHolder {

        SimpleDraweeView coverView;
        TextView timeView;
        ImageView checkView;
        TextView maskView;

        public UgcListViewHolder(View view) {
            super(view);
            coverView = (SimpleDraweeView) view.findViewById(R.id.img_ugc_cover);
            timeView = (TextView) view.findViewById(R.id.tv_ugc_time);
            checkView = (ImageView) view.findViewById(R.id.iv_ugc_check);
            maskView = (TextView) view.findViewById(R.id.tv_ugc_bg);
        }
    }
}
