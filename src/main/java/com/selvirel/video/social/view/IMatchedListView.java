/*
 * Screen callbacks for a list of matched authors, its empty state and loading.
 */
package com.selvirel.video.social.view;

import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface IMatchedListView {
    void showMatched(List<Author> authors, boolean loaded);

    void showEmpty();

    void showLoading();
}
