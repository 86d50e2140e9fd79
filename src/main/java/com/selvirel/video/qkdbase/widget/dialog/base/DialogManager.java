package com.selvirel.video.qkdbase.widget.dialog.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dialogs (only on a live activity) and keeps the shown cards until cleared.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();
    private final List<Dialog> cards = new ArrayList<>();

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public static boolean showDialog(Context context, Dialog dialog) {
        if (dialog == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return false;
        }
        dialog.show();
        INSTANCE.cards.add(dialog);
        return true;
    }

    public void clearCardList() {
        for (Dialog d : new ArrayList<>(cards)) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
        cards.clear();
    }

    /** True when no shown card is still on screen. */
    public boolean isCardListEmpty() {
        for (Dialog d : cards) {
            if (d.isShowing()) {
                return false;
            }
        }
        return true;
    }
}
