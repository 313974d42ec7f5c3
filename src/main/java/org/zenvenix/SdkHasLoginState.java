/*
 * Logged-in state: only logout acts, calling YSDKApi.logout, clearing the player id and switching
 * to a new logged-out state.
 */
package org.zenvenix;

import com.tencent.ysdk.api.YSDKApi;

/**
 * Sdk已经登录了状态
 */
public class SdkHasLoginState extends SdkState {

	public SdkHasLoginState(TencentSdk sdk) {
		super(sdk);
	}

	@Override
	public void init() {
	}

	@Override
	public void login() {
	}

	@Override
	public void logout() {
		YSDKApi.logout();
		sdk.setPlayerIdEmpty();
		sdk.setSdkState(sdk.getSdkHasLogoutState());
	}

}
