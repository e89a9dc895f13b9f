package com.talvavia.lib.clip;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int back_btn_normal = 2131231227;

        private drawable() {
        }
    }

    public static final class id {
        public static final int clip_image_view = 2131296947;
        public static final int clip_tl = 2131296950;
        public static final int clip_title_back_image = 2131296948;
        public static final int clip_title_right_text = 2131296949;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_clip = 2131492897;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755159;
        public static final int cl_use = 2131755229;

        private string() {
        }
    }
}
