/*
 * Contract for loading egg progress: one load call, answered by either a progress update or a
 * config error.
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.HatchEggProgress;

interface HatchEggProgressContract {
    interface Presenter {
        void loadEggProgress();
    }

    interface View {
        void updateView(HatchEggProgress progress);
        void loadConfigError();
    }
}
