package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The text input of the chat and comment bars.
 */
public class EditTextWithClear extends AppCompatEditText {

    public EditTextWithClear(Context context) {
        super(context);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
