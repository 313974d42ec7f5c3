package com.tencent.tmgp.xiayi;

public final class R {
    private R() {
    }

    public static final class mipmap {
        public static int icon = 2131558400;

        private mipmap() {
        }
    }
}
