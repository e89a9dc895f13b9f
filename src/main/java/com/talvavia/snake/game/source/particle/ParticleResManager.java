/*
 * Caches particle parameters parsed from plist files, keyed by the plist path string, behind a
 * lazily created singleton. A repeated path returns the stored ParticleParams without reading the
 * file again, and clear forces later calls to parse afresh.
 */
package com.talvavia.snake.game.source.particle;

import com.talvavia.libgl.sprite2d.Particle.ParticleParamParser;
import com.talvavia.libgl.sprite2d.Particle.ParticleParams;
import com.talvavia.snake.lib.util.UtilConfig;

import java.util.HashMap;

public class ParticleResManager {
    private HashMap<String, ParticleParams> params = new HashMap<>();

    public ParticleResManager() {

    }

    /**
     * 加载特效，如果存在，不再读取配置文件
     */
    public ParticleParams parseParticle(String strPlist){
        ParticleParams tParams = null;
        if (params.containsKey(strPlist)){
            return params.get(strPlist);
        }
        // Whatever the parser returns is stored, and containsKey then finds that key, so later
        // calls with the same path return it without reparsing.
        tParams = ParticleParamParser.parserPlist(UtilConfig.getApplication(), strPlist);
        params.put(strPlist, tParams);
        return tParams;
    }

    public static ParticleResManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ParticleResManager holder = new ParticleResManager();
    }

    public void clear() {
        params.clear();
    }
}
