/*
 * Callbacks a contact list screen receives: authors, chat threads, a shown or updated message
 * together with a string named me, toasts, an empty-state text and the end of loading.
 */
package com.selvirel.video.social.view;

import android.support.annotation.NonNull;

import com.innotech.innotechchat.data.Msg;
import com.selvirel.sdk.user.model.Author;

import java.util.List;

public interface IContactListView {
    void showAuthors(List<Author> authors);

    void showThreads(@NonNull List<com.innotech.innotechchat.data.Thread> threadList);

    void showMessage(@NonNull Msg msg, String me);

    void updateMessage(Msg msg, String me);

    void showToast(String msg);

    void showEmpty(String text);

    void hideLoading();
}
