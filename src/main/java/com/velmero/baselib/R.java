package com.velmero.baselib;

public final class R {

    private R(){}

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f110035;
    }

    public static final class style {
        private style() {
        }

        public static final int ActivityTranslucent = 0x7f120000;
        public static final int DialogTransparent = 0x7f1200e7;
    }

    public static final class xml {
        private xml() {
        }

        public static final int util_code_provider_paths = 0x7f140007;
    }
}
