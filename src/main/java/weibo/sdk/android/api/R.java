package weibo.sdk.android.api;

public final class R {
    public static final class dimen {
        public static int activity_horizontal_margin=0x7f06000a;
        public static int weibosdk_dialog_bottom_margin=0x7f060009;
        public static int weibosdk_dialog_left_margin=0x7f060006;
        public static int weibosdk_dialog_right_margin=0x7f060008;
        public static int weibosdk_dialog_top_margin=0x7f060007;
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020045;
        public static int weibosdk_dialog_bg=0x7f0200fd;
    }
    public static final class id {
        public static int action_settings=0x7f05012f;
    }
    public static final class layout {
        public static int activity_main=0x7f030002;
    }
    public static final class menu {
        public static int main=0x7f0c0000;
    }
    public static final class string {
        public static int app_name=0x7f070006;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f080000;
        public static int AppTheme=0x7f080001;
    }
}
