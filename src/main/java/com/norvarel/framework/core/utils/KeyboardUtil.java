/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager; a null view or a
 * missing manager makes either call do nothing.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void openSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        // The view is focused first, since the input method shows only for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by window token, so any view in the window will do; a detached view has
            // a null token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
