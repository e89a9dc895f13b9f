/*
 * Immutable settings passed to APMConfigure.init and to each plugin's onInit. They can only be
 * built through the nested Builder, which copies its four fields into a new instance on build. Any
 * value the builder never set stays false, or null for the perf config.
 */
package com.talvavia.apm;

import com.talvavia.apm.perf.api.IOptionConfig;

public class InitOption {
    private IOptionConfig config;
    private boolean callOnAppInit;
    private boolean isMainProcess;
    private boolean enableCS;

    /**
     * Private, so the Builder is the only way to create an instance.
     */
    private InitOption() {
    }

    public boolean enableCS() {
        return enableCS;
    }

    public IOptionConfig getPerfConfig() {
        return config;
    }

    public boolean isCallOnAppInit() {
        return callOnAppInit;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public static class Builder {

        private boolean callOnAppInit;
        private boolean mainProcess;
        private boolean enableCS;
        private IOptionConfig config;

        public Builder() {
        }

        /**
         * Each call makes a fresh InitOption, so later setter calls on the same builder don't
         * change options already built.
         */
        public InitOption build() {
            InitOption option = new InitOption();
            option.config = config;
            option.callOnAppInit = callOnAppInit;
            option.isMainProcess = this.mainProcess;
            option.enableCS = this.enableCS;
            return option;
        }

        /**
         * Sets the value that isCallOnAppInit returns.
         */
        public Builder callScene(boolean callOnAppInit) {
            this.callOnAppInit = callOnAppInit;
            return this;
        }

        public Builder enableCS(boolean enable) {
            this.enableCS = enable;
            return this;
        }

        public Builder setMainProcess(boolean mainProcess) {
            this.mainProcess = mainProcess;
            return this;
        }

        public Builder setPerfConfig(IOptionConfig config) {
            this.config = config;
            return this;
        }
    }
}
