/*
 * Loads a paged list of matched authors, 8 per page, and pushes the growing list to the view.
 * loadList and refreshList pass through the base class's load-more and refresh callbacks into
 * requestPage, which records the mode, picks the cursor and sends the request. The answer arrives
 * later as a UserEvent on the event bus. onVideoEvent accepts only the event whose requestId
 * matches the latest request, reports success or failure to the base class, and hands the data to
 * applyResponse, which appends to or replaces the shared authors list.
 */
package com.selvirel.video.social.presenter.impl;

import com.selvirel.sdk.QkdApi;
import com.selvirel.sdk.config.AbTestManager;
import com.selvirel.sdk.network.EMRequest;
import com.selvirel.sdk.user.UserEvent;
import com.selvirel.sdk.user.model.Author;
import com.selvirel.sdk.user.model.MatchedListModel;
import com.selvirel.sdk.user.model.MatchedResponse;
import com.selvirel.video.qkdbase.load.BasePagePresenter;
import com.selvirel.video.social.presenter.IMatchedListPresenter;
import com.selvirel.video.social.view.IMatchedListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchedListPresenter extends BasePagePresenter<IMatchedListView> implements IMatchedListPresenter {

    /**
     * Page number sent with the request: a refresh resets it to 0 and the increment makes it 1,
     * and each load more increments it again.
     */
    private int pageIndex;

    // 1: load more, 2: refresh
    private int loadMode;

    /**
     * Holds only the latest request, so an event with any other requestId is dropped and an older
     * response that arrives late is ignored.
     */
    private EMRequest request;

    private SoftReference<IMatchedListView> viewRef;

    private List<Author> authors = new ArrayList<>();

    public MatchedListPresenter(IMatchedListView view) {
        super(view);
        viewRef = new SoftReference<>(view);
    }

    @Override
    public void loadList() {
        requestLoadMore(new OnReqLoadMoreCallBack() {
            @Override
            public void onLoadMore(int nextPageNumber) {
                requestPage(1);
            }
        });
    }

    @Override
    public void refreshList() {
        requestRefresh(new OnReqRefreshCallBack() {
            @Override
            public void onRefresh(int nextPageNumber) {
                requestPage(2);
            }
        });
    }

    private void requestPage(int mode) {
        loadMode = mode;
        // The cursor is the id of the last loaded author. It stays "0" when the list is empty, and
        // a refresh forces it back to "0" along with the page number.
        String lastId = "0";
        if (authors != null && authors.size() > 0) {
            Author comment = authors.get(authors.size() - 1);
            if (comment != null) {
                lastId = comment.getId();
            }
        }
        if (mode == 2) {
            pageIndex = 0;
            lastId = "0";
        }
        pageIndex++;
        int pageSize = 8;
        int sourceType = 1;
        int isMatchType = AbTestManager.getInstance().isMatchTypeEnabled() ? 1 : 0;
        request = QkdApi.getUserApi().getMatchedList(pageIndex,pageSize,lastId,sourceType,isMatchType);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onVideoEvent(UserEvent event) {
        IMatchedListView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (request == null || request.requestId != event.requestId) {
            return;
        }
        switch (event.type) {
            // matched list result
            case 81:
                MatchedResponse response = (MatchedResponse) event.data;
                if (event.success && response != null) {
                    // The base class gets 1 for a refresh and 2 for load more, which is the
                    // reverse of loadMode's own values.
                    onLoadSuccess(loadMode == 2 ? 1 : 2);
                    applyResponse(response);
                } else {
                    onLoadFailed(loadMode == 2 ? 1 : 2);
                    view.showLoading();
                }
                break;
        }
    }

    private void applyResponse(MatchedResponse response) {
        MatchedListModel matchedListModel = response.getData();
        IMatchedListView view = viewRef.get();
        if (view == null) {
            return;
        }
        List<Author> items = matchedListModel.getItems();
        if (items == null) {
            items = new ArrayList<>();
        }
        // An empty next page after a non-empty list shows "no more" and leaves the list as it was. An
        // empty first page or refresh still reaches showAuthors with hasMore false.
        if (loadMode == 1 && authors.size() > 0 && (items == null || items.size() == 0)) {
            view.showEmpty();
            return;
        }
        if (loadMode == 1) {
            // Load more appends, so authors keeps every page. The hasMore flag passed below is
            // just whether this page had any items.
            authors.addAll(items);
        } else {
            authors.clear();
            authors.addAll(items);
        }
        view.showMatched(authors, items.size() != 0);
    }
}
