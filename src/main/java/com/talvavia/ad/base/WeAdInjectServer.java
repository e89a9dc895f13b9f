/*
 * Extends IWeConfigServer with accessors for an ADConfig and an IAdCondition.
 */
package com.talvavia.ad.base;

import com.talvavia.ad.entity.ADConfig;

public interface WeAdInjectServer extends IWeConfigServer {
    ADConfig getWeAdConfig();

    IAdCondition getAdExtraCond();

}
