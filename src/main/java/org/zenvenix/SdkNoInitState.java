/*
 * Starting state. Its init marks the sdk initialized, initializes YSDK and builds a landscape
 * login config offering ePlatform.QQ and ePlatform.WX with auto-login and the anti-addiction
 * dialog. It registers one YSDKCallback for four listeners and stores the config and callback on
 * the sdk.
 */
package org.zenvenix;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;

/**
 * Sdk没有初始化的状态
 */
public class SdkNoInitState extends SdkState {

	public SdkNoInitState(TencentSdk sdk) {
		super(sdk);
	}

	@Override
	public void init() {
		sdk.setInit(true);
		YSDKApi.init(true);
		YsdkLoginConfig ysdkLoginConfig = new YsdkLoginConfig.Builder()
				.configYsdkAutoLogin(true)
				.configSkipYsdkAntiAddiction(false)
				.configYsdkAntiAddictionDialog(true)
				.configLoginPlatform(ePlatform.QQ, ePlatform.WX)
				.configShowCloseButton(true)
				.configShowLoginFailToast(true)
				.configLoginUiOrientation
					(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE)
				.create();
		YSDKCallback ysdkCallback = new YSDKCallback(sdk);
		YSDKApi.setBuglyListener(ysdkCallback);
		YSDKApi.setAntiAddictListener(ysdkCallback);
		YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallback);
		YSDKApi.setUserListener(ysdkCallback);
		sdk.setYsdkCallback(ysdkCallback);
		sdk.setYsdkLoginConfig(ysdkLoginConfig);
		// The state change comes last, so the init state finds the config and callback already
		// stored.
		sdk.setSdkState(sdk.getSdkHasInitState());
	}

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}
}
