package com.talvavia.libgl.sprite2d.Particle;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.Sprite;

/**
 * Alpha-blended sprite that draws particles with the settings of a particle plist.
 */
public class ParticleSprite extends Sprite {
    private ParticleParams params;

    public ParticleSprite(GLEngine engine) {
        super(true, engine);
    }

    public ParticleParams getParams() {
        return params;
    }

    public void setParams(ParticleParams params) {
        this.params = params;
    }
}
