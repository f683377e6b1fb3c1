/*
 * Gives an edit text a clear button by putting an icon in the right compound-drawable slot while
 * the field is enabled and holds text, and removing it otherwise. init chooses the icon and adds a
 * text watcher that re-checks it on every change. onTouchEvent treats a lifted touch inside the
 * icon's strip as a request to empty the text.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.eldero.android.platform.R;

/**
 * An EditText that shows a clear icon at its right end while it holds text and is enabled;
 * tapping the icon empties it.
 */
public class EditTextWithDelete extends AppCompatEditText {

    private Drawable clearIcon;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable set in the layout becomes the clear icon; otherwise the bundled clear
        // drawable is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), R.drawable.edittext_clear_icon);
        }
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set to
        // its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = isEnabled() && length() > 0;
        // The left, top and bottom drawables are passed through unchanged; only the right slot is
        // toggled.
        setCompoundDrawables(d[0], d[1], show ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon counts as shown only when the right slot holds clearIcon itself. The hit strip
        // runs from the right total padding to the inner edge of the plain padding: with width
        // 600, total right padding 80 and padding 16, x must be from 520 to 584.
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()
                && getCompoundDrawables()[2] == clearIcon
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            // Setting empty text fires the watcher, which removes the icon, and returning true
            // keeps the tap from also moving the cursor.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
