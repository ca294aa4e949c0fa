package com.jaltarix.kjf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Clickable row of the details screens: its text (or hint, until a value is set) with an arrow at
 * the right end that marks the row as opening something.
 */
public class TextImgView extends TextView {

    private static final String ARROW = "›";

    public TextImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = getPaint();
        // Drawn after super so it sits over the text. It is measured with the text's own paint, so
        // its right edge meets the right padding.
        canvas.drawText(ARROW, getWidth() - getPaddingRight() - paint.measureText(ARROW),
                getBaseline(), paint);
    }
}
