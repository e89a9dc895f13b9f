/*
 * Defines the reporting facade and the families of report types it hands out. IPerfReport resolves
 * a requested interface to a registered implementation and returns one shared instance of it; the
 * generic reportBiz/reportDu/reportMem overloads let callers ask for any IReport subtype. Most
 * reports are keyed by a transaction id that the caller starts, labels, then reports or cancels.
 * Memory and biz transactions instead return an ISyncReport builder that carries its own labels.
 */
package com.talvavia.apm.perf.api;

import android.app.Application;

import androidx.annotation.NonNull;

import com.talvavia.apm.perf.impl.ISyncReport;

import java.util.ArrayList;

public interface IPerfReport {

    void destroy();

    void init(@NonNull Application application, @NonNull IOptionConfig config);

    ITDBizReport reportBiz();

    ITDDuReport reportDu();

    ITDMemReport reportMem();

    <T extends IReport> T reportBiz(Class<T> policyClazz);

    <T extends IReport> T reportDu(Class<T> policyClzz);

    <T extends IReport> T reportMem(Class<T> policyClazz);

    void onABConfigured(ArrayList<String> abConfigList);

    void onLogin(String userId);

    void onLogout();

    /**
     * Lifecycle common to every report: the id passed to report or cancel is the one that
     * startTransaction returned.
     */
    interface IReport {
        void reset();

        void report(@NonNull String transactionId);

        void report(@NonNull String transactionId, boolean addBizPressure);

        void cancel(@NonNull String transactionId);
    }


    /**
     * Each addLabel returns a type chosen by the caller, so the call site picks the subtype it
     * chains on; the label attaches to the given transaction id.
     */
    interface ITDBaseReport extends IReport {
        <T extends ITDBaseReport> T addLabel(String transactionId, String key, String value);

        <T extends ITDBaseReport> T addLabel(String transactionId, String key, long value);

        <T extends ITDBaseReport> T addLabel(String transactionId, String key, int value);

        <T extends ITDBaseReport> T addLabel(String transactionId, String key, double value);

        <T extends ITDBaseReport> T addLabel(String transactionId, String key, boolean value);

        void onABConfigured(ArrayList<String> abConfigList);

        void onLogin(String userId);

        void onLogout();
    }

    interface ITDBizReport extends  ITDBaseReport {

        ISyncReport startTransaction(@NonNull String name);

        ISyncReport startTransaction(@NonNull String name, double value);

    }

    /**
     * The duration report returns a bare transaction id instead of a builder, so labels and report
     * go through the id-keyed methods inherited from ITDBaseReport.
     */
    interface ITDDuReport  extends ITDBaseReport {

        String startTransaction(@NonNull String name);

    }

    interface ITDMemReport extends ITDBaseReport {

        ISyncReport startTransaction(@NonNull String name, double value);

    }

    interface ISentryDuReport extends IReport {

        String startTransaction(@NonNull String name, @NonNull String operate,
                                @NonNull String description);

        ISentryDuReport startChildSpan(@NonNull String transactionId,
                          @NonNull String parentSpanId,
                          @NonNull String description, String key);

        ISentryDuReport finishChildSpan(@NonNull String spanKey, String key);
    }

    interface ISentryMemReport extends IReport {
        ISyncReport startTransaction(@NonNull String name, @NonNull String operate,
                                     @NonNull String description, @NonNull Number value);
    }

    interface ISentryCountReport extends IReport {
        ISyncReport startTransaction(@NonNull String name, @NonNull String operate,
                                     @NonNull String description, @NonNull Number value);

    }

}
