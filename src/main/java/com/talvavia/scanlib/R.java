package com.talvavia.scanlib;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int qr_code_bg = 2131232972;
        public static final int qrcode_delete_icon = 2131232973;
        public static final int qrcode_delete_icon_press = 2131232974;
        public static final int scan_line = 2131233139;
        public static final int sel_ic_qrcode_close = 2131233165;
        public static final int shadow = 2131233197;

        private drawable() {
        }
    }

    public static final class id {
        public static final int BaseQuickAdapter_dragging_support = 2131296278;
        public static final int BaseQuickAdapter_swiping_support = 2131296279;
        public static final int BaseQuickAdapter_viewholder_support = 2131296280;
        public static final int capture_container = 2131296760;
        public static final int capture_crop_view = 2131296761;
        public static final int capture_mask_bottom = 2131296762;
        public static final int capture_mask_left = 2131296763;
        public static final int capture_mask_right = 2131296764;
        public static final int capture_mask_top = 2131296765;
        public static final int capture_preview = 2131296766;
        public static final int capture_scan_line = 2131296767;
        public static final int close_iv = 2131296956;
        public static final int decode = 2131297122;
        public static final int decode_failed = 2131297123;
        public static final int decode_succeeded = 2131297124;
        public static final int quit = 2131299607;
        public static final int restart_preview = 2131299705;
        public static final int result_image = 2131299706;
        public static final int result_text = 2131299707;
        public static final int return_scan_result = 2131299708;
        public static final int scen_content = 2131299871;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_capture = 2131492896;
        public static final int activity_result = 2131492909;

        private layout() {
        }
    }

    public static final class raw {
        public static final int qrcode_found = 2131689569;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755159;
        public static final int sc_camera_open_error_try_later = 2131755585;
        public static final int sc_confirm = 2131755586;
        public static final int sc_rich_scan = 2131755587;

        private string() {
        }
    }

    public static final class style {
        public static final int Anim_scale = 2131820548;
        public static final int PublicDialogActivityStyle = 2131820868;

        private style() {
        }
    }

    public static final class anim {
        public static final int dialog_activity_scale_in = 2130772009;
        public static final int dialog_activity_scale_out = 2130772010;

        private anim() {
        }
    }
}
