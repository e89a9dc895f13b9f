package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * Copy of the base data plus the parsed SVGA entity.
 */
public class SVGAPlayData extends BasePlayData {
    public SVGAVideoEntity svgaVideoEntity;

    public SVGAPlayData(BasePlayData basePlayData) {
        super(basePlayData);
    }

}
