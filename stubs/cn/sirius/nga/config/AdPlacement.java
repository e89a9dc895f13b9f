/* Stand-in for the Ali NGA ad SDK (cn.sirius.nga), which is not available: it has no ad; only the members the app calls. */
package cn.sirius.nga.config;

/** One ad request: slot (code) id, orientation and accepted image size. */
public class AdPlacement {
    private final String codeId;
    private final int orientation;
    private final int acceptedWidth;
    private final int acceptedHeight;

    private AdPlacement(Builder b) {
        codeId = b.codeId;
        orientation = b.orientation;
        acceptedWidth = b.width;
        acceptedHeight = b.height;
    }

    public String getCodeId() { return codeId; }

    public static class Builder {
        private String codeId;
        private int orientation;
        private int width;
        private int height;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public Builder setOrientation(int orientation) { this.orientation = orientation; return this; }

        public Builder setImageAcceptedSize(int width, int height) { this.width = width; this.height = height; return this; }

        public AdPlacement build() { return new AdPlacement(this); }
    }
}
