/*
 * A numeric EditText capped at four characters by a length filter. A TextWatcher, attached in the
 * constructor, reports every text change to the listener, and when the text reaches four
 * characters it also reports completion. Nothing is reported while no listener is set.
 */
package com.selvirel.video.qkdbase.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * The SMS code field: digits only, four of them; tells its listener of each change and when the
 * code is complete.
 */
public class PasswordView extends AppCompatEditText {

    private static final int LENGTH = 4;
    private PasswordListener passwordListener;

    public interface PasswordListener {
        void keyEnterPress(String password, boolean forward);

        void passwordChange(String password);

        void passwordComplete();
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordListener == null) {
                    return;
                }
                passwordListener.passwordChange(s.toString());
                // Completion fires after passwordChange on every change that leaves four
                // characters, so editing a full code back to four digits reports it again.
                if (s.length() == LENGTH) {
                    passwordListener.passwordComplete();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public String getPassword() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * The empty text also passes through the watcher, so a listener that is set receives
     * passwordChange with an empty string.
     */
    public void clear() {
        setText("");
    }
}
