/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.config;

/** SDK settings: app id and data-use controller. */
public class NGAdConfig {
    private final String appId;
    private final NGCustomController customController;

    private NGAdConfig(Builder b) {
        this.appId = b.appId;
        this.customController = b.customController;
    }

    public String getAppId() { return appId; }

    public NGCustomController getCustomController() { return customController; }

    public static class Builder {
        private String appId;
        private NGCustomController customController;

        public Builder setAppId(String appId) { this.appId = appId; return this; }

        public Builder setCustomController(NGCustomController controller) { this.customController = controller; return this; }

        public NGAdConfig build() { return new NGAdConfig(this); }
    }
}
