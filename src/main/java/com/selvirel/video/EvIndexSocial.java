/*
 * Maps each social-module subscriber class to the handler methods EventBus should register for it,
 * so the bus can look them up here instead of scanning the class by reflection. The static
 * initializer builds one SimpleSubscriberInfo per class and stores it in a shared map keyed by
 * that class. Each info lists a method name, its single event parameter type and, where given, the
 * delivery thread. On registration the bus calls getSubscriberInfo with a class: a hit returns the
 * prebuilt list and a miss returns null. The map is filled once at class load and only read after
 * that.
 */
package com.selvirel.video;

import com.selvirel.sdk.author.AuthorEvent;
import com.selvirel.sdk.event.EBSessionTimeOutEvent;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.video.HighLightEvent;
import com.selvirel.sdk.video.VideoEvent;
import com.selvirel.video.qkdbase.event.CheckTabEvent;
import com.selvirel.video.qkdbase.event.CommentAddEvent;
import com.selvirel.video.qkdbase.event.DialogShowStateEvent;
import com.selvirel.video.qkdbase.event.DislikeEvent;
import com.selvirel.video.qkdbase.event.LoadTabEvent;
import com.selvirel.video.qkdbase.event.LoginClosedEvent;
import com.selvirel.video.qkdbase.event.LoginOrLogoutEvent;
import com.selvirel.video.qkdbase.event.MaskShareSuccessEvent;
import com.selvirel.video.qkdbase.event.NetWorkChangeEvent;
import com.selvirel.video.qkdbase.event.ProfileLikeCardEvent;
import com.selvirel.video.qkdbase.event.SendCommentEvent;
import com.selvirel.video.qkdbase.event.SmallVideoThumbsEvent;
import com.selvirel.video.qkdbase.event.SocialAttentionEvent;
import com.selvirel.video.qkdbase.event.SocialMenuBadgeEvent;
import com.selvirel.video.qkdbase.event.SplashAdEvent;
import com.selvirel.video.qkdbase.event.WindowFocusChangedEvent;
import com.selvirel.video.social.manager.ImgReadDestroyManager;
import com.selvirel.video.social.manager.SocialSmallVideoPlayerManager;
import com.selvirel.video.social.presenter.impl.ContactListPresenter;
import com.selvirel.video.social.presenter.impl.HomeLikePresenter;
import com.selvirel.video.social.presenter.impl.MatchedListPresenter;
import com.selvirel.video.social.presenter.impl.PrivateMessagePostPresenter;
import com.selvirel.video.social.presenter.impl.SocialAuthorMenuPresenter;
import com.selvirel.video.social.presenter.impl.SocialOnlinePresenter;
import com.selvirel.video.social.presenter.impl.SocialPresenter;
import com.selvirel.video.social.presenter.impl.SocialSmallVideoDetailPresenter;
import com.selvirel.video.social.presenter.impl.SocialSmallVideoPresenter;
import com.selvirel.video.social.view.adapter.CommentAdapter;
import com.selvirel.video.social.view.adapter.DetailCommentAdapter;
import com.selvirel.video.social.view.dialog.SocialDislikeDialog;
import com.selvirel.video.social.view.fragment.ChatMenuFragment;
import com.selvirel.video.social.view.fragment.ContactListFragment;
import com.selvirel.video.social.view.fragment.HomeLikeFragment;
import com.selvirel.video.social.view.fragment.IMStatusFragment;
import com.selvirel.video.social.view.fragment.MatchedListFragment;
import com.selvirel.video.social.view.fragment.SocialAuthorFragment;
import com.selvirel.video.social.view.fragment.SocialAuthorMenuFragment;
import com.selvirel.video.social.view.fragment.SocialBaseFragment;
import com.selvirel.video.social.view.fragment.SocialMenuFragment;
import com.selvirel.video.social.view.fragment.SocialPlazaFragment;
import com.selvirel.video.social.view.fragment.SocialSmallVideoDetailFragment;
import com.selvirel.video.social.view.fragment.SocialSmallVideoFragment;
import com.selvirel.video.social.view.fragment.SocialWorksFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Instances hold no state of their own; every instance answers from the same static map.
 */
public class EvIndexSocial implements SubscriberInfoIndex {
    /**
     * Written only inside the static initializer, which the JVM completes before any other thread
     * can use the class; after that it is only read.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The second argument true tells the bus to go on to the superclass after this entry, so
        // inherited handlers are found too. Method names are resolved by reflection when the info
        // is used. Renaming a handler, or changing its parameter type, without changing its entry
        // here makes registration of that class fail. ThreadMode.MAIN delivers on the Android main
        // thread.
        putIndex(new SimpleSubscriberInfo(IMStatusFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode use the library default POSTING, so these handlers run on
        // whatever thread posted the event. Three handlers here take SocialEvent and three take
        // VideoEvent. Each one therefore receives every event of its type, not only the ones its
        // name suggests.
        putIndex(new SimpleSubscriberInfo(SocialPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onOnlineLiveEvent", SocialEvent.class),
            new SubscriberMethodInfo("onAuthorSocialEvent", SocialEvent.class),
            new SubscriberMethodInfo("onReadVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onAdVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onOtherVideoEvent", VideoEvent.class, ThreadMode.MAIN),
        }));

        // onEventMainThread is an ordinary method name here; its delivery thread comes from the
        // MAIN mode given, not from the name.
        putIndex(new SimpleSubscriberInfo(SocialMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ContactListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchedListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PrivateMessagePostPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // With superclass checking on, a registered subclass of SocialBaseFragment reaches this
        // entry when the bus walks up its hierarchy, and picks up onNetWorkChangeEvent from it.
        putIndex(new SimpleSubscriberInfo(SocialBaseFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(MatchedListPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", UserEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(HomeLikePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ContactListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainThread", EBSessionTimeOutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SocialOnlinePresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SocialSmallVideoPlayerManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onNetWorkChangeEvent", NetWorkChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        // Five handlers here run on MAIN. onSendCommentEvent has no mode, so it runs on the thread
        // that posts SendCommentEvent, which may not be the main thread the others use.
        putIndex(new SimpleSubscriberInfo(SocialSmallVideoDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCollectEvent", CommentAddEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginClosedEvent", LoginClosedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSendCommentEvent", SendCommentEvent.class),
        }));

        // onVideoEvent is this presenter's only MAIN handler; onAuthorEvent and the two
        // SocialEvent handlers run on the posting thread.
        putIndex(new SimpleSubscriberInfo(SocialSmallVideoDetailPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorEvent", AuthorEvent.class),
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialListEvent", SocialEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SocialPlazaFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialAttentionEvent", SocialAttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SocialAuthorFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDialogShowStateEvent", DialogShowStateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onComentEvent", CommentAddEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DetailCommentAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SocialDislikeDialog.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SocialAuthorMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        // HighLightEvent reaches this fragment and SocialWorksFragment, each through a method
        // named onAdapterDataChangeEvent.
        putIndex(new SimpleSubscriberInfo(SocialSmallVideoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onDislikeEvent", DislikeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onThumbsEvent", SmallVideoThumbsEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMaskShareSuccessEvent", MaskShareSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(SocialSmallVideoPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVideoEvent", VideoEvent.class),
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SocialAuthorMenuPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAuthorSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ChatMenuFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMainThread", LoadTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSocialMenuBadgeEvent", SocialMenuBadgeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomeLikeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSplashAdEvent", SplashAdEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCheckTabEvent", CheckTabEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onWindowFocusChangedEvent", WindowFocusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onProfileLikeCardEvent", ProfileLikeCardEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLoginOrLogoutEvent", LoginOrLogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ImgReadDestroyManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSocialEvent", SocialEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(SocialWorksFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAdapterDataChangeEvent", HighLightEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the info by getSubscriberClass(). put replaces any earlier entry for the same key, so a
     * class listed twice would keep only its later method list.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class. A subclass that is not listed gets null even when its
        // superclass is listed. The superclass is looked up separately when the bus walks up the
        // hierarchy.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Null tells the bus this index has nothing for the class, and the bus then falls back to
        // scanning that class by reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
