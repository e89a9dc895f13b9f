/*
 * A text view that keeps the context menu built on long press, so code can ask whether it is
 * showing and close it. The menu is captured in onCreateContextMenu, held only weakly, and closed
 * when the view leaves the window.
 */
package com.talvavia.snake.ui.widget.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

/**
 * 可关闭长按弹出菜单的TextView。
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * Weak so the view does not keep a dismissed menu alive; null when no menu was created since
     * the last closeMenu.
     */
    private WeakReference<ContextMenu> contextMenu;

    public CustomTextView(@NonNull Context context) {
        super(context);
    }

    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Closes the menu and drops focus if the menu still exists, then forgets the reference either
     * way; a second call does nothing.
     */
    public void closeMenu() {
        if (contextMenu != null) {
            ContextMenu menu = contextMenu.get();
            if (menu != null) {
                menu.close();
                clearFocus();
            }
            contextMenu.clear();
            contextMenu = null;
        }
    }

    public boolean isMenuOpen() {
        // Counts as open only while the menu is still reachable and has visible items.
        return contextMenu != null && contextMenu.get() != null && contextMenu.get().hasVisibleItems();
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // Records each new menu, replacing any earlier one.
        contextMenu = new WeakReference<ContextMenu>(menu);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeMenu();
    }
}
