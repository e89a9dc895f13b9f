/*
 * Lazily created process-wide singleton holding one volatile boolean that any caller can set and
 * read; because the field is volatile, a write on one thread is seen by reads on other threads
 * without extra locking.
 */
package com.talvavia.snake.module.olgame.makeTeam.newUI.widgets;

public class GradeInfoHintHelper {
    private static GradeInfoHintHelper sInstance;

    private volatile boolean needToShow = false;

    private GradeInfoHintHelper() {}

    public static GradeInfoHintHelper getInstance() {
        if (sInstance == null) {
            synchronized (GradeInfoHintHelper.class) {
                if (sInstance == null) {
                    sInstance = new GradeInfoHintHelper();
                }
            }
        }

        return sInstance;
    }


    public boolean getNeedToShow() {
        return needToShow;
    }

    public void setNeedToShow(boolean needToShow) {
        this.needToShow = needToShow;
    }

}
