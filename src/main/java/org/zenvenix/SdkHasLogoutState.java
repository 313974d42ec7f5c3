/*
 * Logged-out state: login switches to a new init state first and then delegates to it, so that
 * state's player-id check applies.
 */
package org.zenvenix;

/**
 * Sdk已经登出了
 */
public class SdkHasLogoutState extends SdkState {

	public SdkHasLogoutState(TencentSdk sdk) {
		super(sdk);
	}

	@Override
	public void init() {
	}

	@Override
	public void login() {
		SdkState sdkHasInitState = sdk.getSdkHasInitState();
		sdk.setSdkState(sdkHasInitState);
		sdkHasInitState.login();
	}

	@Override
	public void logout() {
	}
}
