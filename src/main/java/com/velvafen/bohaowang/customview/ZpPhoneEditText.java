/*
 * An EditText that regroups its text as the user types. A TextWatcher replaces the whole text with
 * format's output whenever the two differ, and getPhoneText strips the spaces out again. The
 * formatting flag stops the watcher reacting to its own replacement.
 */
package com.velvafen.bohaowang.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 号码输入框：显示时按 3-4-4 分组加空格（如 138 1234 5678），getPhoneText() 取不带空格的号码。
 */
public class ZpPhoneEditText extends AppCompatEditText {

    /**
     * True only while afterTextChanged rewrites the text, so the nested change that rewrite
     * triggers is ignored.
     */
    private boolean formatting;

    public ZpPhoneEditText(Context context) {
        this(context, null);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ZpPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String shown = format(s.toString());
                // It also returns when the text is already formatted, which ends the nested call
                // without another rewrite.
                if (formatting || shown.equals(s.toString())) {
                    return;
                }
                formatting = true;
                // Replacing the Editable fires this watcher again before replace returns.
                s.replace(0, s.length(), shown);
                formatting = false;
            }
        });
    }

    /**
     * 去掉空格后，在第 3 位和第 7 位之后各加一个空格（后面还有字符时）。
     */
    static String format(String text) {
        // Spaces the user typed are dropped; every other character is kept as it is.
        String raw = text.replace(" ", "");
        StringBuilder sb = new StringBuilder(raw);
        // The later space goes in first so that index 3 still points into unshifted digits:
        // 13812345678 becomes 1381234 5678, then 138 1234 5678. Exactly 7 characters give 138
        // 1234. No length limit applies, so 12 digits give 138 1234 56789.
        if (raw.length() > 7) {
            sb.insert(7, ' ');
        }
        if (raw.length() > 3) {
            sb.insert(3, ' ');
        }
        return sb.toString();
    }

    /**
     * 不带空格的号码
     */
    public String getPhoneText() {
        // Returns an empty string when the field has no text.
        return getText() == null ? "" : getText().toString().replace(" ", "");
    }
}
