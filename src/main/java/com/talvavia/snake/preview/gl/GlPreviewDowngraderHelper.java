/*
 * Process-wide switch saying whether the GL preview may be used. It starts true and changes only
 * through setCanUsePreview.
 */
package com.talvavia.snake.preview.gl;

/**
 * 预览GL 降级工具
 *
 */
public class GlPreviewDowngraderHelper {

    private boolean canUsePreview = true;

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the single
     * instance lazily and only once.
     */
    private static class SingletonHolder {
        static final GlPreviewDowngraderHelper instance = new GlPreviewDowngraderHelper();
    }

    public boolean canUseGlPreview() {
        return canUsePreview;
    }

    public static GlPreviewDowngraderHelper getInstance() {
        return SingletonHolder.instance;
    }

    public void setCanUsePreview(boolean canUsePreview) {
        this.canUsePreview = canUsePreview;
    }
}
