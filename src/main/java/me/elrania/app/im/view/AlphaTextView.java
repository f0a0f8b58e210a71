/*
 * A TextView that signals its press state by changing its own opacity.
 */
package me.elrania.app.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that dims while it is pressed.
 */
public class AlphaTextView extends TextView {

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Release always sets full opacity, so any earlier alpha set on this view is lost after a
        // press.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
