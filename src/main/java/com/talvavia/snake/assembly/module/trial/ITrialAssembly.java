/*
 * Declares the trial module's contract: showing the trial screen from an activity with a jump
 * listener, checking whether its main activity is on top, and pausing, resuming or releasing its
 * background music.
 */
package com.talvavia.snake.assembly.module.trial;

import android.app.Activity;

import com.talvavia.snake.assembly.internal.IAssembly;
import com.talvavia.snake.assembly.module.comm.IJumpListener;

public interface ITrialAssembly extends IAssembly {
    void show(Activity activity, IJumpListener listener);

    boolean isTrialMainActivityOnTop();

    void pauseTrialBgm();

    void resumeTrialBgm();

    void releaseTrialBgm();
}
