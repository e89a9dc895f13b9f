/* Stand-in for the HMS video editor SDK (com.huawei.hms.videoeditor), which is not available: template services answer failure (code 1), nothing is edited or exported; only the members the app calls. */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.template.HVETemplateElement;

import java.util.List;

/** Editor of a template project; without the SDK its environment cannot start (no licence). */
public class HuaweiVideoEditor {
    private final String templateId;
    private final List<HVETemplateElement> elements;

    private HuaweiVideoEditor(String templateId, List<HVETemplateElement> elements) {
        this.templateId = templateId;
        this.elements = elements;
    }

    public static HuaweiVideoEditor create(String templateId, List<HVETemplateElement> elements) {
        return new HuaweiVideoEditor(templateId, elements);
    }

    public void initEnvironment() throws LicenseException {
        throw new LicenseException("video editor not available");
    }

    /** Obfuscated SDK switch the app sets after init. */
    public void a(boolean enable) { }
}
