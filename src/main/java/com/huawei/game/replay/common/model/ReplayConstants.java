package com.huawei.game.replay.common.model;

/**
 * Constants of the replay SDK.
 */
public final class ReplayConstants {
    private ReplayConstants() {
    }

    /**
     * Recording/export resolution; the long side is the width in landscape.
     */
    public enum Resolution {
        R_480(854, 480),
        R_720(1280, 720),
        R_1080(1920, 1080);

        private final int longSide;
        private final int shortSide;

        Resolution(int longSide, int shortSide) {
            this.longSide = longSide;
            this.shortSide = shortSide;
        }

        public int getWidth(boolean landscape) {
            return landscape ? longSide : shortSide;
        }

        public int getHeight(boolean landscape) {
            return landscape ? shortSide : longSide;
        }

        /**
         * The resolution's name value, its short side (e.g. 1080).
         */
        public int getValue() {
            return shortSide;
        }
    }
}
