package com.jaltarix.kjf.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can show parts of its text in another colour.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text with every occurrence of part in color; a part that does not occur (or an empty
     * one) leaves the text plain.
     */
    public void setSpecifiedTextsColor(String text, String part, int color) {
        SpannableString spannable = new SpannableString(text);
        // An empty part would match at every index and the loop would never advance, so it is
        // skipped.
        int start = part.isEmpty() ? -1 : text.indexOf(part);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes at the end of each match, so spans never overlap: "aaaa" with
            // "aa" colours 0–2 and 2–4.
            start = text.indexOf(part, start + part.length());
        }
        setText(spannable);
    }
}
