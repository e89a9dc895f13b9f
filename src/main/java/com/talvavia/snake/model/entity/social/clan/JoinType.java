/*
 * Enumerates clan join policies, each tied to the integer label the server uses and a description
 * string. getByLabel maps a label to its constant, and next/previous cycle through the constants
 * in declaration order.
 */
package com.talvavia.snake.model.entity.social.clan;

public enum JoinType {
    /**
     * 标签1:不需要批准 2:需要批准 3:不允许申请
     */
    DONT_NEED_APPROVE(1, "不需要批准"), NEED_APPROVE(2, "需要批准"), CANNOT_REQUEST(3, "不允许申请");

    private int label;
    private String hanziDescription;

    JoinType(int label, String description) {
        this.label = label;
        this.hanziDescription = description;
    }

    /**
     * Any unknown label, including 0, falls back to NEED_APPROVE.
     */
    public static JoinType getByLabel(int label) {
        switch (label) {
            case 1:
                return JoinType.DONT_NEED_APPROVE;
            case 2:
                return JoinType.NEED_APPROVE;
            case 3:
                return JoinType.CANNOT_REQUEST;
            default:
                return JoinType.NEED_APPROVE;
        }
    }

    /**
     * Wraps around by ordinal: CANNOT_REQUEST.next() gives DONT_NEED_APPROVE.
     */
    public JoinType next() {
        int nextOrdinal = this.ordinal() + 1;
        if (nextOrdinal >= JoinType.values().length) {
            nextOrdinal = 0;
        }
        return JoinType.values()[nextOrdinal];
    }

    /**
     * Wraps the other way: DONT_NEED_APPROVE.previous() gives CANNOT_REQUEST.
     */
    public JoinType previous() {
        int preOrdinal = this.ordinal() - 1;
        if (preOrdinal < 0) {
            preOrdinal = JoinType.values().length - 1;
        }
        return JoinType.values()[preOrdinal];
    }

    public String getHanziDescription() {
        return hanziDescription;
    }

    public int getLabel() {
        return label;
    }
}
