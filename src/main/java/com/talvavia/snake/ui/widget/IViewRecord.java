/*
 * Contract for a view to save its state into a Bundle and restore it.
 */
package com.talvavia.snake.ui.widget;

import android.os.Bundle;

public interface IViewRecord {
    void saveState(Bundle bundle);
    void restoreState(Bundle bundle);
}
