/*
 * Loads a paged list of online authors, 15 per page, and also receives a separate
 * latest-online-users list. loadOnlineUsers starts the refresh path and refreshOnlineUsers the
 * load-more path, both through the base class; requestPage records the mode and sends the page
 * request. Answers arrive as SocialEvents on the event bus and are handled only when their
 * requestId matches listRequest. stopOnlineUpdates reuses that field, so after it is called any
 * page answer still pending is ignored.
 */
package com.selvirel.video.social.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.social.SocialEvent;
import com.selvirel.sdk.social.model.OnlineListResponse;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.util.ListUtils;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.qkdbase.util.VideoHistoryManager;
import com.selvirel.video.social.presenter.ISocialOnlinePresenter;
import com.selvirel.video.social.view.ISocialOnlineView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialOnlinePresenter extends BasePagePresenter<ISocialOnlineView> implements ISocialOnlinePresenter{

    /**
     * loadMode holds one of these values; requestPage maps it to 1 or 2 for onLoadSuccess/onLoadFailed.
     */
    public static final int MODE_REFRESH = 2;

    public static final int MODE_LOAD_MORE = 1;

    private EMRequest listRequest;

    private SoftReference<ISocialOnlineView> viewRef;

    private List<Author> latestItems;
    private List<Author> authors;
    private int loadMode;
    /**
     * Next page number to send. It is set to 1 on refresh and incremented after each request, so a
     * refresh sends 1 and the following load more sends 2.
     */
    private int page;


    public SocialOnlinePresenter(ISocialOnlineView view) {
        super(view);
        viewRef = new SoftReference<>(view);
        authors = new ArrayList<>();
    }

    @Override
    public void loadOnlineUsers() {
        requestRefresh((i) -> {
            requestPage(MODE_REFRESH);
        });
    }

    @Override
    public void refreshOnlineUsers() {
        requestLoadMore((i) -> {
            requestPage(MODE_LOAD_MORE);
        });
    }

    private void requestPage(int mode) {
        loadMode = mode;
        if (mode == MODE_REFRESH) {
            page = 1;
            // A refresh also resets the shared VideoHistoryManager state before the request goes
            // out.
            VideoHistoryManager.getInstance().reset();
        }
        int pageSize = 15;
        String lastId = "0";
        // Only load more sends the last author's id as the cursor. A refresh, or load more on an
        // empty list, sends "0".
        if (mode == MODE_LOAD_MORE && authors != null && ListUtils.isValidIndex(authors.size() - 1, authors)) {
            lastId = authors.get(authors.size() - 1).getId();
        }
        listRequest = QkdApi.getSocialApi().requestSecondaryByIds(page, pageSize, lastId);
        page++;
    }

    @Override
    public void stopOnlineUpdates() {
        listRequest = QkdApi.getSocialApi().requestTertiary();
    }

    /**
     * True while the last request was a refresh: its failure replaces the whole list with the error view.
     */
    @Override
    public boolean isOnlineEnabled() {
        return loadMode == MODE_REFRESH;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialEvent event) {
        ISocialOnlineView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (listRequest == null || listRequest.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // latest online users
            case 204:
                OnlineListResponse response = (OnlineListResponse) event.data;
                if (!event.success || response == null) {
                    return;
                }
                // This list is handed to the view on its own and is not merged into authors.
                latestItems = response.getData().getItems();
                view.updateOnlineUsers(latestItems);
                break;
            // paged online list
            case 205:
                OnlineListResponse listResponse = (OnlineListResponse) event.data;
                if (event.success && listResponse != null) {
                    List<Author> items = listResponse.getData().getItems();
                    // A successful answer without items is reported to the base class as a failed
                    // load, and the shown list stays as it was.
                    if (items == null) {
                        onLoadFailed(loadMode == MODE_REFRESH ? 1 : 2);
                        return;
                    }
                    onLoadSuccess(loadMode == MODE_REFRESH ? 1 : 2);
                    if (authors == null) {
                        authors = new ArrayList<>();
                    }
                    if (loadMode == MODE_REFRESH) {
                        authors.clear();
                        authors.addAll(items);
                    } else {
                        authors.addAll(items);
                    }
                    view.showAuthors(authors, items.size() != 0);
                } else {
                    onLoadFailed(loadMode == MODE_REFRESH ? 1 : 2);
                    // Only a failed refresh shows the failure view; a failed load more keeps the
                    // current list on screen.
                    if (loadMode == MODE_REFRESH) {
                        view.showLoadFailed();
                    }
                }
            break;
        }
    }
}
