/*
 * Watches its own text and, after each change, sets or removes an end compound drawable that acts
 * as a clear button. A touch released over that drawable's area empties the field. The other three
 * compound drawables are read back and kept each time, so only the end slot changes.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear mark at its end while it holds text; a tap on the mark empties it.
 */
public class EditTextWithClear extends AppCompatEditText {

    public EditTextWithClear(Context context) {
        this(context, null);
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle so the two shorter constructors still look like a
        // normal EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private Drawable clearMark() {
        return getContext().getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
    }

    private void updateClearMark() {
        // Relative order is start, top, end, bottom; the current ones are read so only the end
        // slot is replaced.
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable end = length() > 0 ? clearMark() : null;
        if (end != null) {
            // Sized at 1.2 times the text size, so 40 px text gives a 48x48 mark.
            // setCompoundDrawablesRelative draws a drawable by its own bounds, so setBounds must
            // come first.
            int size = (int) (getTextSize() * 1.2f);
            end.setBounds(0, 0, size, size);
        }
        setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the end slot in the relative drawables array.
        Drawable end = getCompoundDrawablesRelative()[2];
        // Only a release counts, and only when its x lies within the mark's width inside the right
        // padding. For example, width 600, padding 20 and a 48 px mark give x >= 532.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            // Emptying the text fires the watcher, which removes the mark again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
