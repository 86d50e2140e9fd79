/*
 * Connects the small-video detail fragment to its layout: each required view is found by id and
 * cast to its fragment field's type. Fourteen of those views also get a debounced click listener
 * that forwards to a handler method on the fragment. The binding keeps its own reference to every
 * clickable view so that unbind can detach their listeners after the fragment's fields are
 * cleared. Construction happens once on the UI thread after inflation, and unbind must follow
 * exactly once; a null target marks a binding that is already cleared.
 */
package com.selvirel.video.social.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selvirel.video.qkdbase.widget.LiveView;
import com.selvirel.video.qkdbase.widget.LoveAnimView;
import com.selvirel.video.qkdbase.widget.ProgressWheel;
import com.selvirel.video.qkdbase.widget.SpeechButton;
import com.selvirel.video.qkdbase.widget.viewpager.VideoVerticalViewpager;
import com.selvirel.video.social.R;
import com.selvirel.video.social.manager.danmaku.widget.SocialDanmakuContainerLayout;

public class SocialSmallVideoDetailFragment_ViewBinding implements Unbinder {
  private SocialSmallVideoDetailFragment target;

  /**
   * Clickable views are held here, apart from the fragment's fields, because unbind needs them to
   * remove listeners. friendShareView and backView have no fragment field at all, so these are the
   * binding's only references to them.
   */
  private View attentionView;

  private View mediaLiveView;

  private View shareView;

  private View commentListView;

  private View likeView;

  private View collectionView;

  private View mediaLayoutView;

  private View wechatView;

  private View commentView;

  private View commentRedView;

  private View speechView;

  private View speechRedView;

  private View friendShareView;

  private View backView;

  /**
   * If an id is missing from source, findRequiredView throws IllegalStateException naming the
   * quoted field or method, and a view of the wrong class fails the same way, so the layout must
   * contain every listed id with a matching type.
   */
  @UiThread
  public SocialSmallVideoDetailFragment_ViewBinding(final SocialSmallVideoDetailFragment target,
      View source) {
    this.target = target;

    // A scratch variable reused for each clickable view: the view is looked up once, cast into the
    // fragment field, saved in the matching binding field, and then given its listener.
    View view;
    target.mFrameContentLayout = Utils.findRequiredViewAsType(source, R.id.layout_fragment_content, "field 'mFrameContentLayout'", FrameLayout.class);
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.layout_video_vertical_viewpager, "field 'mVerticalViewPager'", VideoVerticalViewpager.class);
    target.mLoveView = Utils.findRequiredViewAsType(source, R.id.small_detail_love_view, "field 'mLoveView'", LoveAnimView.class);
    view = Utils.findRequiredView(source, R.id.tv_attention, "field 'mIvAttention' and method 'onAttentionClick'");
    target.mIvAttention = Utils.castView(view, R.id.tv_attention, "field 'mIvAttention'", TextView.class);
    attentionView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so a fast double tap calls onAttentionClick only once. The pending flag is
    // shared by all such listeners, so a near-simultaneous tap on another button below is dropped
    // too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAttentionClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_media_live, "field 'mViewMediaLive' and method 'onMediaLiveClick'");
    target.mViewMediaLive = Utils.castView(view, R.id.view_media_live, "field 'mViewMediaLive'", LiveView.class);
    mediaLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMediaLiveClick(v);
      }
    });
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.small_detail_bottom_layout, "field 'mLayoutBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.small_detail_share, "field 'mTopShareImg' and method 'onTopShareClick'");
    target.mTopShareImg = Utils.castView(view, R.id.small_detail_share, "field 'mTopShareImg'", ImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopShareClick(v);
      }
    });
    target.mMediaIconImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_icon_img, "field 'mMediaIconImg'", SimpleDraweeView.class);
    target.mMediaNameImg = Utils.findRequiredViewAsType(source, R.id.small_detail_media_name_tv, "field 'mMediaNameImg'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.small_detail_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_comment_list, "field 'mCommentListTv' and method 'onCommentListClick'");
    target.mCommentListTv = Utils.castView(view, R.id.small_detail_comment_list, "field 'mCommentListTv'", TextView.class);
    commentListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentListClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_like, "field 'mLikeTv' and method 'onLikeClick'");
    target.mLikeTv = Utils.castView(view, R.id.small_detail_like, "field 'mLikeTv'", TextView.class);
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_collection, "field 'mCollectionTv' and method 'onCollectionClick'");
    target.mCollectionTv = Utils.castView(view, R.id.small_detail_collection, "field 'mCollectionTv'", TextView.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCollectionClick(v);
      }
    });
    target.mLikeNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_like_nub_tv, "field 'mLikeNubTv'", TextView.class);
    target.mCollectionNubTv = Utils.findRequiredViewAsType(source, R.id.small_detail_collection_nub_tv, "field 'mCollectionNubTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_media_layout, "field 'mLayoutMedia' and method 'onMediaClick'");
    target.mLayoutMedia = Utils.castView(view, R.id.small_detail_media_layout, "field 'mLayoutMedia'", LinearLayout.class);
    mediaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMediaClick(v);
      }
    });
    // The ad block's layout, detail text, download progress bar, title and source views are plain
    // lookups; this binding sets no listener on them.
    target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.small_detail_ad_layout, "field 'mLayoutAd'", LinearLayout.class);
    target.mTextViewAdDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'mTextViewAdDetail'", TextView.class);
    target.mProgressbarAdDownload = Utils.findRequiredViewAsType(source, R.id.progress_detail, "field 'mProgressbarAdDownload'", ProgressBar.class);
    target.mTextViewAdDTitle = Utils.findRequiredViewAsType(source, R.id.tv_ad_title, "field 'mTextViewAdDTitle'", TextView.class);
    target.mTextViewAdFrom = Utils.findRequiredViewAsType(source, R.id.tv_ad_from, "field 'mTextViewAdFrom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.small_detail_wechat, "field 'mSmallDetailWechat' and method 'onWechatShareClick'");
    target.mSmallDetailWechat = Utils.castView(view, R.id.small_detail_wechat, "field 'mSmallDetailWechat'", TextView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWechatShareClick(v);
      }
    });
    target.mViewLoadmoreProgress = Utils.findRequiredViewAsType(source, R.id.view_loadmore_progress, "field 'mViewLoadmoreProgress'", ProgressWheel.class);
    target.mRlContentAd = Utils.findRequiredViewAsType(source, R.id.ll_content_ad, "field 'mRlContentAd'", FrameLayout.class);
    target.mLlDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'mLlDesc'", LinearLayout.class);
    // smallDetailComment and smallDetailCommentRed both route to onCommentClick, so the handler
    // gets the tapped view in v and can tell the two apart by it.
    view = Utils.findRequiredView(source, R.id.small_detail_comment, "field 'smallDetailComment' and method 'onCommentClick'");
    target.smallDetailComment = Utils.castView(view, R.id.small_detail_comment, "field 'smallDetailComment'", RelativeLayout.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_comment_red, "field 'smallDetailCommentRed' and method 'onCommentClick'");
    target.smallDetailCommentRed = Utils.castView(view, R.id.small_detail_comment_red, "field 'smallDetailCommentRed'", RelativeLayout.class);
    commentRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentClick(v);
      }
    });
    // mSpeechBtn is bound without a listener, while the two speech views below are the ones wired
    // to onCommentSpeechClick.
    target.mSpeechBtn = Utils.findRequiredViewAsType(source, R.id.small_detail_comment_speech, "field 'mSpeechBtn'", SpeechButton.class);
    target.mLlDanmaku = Utils.findRequiredViewAsType(source, R.id.ll_danmaku, "field 'mLlDanmaku'", SocialDanmakuContainerLayout.class);
    view = Utils.findRequiredView(source, R.id.small_detail_speech, "field 'mIvVoice' and method 'onCommentSpeechClick'");
    target.mIvVoice = Utils.castView(view, R.id.small_detail_speech, "field 'mIvVoice'", ImageView.class);
    speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    // Like mIvVoice above, this LinearLayout also calls onCommentSpeechClick, so both speech entry
    // points share one handler.
    view = Utils.findRequiredView(source, R.id.small_detail_speech_red, "field 'mLlVoice' and method 'onCommentSpeechClick'");
    target.mLlVoice = Utils.castView(view, R.id.small_detail_speech_red, "field 'mLlVoice'", LinearLayout.class);
    speechRedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommentSpeechClick(v);
      }
    });
    // This view and the back view below are click targets only: the description names a method but
    // no field, so nothing is assigned on the fragment and unbind only detaches their listeners.
    view = Utils.findRequiredView(source, R.id.small_detail_friend, "method 'onFriendShareClick'");
    friendShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFriendShareClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.small_detail_back, "method 'onBackClickView'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClickView(v);
      }
    });
  }

  /**
   * Clears in two phases. First it nulls the fragment's view fields, so the fragment stops holding
   * the old hierarchy. Then it removes each stored view's listener and reference, so those views
   * stop holding anonymous listeners that capture the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    SocialSmallVideoDetailFragment target = this.target;
    // Copying target into a local before nulling the field lets the rest of the method use it,
    // while a repeat call sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, including clickable ones such as
    // mIvAttention. A field added to the constructor must also be added here, or the fragment
    // keeps a reference to a view from the old layout.
    target.mFrameContentLayout = null;
    target.mVerticalViewPager = null;
    target.mLoveView = null;
    target.mIvAttention = null;
    target.mViewMediaLive = null;
    target.mLayoutBottom = null;
    target.mTopShareImg = null;
    target.mMediaIconImg = null;
    target.mMediaNameImg = null;
    target.mTitleTv = null;
    target.mCommentListTv = null;
    target.mLikeTv = null;
    target.mCollectionTv = null;
    target.mLikeNubTv = null;
    target.mCollectionNubTv = null;
    target.mLayoutMedia = null;
    target.mLayoutAd = null;
    target.mTextViewAdDetail = null;
    target.mProgressbarAdDownload = null;
    target.mTextViewAdDTitle = null;
    target.mTextViewAdFrom = null;
    target.mSmallDetailWechat = null;
    target.mViewLoadmoreProgress = null;
    target.mRlContentAd = null;
    target.mLlDesc = null;
    target.smallDetailComment = null;
    target.smallDetailCommentRed = null;
    target.mSpeechBtn = null;
    target.mLlDanmaku = null;
    target.mIvVoice = null;
    target.mLlVoice = null;

    // Listeners are removed through the binding's own references, not the fragment's fields, which
    // were just set to null; reading target.mIvAttention at this point would give null.
    attentionView.setOnClickListener(null);
    attentionView = null;
    mediaLiveView.setOnClickListener(null);
    mediaLiveView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    commentListView.setOnClickListener(null);
    commentListView = null;
    likeView.setOnClickListener(null);
    likeView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    mediaLayoutView.setOnClickListener(null);
    mediaLayoutView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    commentRedView.setOnClickListener(null);
    commentRedView = null;
    speechView.setOnClickListener(null);
    speechView = null;
    speechRedView.setOnClickListener(null);
    speechRedView = null;
    // friendShareView and backView are released only here, since they never had fragment fields.
    friendShareView.setOnClickListener(null);
    friendShareView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
