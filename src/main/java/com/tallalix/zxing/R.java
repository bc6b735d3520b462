package com.tallalix.zxing;

public final class R {
    public static final class style {
        public static final int AppTheme = 0x7f080002;
        public static final int AppBaseTheme = 0x7f080000;
    }
    public static final class string {
        public static final int app_name = 0x7f070020;
    }
    public static final class raw {
        public static final int beep = 0x7f060000;
    }
    public static final class layout {
        public static final int activity_capture = 0x7f030006;
        public static final int activity_result = 0x7f03002a;
    }
    public static final class id {
        public static final int capture_container = 0x7f0c0025;
        public static final int capture_crop_view = 0x7f0c0026;
        public static final int capture_preview = 0x7f0c0024;
        public static final int capture_scan_line = 0x7f0c0027;
        public static final int result_image = 0x7f0c00df;
        public static final int result_text = 0x7f0c00e0;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f0200ec;
        public static final int qr_code_bg = 0x7f020180;
        public static final int scan_line = 0x7f020187;
    }
}
