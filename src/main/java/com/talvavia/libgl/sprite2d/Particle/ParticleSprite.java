package com.talvavia.libgl.sprite2d.Particle;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;

/**
 * Alpha-blended sprite that particles are drawn with.
 */
public class ParticleSprite extends Sprite {

    public ParticleSprite(GLEngine engine) {
        super(true, engine);
    }
}
