/*
 * Contract for exposing a lifecycle status; TaskEntity implements it, starting at IDLE and reading
 * the value from an AtomicReference.
 */
package com.talvavia.download.core.internal;

public interface IEntity {
    Status getStatus();

    enum Status {
        /**
         * 任务闲置, 任务实体的初始状态
         */
        IDLE,
        /**
         * 任务准备好
         */
        READY,
        WAITING,
        CONNECTING,
        DOWNLOADING,
        PAUSED,
        CANCELED,
        COMPLETED,
        FAILED,
    }
}
