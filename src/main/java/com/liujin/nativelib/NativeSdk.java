package com.liujin.nativelib;

/**
 * 游戏native层（libxiayi）的登录入口
 */
public class NativeSdk {
	/**
	 * 把平台账号交给游戏
	 */
	public static native void nativeSDKLogining(String openid, String token);
}
