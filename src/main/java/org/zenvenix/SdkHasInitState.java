/*
 * State after init: login opens the YSDK login UI with the sdk's stored config, activity and
 * callback unless a player id is already set. changeState moves the sdk to a new logged-in state.
 */
package org.zenvenix;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Sdk初始化了状态
 */
public class SdkHasInitState extends SdkState {
	public SdkHasInitState(TencentSdk sdk) {
		super(sdk);
	}

	@Override
	public void init() {
	}
	
	@Override
	public void login() { 
		if(sdk.hasPlayerId()) return;
		TencentSdk.BLogin = true;
		YSDKApi.loginWithUi(sdk.getYsdkLoginConfig(), sdk.getGameActivity(), sdk.getYsdkCallback());
	}

	@Override
	public void logout() {
	}

	@Override
	public void changeState() {
		sdk.setSdkState(sdk.getSdkHasLoginState());
	}
}
