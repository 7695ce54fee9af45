package cn.tellevel.qysdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int clean = 0x7f0800a7;
        public static final int yq_logo = 0x7f0800ab;
        public static final int yqyx_bg_shape_gradual_black = 0x7f0800ac;
        public static final int yqyx_btn_shape_orange_line = 0x7f0800ad;
        public static final int yqyx_btn_shape_orange_radian = 0x7f0800ae;
        public static final int yqyx_btn_shape_orange_radian_deep = 0x7f0800af;
        public static final int yqyx_floatmsg_left = 0x7f0800b0;
        public static final int yqyx_floatmsg_right = 0x7f0800b1;
        public static final int yqyx_floatwindow_shake = 0x7f0800b2;
        public static final int yqyx_floatwindow_shake_1 = 0x7f0800b3;
        public static final int yqyx_floatwindow_shake_2 = 0x7f0800b4;
        public static final int yqyx_hidefloat_orange_icon = 0x7f0800b5;
        public static final int yqyx_hidefloat_white_icon = 0x7f0800b6;
        public static final int yqyx_ic_privacy_cache_brush = 0x7f0800b7;
        public static final int yqyx_selector_float_hint_cancel = 0x7f0800b8;
        public static final int yqyx_selector_float_hint_confirm = 0x7f0800b9;
        private drawable() {
        }
    }
    public static final class style {
        public static final int yqyx_dialog_style = 0x7f0e01fc;
        private style() {
        }
    }
    public static final class layout {
        public static final int yqyx_float_hide_confirm = 0x7f0c003b;
        public static final int yqyx_float_hidetipsview = 0x7f0c003c;
        public static final int yqyx_float_view = 0x7f0c003d;
        private layout() {
        }
    }
    public static final class id {
        public static final int yqyx_float_hide_confirm_view = 0x7f090103;
        public static final int yqyx_float_hint_anim = 0x7f090104;
        public static final int yqyx_float_hint_cancel = 0x7f090105;
        public static final int yqyx_float_hint_confirm = 0x7f090106;
        public static final int yqyx_float_hint_tv = 0x7f090107;
        public static final int yqyx_float_image = 0x7f090108;
        public static final int yqyx_float_msg_left = 0x7f090109;
        public static final int yqyx_float_msg_right = 0x7f09010a;
        public static final int yqyx_float_msgview_left = 0x7f09010b;
        public static final int yqyx_float_msgview_right = 0x7f09010c;
        public static final int yqyx_hideView_close = 0x7f09010d;
        public static final int yqyx_hideView_rl = 0x7f09010e;
        public static final int yqyx_hideView_text = 0x7f09010f;
        private id() {
        }
    }
}
