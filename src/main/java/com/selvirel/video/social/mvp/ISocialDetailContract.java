package com.selvirel.video.social.mvp;

import com.selvirel.sdk.social.model.DetailModel;
import com.selvirel.sdk.video.model.CommentItemModel;

import java.util.List;

/**
 * The image-post detail page and its presenter.
 */
public interface ISocialDetailContract {

    interface ISocialDetailView {
        void setPresenter(ISocialDetailPresenter presenter);

        void showHeader(DetailModel.Data profile);

        /** refresh: the first page ("0" cursor); else a further page. */
        void showComments(List<CommentItemModel> comments, boolean refresh);

        /** type 1: the post failed to load, 2: its comments. */
        void showNetworkError(int type);
    }

    interface ISocialDetailPresenter {
        void loadDetail(String profileId);

        void loadComments(String profileId, String lastCommentId);

        void destroy();
    }
}
