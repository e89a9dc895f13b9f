/*
 * Asks the AccessibilityManager for the enabled accessibility services and copies each service's
 * id, label, description, package filter, capabilities, flags and event types into an
 * A11yServiceInfo. A null context, manager or service list gives an empty list, never null.
 */
package com.talvavia.policy.a11y;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accessibility services that are enabled on the device (any feedback type).
 */
public class A11yServiceReport {

    public List<A11yServiceInfo> getA11yServiceList(Context context) {
        List<A11yServiceInfo> result = new ArrayList<>();
        if (context == null) {
            return result;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return result;
        }
        // FEEDBACK_ALL_MASK matches every feedback type, so no enabled service is filtered out by
        // type.
        List<AccessibilityServiceInfo> services =
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        if (services == null) {
            return result;
        }
        PackageManager pm = context.getPackageManager();
        for (AccessibilityServiceInfo service : services) {
            if (service == null) {
                continue;
            }
            A11yServiceInfo info = new A11yServiceInfo();
            info.a11yId = service.getId();
            // The label is loaded from the service's ResolveInfo through the PackageManager. A
            // service without one gets an empty label.
            CharSequence label = service.getResolveInfo() == null ? null : service.getResolveInfo().loadLabel(pm);
            info.a11yLabel = label == null ? "" : label.toString();
            String desc = service.loadDescription(pm);
            info.a11yDesc = desc == null ? "" : desc;
            // A null packageNames is recorded as an empty string. Otherwise the names are joined
            // with commas, so two packages become one string.
            info.a11yPkgNames = service.packageNames == null ? "" : TextUtils.join(",", service.packageNames);
            info.a11yCapabilities = service.getCapabilities();
            info.a11yFlags = service.flags;
            info.a11yEventTypes = service.eventTypes;
            result.add(info);
        }
        return result;
    }
}
