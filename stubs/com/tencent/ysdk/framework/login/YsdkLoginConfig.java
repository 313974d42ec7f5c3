package com.tencent.ysdk.framework.login;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the login UI's settings (only the platforms matter here).
 */
public class YsdkLoginConfig {
    public enum YsdkLoginUiOrientation {
        SENSOR_LANDSCAPE
    }

    private ePlatform[] platforms = {ePlatform.QQ};

    public ePlatform[] getLoginPlatforms() {
        return platforms;
    }

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        /**
         * Every Builder setting except configLoginPlatform is ignored in this stub, while the real
         * builder keeps them for its login UI.
         */
        public Builder configYsdkAutoLogin(boolean autoLogin) {
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean show) {
            return this;
        }

        public Builder configLoginPlatform(ePlatform... platforms) {
            config.platforms = platforms;
            return this;
        }

        public Builder configShowCloseButton(boolean show) {
            return this;
        }

        public Builder configShowLoginFailToast(boolean show) {
            return this;
        }

        public Builder configLoginUiOrientation(YsdkLoginUiOrientation orientation) {
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
