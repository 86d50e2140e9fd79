/*
 * Declares two operations for a matched list: refreshing it and loading it.
 */
package com.selvirel.video.social.presenter;

public interface IMatchedListPresenter {
    void refreshList();

    void loadList();
}
