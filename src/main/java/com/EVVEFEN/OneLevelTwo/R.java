package com.EVVEFEN.OneLevelTwo;

/** Minimal R replacement for the app source root. */
public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f13002e;
        private string() {}
    }

    public static final class drawable {
        public static int app_banner = 0x7f08008e;
        private drawable() {}
    }

    public static final class mipmap {
        public static int app_icon = 0x7f100001;
        public static int app_icon_round = 0x7f100002;
        public static int ic_launcher_background = 0x7f100008;
        public static int ic_launcher_foreground = 0x7f100009;
        private mipmap() {}
    }
}
