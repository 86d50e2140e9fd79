/*
 * Builds a full-width sheet at the bottom of the screen made of tappable text rows, starting with
 * a plain "不感兴趣" row. It adds one more row for each reason the server returns for the video.
 * onStart registers on EventBus and sends the reason request, and onSocialEvent matches the reply
 * by request id and appends the rows on the UI thread. Tapping any row sends the dislike for the
 * video with that row's reason, notifies the optional listener and closes the sheet. onStop
 * unregisters.
 */
package com.selvirel.video.social.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.GetUnlikeReasonResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Not interested" sheet for a video: it loads the reasons the server offers for this video, and a
 * tap on one (or on the plain "不感兴趣") sends the dislike with that reason and tells the page.
 */
public class SocialDislikeDialog extends Dialog {

    public interface OnDislikeClickListener {
        void onDislikeClick(View view);
    }

    private final int from;
    private final String pvId;
    private final String videoId;
    private LinearLayout reasonLayout;
    /**
     * The request whose id marks which type 116 event carries this sheet's reasons. It stays null
     * until the first onStart.
     */
    private EMRequest reasonRequest;
    private OnDislikeClickListener onDislikeClickListener;

    public SocialDislikeDialog(Activity activity, int from, String pvId, String videoId) {
        super(activity);
        this.from = from;
        this.pvId = pvId;
        this.videoId = videoId;
    }

    public void setOnDislikeClickListener(OnDislikeClickListener listener) {
        this.onDislikeClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        reasonLayout = new LinearLayout(getContext());
        reasonLayout.setOrientation(LinearLayout.VERTICAL);
        addReason("不感兴趣", null);
        setContentView(reasonLayout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs on every start and passes from as its decimal string, so 2 becomes "2".
        reasonRequest = QkdApi.getSocialApi().requestQuaternaryByTexts(String.valueOf(from), videoId);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void addReason(String name, String reasonId) {
        TextView item = new TextView(getContext());
        // 14 dp converted to pixels: at density 3.0 this gives 42 px of padding on each side.
        int padding = (int) (getContext().getResources().getDisplayMetrics().density * 14);
        item.setPadding(padding, padding, padding, padding);
        item.setText(name);
        item.setOnClickListener(v -> {
            // The plain row has a null reasonId, so it sends null for both the reason text and the
            // id. A server reason sends its name and its id.
            QkdApi.getSocialApi().requestByFiveTexts(String.valueOf(from), pvId, reasonId == null ? null : name, videoId, reasonId);
            if (onDislikeClickListener != null) {
                onDislikeClickListener.onDislikeClick(v);
            }
            dismiss();
        });
        reasonLayout.addView(item);
    }

    /** The reasons (SocialEvent 116) of this dialog's request. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        if (event.type != 116 || reasonRequest == null || event.requestId != reasonRequest.requestId) {
            return;
        }
        if (!event.success || !(event.data instanceof GetUnlikeReasonResponse)) {
            return;
        }
        final List<GetUnlikeReasonResponse.Reason> reasons = ((GetUnlikeReasonResponse) event.data).getData();
        // reasonLayout is set only in onCreate, so without it there is nowhere to add rows and the
        // result is dropped.
        if (reasons == null || reasonLayout == null) {
            return;
        }
        // POSTING delivers on whichever thread posted the event, so the rows are added through the
        // view's post, which runs them on the UI thread.
        reasonLayout.post(() -> {
            for (GetUnlikeReasonResponse.Reason reason : reasons) {
                addReason(reason.getName(), reason.getId());
            }
        });
    }
}
