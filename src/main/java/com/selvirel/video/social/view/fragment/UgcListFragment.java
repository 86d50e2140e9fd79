/*
 * Lists the device's videos and images from MediaStore in a four-column grid, newest added first,
 * and sends the chosen files to UgcUploadActivity under EXTRA_UGC_ITEMS. loadData queries the
 * video table as type 1 and the image table as type 2. Each row's date added goes into the dates
 * map, which the sort reads. Tapping a video opens the upload page at once with that single item.
 * Chosen pictures build up in selected until the next button sends a copy of them.
 */
package com.selvirel.video.social.view.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.activity.UgcUploadActivity;
import com.selvirel.video.social.view.adapter.UgcListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The UGC picker: the phone's videos (type 1) and pictures (type 2), newest first, four a row. A video goes
 * straight to the upload page; pictures are picked (up to MAX_SELECT) and "下一步" takes them there.
 */
public class UgcListFragment extends BaseFragment {
    public static final String EXTRA_UGC_ITEMS = "extra_ugc_items";
    /**
     * Passed to the adapter as its selection limit.
     */
    private static final int MAX_SELECT = 9;

    private final List<LocalUgcItemModel> items = new ArrayList<>();
    private final ArrayList<LocalUgcItemModel> selected = new ArrayList<>();
    /**
     * Date added for each item, kept beside the model because query sets only path, type and video
     * length on it; dateOf gives 0 for an item that has no entry.
     */
    private final Map<LocalUgcItemModel, Long> dates = new HashMap<>();
    private UgcListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ugc_list;
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = view.findViewById(R.id.ugc_list_recycler);
        list.setLayoutManager(new CrashCatchGridManager(getContext(), 4));
        adapter = new UgcListAdapter(items, MAX_SELECT);
        adapter.setItemClickListener(new UgcListAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(LocalUgcItemModel itemModel, int position, int selectedCount) {
                // A video is sent alone and is never added to selected, so selected holds only
                // pictures.
                if (itemModel.getItemType() == 1) {
                    ArrayList<LocalUgcItemModel> video = new ArrayList<>();
                    video.add(itemModel);
                    openUpload(video);
                    return;
                }
                selected.add(itemModel);
            }

            @Override
            public void onItemDeselected(LocalUgcItemModel itemModel, int position, int selectedCount) {
                selected.remove(itemModel);
            }
        });
        list.setAdapter(adapter);
        view.findViewById(R.id.ugc_list_close).setOnClickListener(v -> getActivity().finish());
        view.findViewById(R.id.ugc_list_next).setOnClickListener(v -> {
            if (selected.isEmpty()) {
                ToastUtil.show(getString(R.string.ugc_select_first));
                return;
            }
            openUpload(new ArrayList<>(selected));
        });
    }

    @Override
    protected void loadData() {
        // Cleared first so that running loadData again does not list rows twice.
        items.clear();
        items.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1));
        items.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2));
        // Comparing b to a sorts by date added in descending order: dates 300, 100, 200 end up as
        // 300, 200, 100.
        Collections.sort(items, (a, b) -> Long.compare(dateOf(b), dateOf(a)));
        adapter.setNewData(items);
    }

    private long dateOf(LocalUgcItemModel item) {
        Long date = dates.get(item);
        return date == null ? 0 : date;
    }

    /** The files of one media table; a video keeps its length as the item's time. */
    private List<LocalUgcItemModel> query(Uri table, int type) {
        List<LocalUgcItemModel> found = new ArrayList<>();
        // The column order fixes the cursor indexes read below: 0 is the file path, 1 the date
        // added and 2 the duration, which only the video query asks for.
        String[] columns = type == 1
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        Cursor cursor = getContext().getContentResolver().query(table, columns, null, null, null);
        // A null cursor gives an empty list for that table instead of failing the whole load.
        if (cursor == null) {
            return found;
        }
        try {
            while (cursor.moveToNext()) {
                LocalUgcItemModel item = new LocalUgcItemModel();
                item.setFilePath(cursor.getString(0));
                item.setItemType(type);
                if (type == 1) {
                    item.setFileTime(cursor.getLong(2));
                }
                dates.put(item, cursor.getLong(1));
                found.add(item);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a read throws.
            cursor.close();
        }
        return found;
    }

    private void openUpload(ArrayList<LocalUgcItemModel> chosen) {
        Intent intent = new Intent(getActivity(), UgcUploadActivity.class);
        intent.putExtra(EXTRA_UGC_ITEMS, chosen);
        startActivity(intent);
    }
}
