/*
 * Declares a single boolean hook, videoAdExCond, for implementers to answer.
 */
package com.talvavia.ad.base;

/**
 * 视频广告的额外条件
 */
public interface IAdCondition {
    boolean videoAdExCond();
}
