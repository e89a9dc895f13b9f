/*
 * Static notification hooks, one per replay outcome (share, record, init, template, and the
 * stopped, paused, saved and failed record events). Each takes the ReplayCallback to notify and
 * the matching result model, and returns nothing.
 */
package app.replay.notify;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;

/**
 * ReplayCallback notification hooks; every method is a no-op.
 */
public final class ReplayCallbackNotifier {

    public static void notifyShareResult(ReplayCallback callback, ShareResult result) {
    }

    public static void notifyRecordResult(ReplayCallback callback, RecordResult result) {
    }

    public static void notifyInitResult(ReplayCallback callback, InitResult result) {
    }

    public static void notifyTemplateResult(ReplayCallback callback, TemplateResult result) {
    }

    /**
     * The stopped, paused, saved and failed hooks all take a RecordResult, so only the method
     * chosen tells which record event it reports.
     */
    public static void notifyRecordStopped(ReplayCallback callback, RecordResult result) {
    }

    public static void notifyRecordPaused(ReplayCallback callback, RecordResult result) {
    }

    public static void notifyRecordSaved(ReplayCallback callback, RecordResult result) {
    }

    public static void notifyRecordFailed(ReplayCallback callback, RecordResult result) {
    }
}
