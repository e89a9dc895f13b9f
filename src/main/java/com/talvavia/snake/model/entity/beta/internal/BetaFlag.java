/*
 * Interprets beta_flag: 0 counts as locked, 1 and 2 both count as open, and isForeverOn and
 * isDebugMode tell 1 from 2. With no initializer, an absent key gives 0, so the mode reads as
 * locked.
 */
package com.talvavia.snake.model.entity.beta.internal;

import com.google.gson.annotations.SerializedName;

public class BetaFlag {

    //该字段用来管理模式开关
    @SerializedName("beta_flag")
    public int betaFlag;


    //[0,2]
    public boolean isActive(){
        // Any other value, such as 3 or -1, makes every check in this class false.
        return betaFlag ==0 || betaFlag==1 || betaFlag==2;
    }

    public  boolean isModeOpen(){
        return betaFlag ==1 || betaFlag==2;
    }

    public boolean isModeLock(){
        return betaFlag==0;
    }

    public boolean isForeverOn(){
        return betaFlag==1;
    }

    public boolean isDebugMode(){
        return betaFlag==2;
    }
}
