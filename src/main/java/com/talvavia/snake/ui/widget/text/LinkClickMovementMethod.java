/*
 * Wraps LinkMovementMethod so that lifting a finger beyond the end of the text does not click a
 * link ending there. The touch is mapped to a character offset. On ACTION_UP the event is
 * swallowed when that offset is at or past the text length and a ClickableSpan covers it. Every
 * other event goes to LinkMovementMethod.
 */
package com.talvavia.snake.ui.widget.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击位置在文本末尾之后时，不触发链接点击
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static ScrollingMovementMethod sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkClickMovementMethod();
        }

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates: subtract the padding, add the
            // scroll.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Past the end of a line this returns that line's last offset, so a tap right of the
            // final character yields the text length.
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Example: text "see more" (length 8) with a link on 4..8; a tap right of the
                    // text gives off 8, getSpans(8, 8) still returns the link, and returning true
                    // here skips its onClick.
                    if (off >= widget.getText().length()) {
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
