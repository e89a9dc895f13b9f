/*
 * Static predicates that sort IEntity.Status values into groups which callers test a task's status
 * against.
 */
package com.talvavia.download.core.internal;

/**
 * @Description: 静态方法类，实体状态的各种检查方法
 */
public final class TaskStatusChecks {

    public static boolean isIdle(IEntity.Status status) {
        return status == IEntity.Status.IDLE;
    }

    /**
     * The in-progress group plus PAUSED and FAILED. IDLE and CANCELED return false, as does any
     * status not listed here.
     */
    public static boolean isUnfinished(IEntity.Status status) {
        return status == IEntity.Status.READY || status == IEntity.Status.CONNECTING
                || status == IEntity.Status.WAITING || status == IEntity.Status.DOWNLOADING
                || status == IEntity.Status.PAUSED || status == IEntity.Status.FAILED;
    }

    /**
     * True only for READY, CONNECTING, WAITING and DOWNLOADING. PAUSED and FAILED fall outside
     * this group.
     */
    public static boolean isInProgress(IEntity.Status status) {
        return status == IEntity.Status.READY || status == IEntity.Status.CONNECTING
                || status == IEntity.Status.WAITING || status == IEntity.Status.DOWNLOADING;
    }

    /**
     * Same answer as isStartable, kept as a second name for the same check.
     */
    public static boolean canBeStarted(IEntity.Status status) {
        return isStartable(status);
    }

    /**
     * WAITING and FAILED count as both startable and unfinished. DOWNLOADING, READY and CONNECTING
     * are not startable.
     */
    public static boolean isStartable(IEntity.Status status) {
        return status == IEntity.Status.IDLE || status == IEntity.Status.WAITING
                || status == IEntity.Status.PAUSED || status == IEntity.Status.CANCELED
                || status == IEntity.Status.FAILED;
    }
}
