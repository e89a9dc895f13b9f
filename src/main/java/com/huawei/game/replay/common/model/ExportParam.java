/*
 * Holds the input file paths, output file name and template id for an export request, with chained
 * setters. The path list is stored as the caller passes it, so later changes the caller makes to
 * that list show through.
 */
package com.huawei.game.replay.common.model;

import java.util.List;

public class ExportParam {

    public List<String> importFilePaths;

    public String fileName;

    public String templateId;

    public String getFileName() {
        return fileName;
    }

    public List<String> getImportFilePaths() {
        return importFilePaths;
    }

    public String getTemplateId() {
        return templateId;
    }

    public ExportParam setFileName(final String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ExportParam setImportFilePaths(final List<String> importFilePaths) {
        this.importFilePaths = importFilePaths;
        return this;
    }

    public ExportParam setTemplateId(final String templateId) {
        this.templateId = templateId;
        return this;
    }
}
