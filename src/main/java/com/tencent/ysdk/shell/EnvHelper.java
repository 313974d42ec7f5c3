/*
 * Returns a display label showing whether DebugConfig's current env equals DebugConfig.SANDBOX.
 */
package com.tencent.ysdk.shell;

/**
 * 当前生效的环境
 */
public class EnvHelper {
    public static String getEnvName() {
        return DebugConfig.SANDBOX.equals(DebugConfig.getInstance().getEnv()) ? "沙箱环境" : "正式环境";
    }
}
