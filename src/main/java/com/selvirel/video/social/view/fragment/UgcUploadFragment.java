/*
 * Shows the files passed from the picker in a three-column grid and uploads them. initData reads
 * the list from the activity's intent. onConfirmClick starts one upload per file and keeps each
 * EMRequest in uploads. onVideoEvent removes each matching type 22 upload as it succeeds, and once
 * none remain it posts SocialEvent 114 and closes the activity. Any failed upload clears the list,
 * so a later confirm starts every file again.
 */
package com.selvirel.video.social.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.sdk.video.model.LocalUgcItemModel;
import com.selvirel.share.util.ToastUtil;
import com.selvirel.video.qkdbase.base.BaseFragment;
import com.selvirel.video.qkdbase.widget.dialog.CrashCatchGridManager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.view.adapter.UgcUploadAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The UGC upload page: the chosen video or pictures three a row (with a "more" cell while pictures can still be
 * added, which goes back to the picker). The title bar's button (onConfirmClick) uploads each file;
 * when all are taken the post is published (SocialEvent 114) and the page closes.
 */
public class UgcUploadFragment extends BaseFragment {
    private static final int MAX_IMAGES = 9;

    private final List<LocalUgcItemModel> items = new ArrayList<>();
    private final List<EMRequest> uploads = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ugc_upload;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        Object chosen = getActivity().getIntent().getSerializableExtra(UgcListFragment.EXTRA_UGC_ITEMS);
        // An extra that is not a List leaves items empty, and confirm then only shows a toast.
        if (chosen instanceof List) {
            items.addAll((List<LocalUgcItemModel>) chosen);
        }
    }

    @Override
    protected void initView(View view) {
        RecyclerView list = view.findViewById(R.id.ugc_upload_recycler);
        list.setLayoutManager(new CrashCatchGridManager(getContext(), 3));
        List<LocalUgcItemModel> shown = new ArrayList<>(items);
        // Picture mode is judged from the first item alone; a list holding a video gets no extra
        // cell.
        boolean pictures = !items.isEmpty() && items.get(0).getItemType() == 2;
        // An extra item of type 3 is added only to the shown copy, so items, which is uploaded,
        // holds real files only. Four pictures show five cells; nine show nine.
        if (pictures && items.size() < MAX_IMAGES) {
            LocalUgcItemModel more = new LocalUgcItemModel();
            more.setItemType(3);
            shown.add(more);
        }
        UgcUploadAdapter adapter = new UgcUploadAdapter(shown);
        adapter.setMoreClickListener(() -> getActivity().finish());
        list.setAdapter(adapter);
    }

    public void onConfirmClick() {
        if (items.isEmpty()) {
            ToastUtil.show(getString(R.string.ugc_select_first));
            return;
        }
        // While uploads are in flight a second tap does nothing, so files are not uploaded twice.
        if (!uploads.isEmpty()) {
            return;
        }
        for (LocalUgcItemModel item : items) {
            uploads.add(QkdApi.getVideoApi().uploadVideo(item.getFilePath(), ""));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoEvent(VideoEvent event) {
        if (event.type != 22) {
            return;
        }
        EMRequest done = null;
        for (EMRequest upload : uploads) {
            if (upload.requestId == event.requestId) {
                done = upload;
            }
        }
        if (done == null) {
            return;
        }
        // A non-zero code counts as failure even when success is set. Clearing uploads means later
        // answers for the other files find no match, and confirm can start over.
        if (!event.success || event.code != 0) {
            uploads.clear();
            ToastUtil.show(TextUtils.isEmpty(event.msg) ? getString(R.string.network_error) : event.msg);
            return;
        }
        uploads.remove(done);
        // Publishing waits for the last upload to succeed, whatever order the uploads finish in.
        if (uploads.isEmpty()) {
            EventBus.getDefault().post(new SocialEvent().type(114));
            getActivity().finish();
        }
    }
}
