package com.elvatra.jaltarix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the title bar. No icon font is named, so it uses the default typeface.
 */
public class FontIconView extends TextView {

    /**
     * Inflation from layouts uses this constructor, and no one-argument constructor is given.
     */
    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
