/*
 * Cutout provider built from a measured or saved cutout size. It reports a cutout for any context
 * and returns the width and height given at construction.
 */
package com.talvavia.snake.system.screen;

import android.content.Context;

public class GeneralScreen extends ScreenProviderImpl {

    int width;

    int height;

    public GeneralScreen(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean checkIsDisplayCutout(Context context) {
        return true;
    }

    @Override
    public int getDisplayCutoutHeightPx() {
        return height;
    }

    @Override
    public int getDisplayCutoutWidthPx() {
        return width;
    }
}
