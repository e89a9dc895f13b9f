/*
 * Central registry that maps requested report interfaces to concrete Sentry and TD report classes
 * and holds one lazily created instance per class. init must run before any report call. It
 * registers the six implementation classes, builds the options from the config and creates and
 * initialises each report. In the main process with auto-integration on, it starts an AppStart
 * duration transaction, then registers and starts the activity-lifecycle and memory integrations.
 * destroy undoes all of this, after which any report call throws, because no implementation stays
 * registered.
 */
package com.talvavia.apm.perf.impl;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.apm.integration.ActivityLifecycleIntegration;
import com.talvavia.apm.integration.IIntegration;
import com.talvavia.apm.integration.MemIntegration;
import com.talvavia.apm.perf.api.IOptionConfig;
import com.talvavia.apm.perf.api.IOptions;
import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.sentry.count.SentryCountReport;
import com.talvavia.apm.perf.impl.sentry.duration.SentryDuReport;
import com.talvavia.apm.perf.impl.sentry.mem.SentryMemReport;
import com.talvavia.apm.perf.impl.thinkingdata.count.TDBizReport;
import com.talvavia.apm.perf.impl.thinkingdata.duration.TDDuReport;
import com.talvavia.apm.perf.impl.thinkingdata.mem.TDMemReport;
import com.talvavia.snake.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class  PerfReportImpl implements IPerfReport {

    /**
     * Keyed by concrete implementation class, not by the requested interface, so different
     * interfaces resolved to the same class share one instance.
     */
    private final ConcurrentHashMap<Class<? extends IReport>, IReport> reportMap = new ConcurrentHashMap<>();
    /**
     * Order matters: lookups return the first registered class that implements the requested
     * interface.
     */
    private final CopyOnWriteArrayList<Class<? extends IReport>> supportedImpl
            = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<IIntegration> integrations = new CopyOnWriteArrayList<>();
    /**
     * Replaced on every init; it must be set before initReportInstances, which passes it to each
     * report.
     */
    private volatile PerfOptions options;

    @Override
    public void destroy() {
        for (IIntegration integration : integrations) {
            integration.onDestroy();
        }
        integrations.clear();

        Collection<IReport> values = reportMap.values();
        for (IReport value : values) {
            value.reset();
        }
        reportMap.clear();
        supportedImpl.clear();
    }

    @Override
    public void init(@NonNull Application application, @NonNull IOptionConfig config) {
        // Sentry classes are registered before TD classes, so an interface that both families
        // implement resolves to a Sentry class.
        registerSupportedPlatform(SentryDuReport.class, SentryMemReport.class, SentryCountReport.class);
        registerSupportedPlatform(TDDuReport.class, TDMemReport.class, TDBizReport.class);
        options = new PerfOptions();
        if (config != null)
            config.config(options);

        initReportInstances();

        // auto report defaults
        if (options.isMainProcess() && options.isAutoIntegrated()) {
            ITDDuReport duReport = reportDu();
            String eventId = duReport.startTransaction("AppStart");
            duReport.addLabel(eventId, "Architectures", DeviceUtils.getArchitectures());
            options.setAppStartEventId(eventId);
        }

        registerIntegration(application, options);
        for (IIntegration integration: integrations) {
            integration.init();
        }
    }

    private void registerIntegration(Application activity, IOptions options) {
        integrations.add( new ActivityLifecycleIntegration(activity, options));
        integrations.add(new MemIntegration(options));
    }

    /**
     * Creates the instance through the no-argument constructor when none is cached, and stores it
     * under its class. A failing constructor becomes a RuntimeException naming the class.
     */
    private <T extends IReport> T assertWrap(T ins, Class<T> clzz) {
        if (ins == null) {
            synchronized (this) {
                try {
                    ins = clzz.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException(clzz.getName() + "report new instance failed");
                }
                reportMap.put(clzz, ins);
            }
        }
        return ins;
    }

    /**
     * Scans in registration order and returns the first class that implements policyClass. A null
     * or unmatched class gives null, which getReportImpl turns into an exception.
     */
    private @Nullable <T extends IReport> Class<T> retriveImplementationClzz(Class<T> policyClass) {
        if (policyClass == null) return null;
        for (Class<? extends IReport> reportClzz: supportedImpl) {
            if (policyClass.isAssignableFrom(reportClzz)) {
                return (Class<T>)reportClzz;
            }
        }
        return null;
    }

    private <T extends IReport> T getReportImpl(Class<T> clzz, String exceptionMsg) {
        Class<T> t = retriveImplementationClzz(clzz);
        if (t == null) {
            throw new RuntimeException(exceptionMsg);
        }
        // The cache is keyed by the resolved class, so asking for ITDDuReport and for that
        // concrete class both give the same object.
        IReport o = reportMap.get(t);
        return assertWrap((T)o, t);
    }

    private void initReportIns(IReport report) {
        if (report instanceof ReportIInterface) {
            ((ReportIInterface)report).init(options);
        }
    }

    private void initReportInstances() {
        if (supportedImpl.isEmpty()) return;

        // Each supported class is passed as its own policy, so the three calls resolve to one
        // class and one instance, and init runs on that instance once per call. The Du/Mem/Biz
        // choice here only changes the exception text.
        for (Class<? extends IReport> clzz : supportedImpl) {
            initReportIns(reportDu(clzz));
            initReportIns(reportMem(clzz));
            initReportIns(reportBiz(clzz));
        }
    }

    @Override
    public ITDBizReport reportBiz() {
        return reportBiz(ITDBizReport.class);
    }

    @Override
    public ITDDuReport reportDu() {
        return reportDu(ITDDuReport.class);
    }

    @Override
    public ITDMemReport reportMem() {
        return reportMem(ITDMemReport.class);
    }

    @Override
    public <T extends IReport> T reportBiz(Class<T> policyClazz) {
        return getReportImpl(policyClazz, "Count report has not been implemented");
    }

    @Override
    public <T extends IReport> T reportDu(Class<T> policyClzz) {
        return getReportImpl(policyClzz, "Duration report has not been implemented");
    }

    @Override
    public <T extends IReport> T reportMem(Class<T> policyClazz) {
        return getReportImpl(policyClazz, "Memory report has not been implemented");
    }

    @SafeVarargs
    private final void registerSupportedPlatform(Class<? extends IReport>... clzz) {
        supportedImpl.addAll(Arrays.asList(clzz));
    }

    @Override
    public void onABConfigured(ArrayList<String> abConfigList) {
        // Asks for ITDBaseReport, which matches the first registered class that implements it,
        // whereas login and logout ask for ITDDuReport.
        reportDu(ITDBaseReport.class).onABConfigured(abConfigList);
    }

    @Override
    public void onLogin(String userId) {
        reportDu(ITDDuReport.class).onLogin(userId);
    }

    @Override
    public void onLogout() {
        reportDu(ITDDuReport.class).onLogout();
    }
}
