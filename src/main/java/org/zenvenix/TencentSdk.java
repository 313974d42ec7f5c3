/*
 * Game-facing YSDK integration: the constructor sets up YSDK and its listeners, and login1 reuses
 * a saved login record or shows the TX_Switch chooser. SetPlatform picks a QQ or WX ISdkImp whose
 * number goes to native code, post bodies and payment. SdkSubmitExtendData1 asks bufaUrl how much
 * is owed, and if that is positive the next recharge1 posts it to getUrl instead of opening
 * payment. Static fields hold the URLs, numbers and flags used by PostOrder and TX_Switch.
 */
package org.zenvenix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.liujin.nativelib.NativeSdk;
import com.liujin.publiclib.BaseSdk;
import com.liujin.publiclib.GameActivity;
import com.liujin.publiclib.HttpUtil;
import com.liujin.tencentlib.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public abstract class TencentSdk extends BaseSdk {
	/**
	 * Both URLs start empty, and the posting methods use whatever value they hold.
	 */
	public static String getUrl = "";  //“正式服”通知URL
	protected static String bufaUrl = "";  //“正式服”补发URL
	protected static final String test_getUrl = "http://203.0.113.10:7007/centerappstore/tencentNotify.jsp";  //“测试服”通知URL
	protected static final String test_bufaUrl = "http://203.0.113.10:7007/centerappstore/tencentQuery.jsp";  //“测试服”补发URL
	
	/**
	 * Set by SetPlatform from the chosen ISdkImp; getSDKNum falls back to it when no ISdkImp
	 * exists yet.
	 */
	public static ePlatform platform;
	public static boolean BLogin;

	private ProgressDialog mAutoLoginWaitingDlg;
	private SdkState sdkState;
	private YSDKCallback ysdkCallback;
	private YsdkLoginConfig ysdkLoginConfig;
	protected static int QQ_SdkNum;
	protected static int WX_SdkNum;
	private ISdkImp sdk;

	/**
	 * These numbers are read when setPlatform creates TencentQQSdk or TencentWXSdk, so set them
	 * before a platform is chosen.
	 */
	public static void setSdkNum(int qq_num, int wx_num) {
		QQ_SdkNum = qq_num;
		WX_SdkNum = wx_num;
	}

	public TencentSdk(GameActivity activity) {
		super(activity);
		this.TAG = "TencentSdk";
		initTencentSDK();
		isInit = true;

	}

	@Override
	protected void login1() {
		// A stored player id means a login already happened, so YSDK is not touched.
		if (playerId != null)
			return;
		BLogin = true;

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserLoginRet ret = new UserLoginRet();
				YSDKApi.getLoginRecord(ret);
				// A flag of 0 is taken as a usable record: the platform is set without a new YSDK
				// login, and the saved open_id and access token go straight to LoginGame.
				if (ret.flag == 0) {
					SetPlatform(ePlatform.getEnum(ret.platform), false);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LoginGame(ret.open_id, ret.getAccessToken());
					// setAntiAddictGameStart is skipped when getLoginType returns 2.
					if (ret.getLoginType() != 2)
						YSDKApi.setAntiAddictGameStart(); 
				} else {
					// 没有可用的登录记录，显示QQ/微信选择界面
					TX_Switch.setInstance(gameActivity);
					TX_Switch.shareInstance().ShowTxSitch();

				}

			}
		});

	}

	/**
	 * setPlatform swaps the ISdkImp and reports its number to native code. doExecute true also
	 * starts YSDKApi.login, as the chooser buttons do, while the login-record path passes false.
	 */
	protected void SetPlatform(ePlatform ep, boolean doExecute) {
		setPlatform(ep);
		platform = sdk.getPlatform();
		if (doExecute)
			YSDKApi.login(ep);
	}

	@Override
	protected void logout1() {
		playerId = null;
		YSDKApi.logout();
	}

	/**
	 * Unlike logout1, this does nothing when no player is set and also calls nativegoBackLogin.
	 */
	protected void sdklogout() {
		if (playerId == null)
			return;

		playerId = null;
		YSDKApi.logout();
		nativegoBackLogin();

	}

	protected void LoginGame(final String loginname, final String longinPas) {
		// playerId is set before the posted native call runs, so a second login1 returns early
		// even while that call is pending.
		playerId = loginname;
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				NativeSdk.nativeSDKLogining(loginname, longinPas);
			}
		});

		Log.d("YSDKCallback", "playerId=" + playerId);
		Log.d("YSDKCallback", "sdkNum=" + sdk.getSdkNum());
		// Only whether the token is null is logged, never its value.
		Log.d("YSDKCallback", "longinPas=" + (longinPas != null ? "***" : null));
	}
	
	public String getPlayerId() {
		return playerId;
	}

	protected void initTencentSDK() {
		YSDKApi.init(true);
		YSDKApi.start();
		ysdkCallback = new YSDKCallback(this);
		YSDKApi.setBuglyListener(ysdkCallback); // 设置异常上报回调
		YSDKApi.setUserListener(ysdkCallback); // 设置账号回调
		YSDKApi.setAntiAddictListener(ysdkCallback); // 设置防沉迷回调
		YSDKApi.setAntiRegisterWindowCloseListener(ysdkCallback); // 设置防沉迷注册页被关闭后的回调
		ysdkLoginConfig = new YsdkLoginConfig.Builder()
				.configYsdkAutoLogin(true).configSkipYsdkAntiAddiction(false)
				.configYsdkAntiAddictionDialog(true)
				.configLoginPlatform(ePlatform.QQ, ePlatform.WX)
				.configShowCloseButton(true)
				.configShowLoginFailToast(true)
				.configLoginUiOrientation(
						YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE)
				.create();
	}

	public void changeSdkState() {
		sdkState.changeState();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		YSDKApi.onActivityResult(requestCode, resultCode, data);

	}

	public void setPlatform(int num) {
		setPlatform(ePlatform.getEnum(num));
	}

	public void setPlatform(ePlatform p) {
		// Values other than QQ and WX keep the current ISdkImp, and the nativesetsdknum call below
		// needs one to exist.
		if (p == ePlatform.QQ) {
			setIQQSdk();
		} else if (p == ePlatform.WX) {
			setIWxSdk();
		}
		nativesetsdknum(sdk.getSdkNum());
	}

	private void setIQQSdk() {
		sdk = new TencentQQSdk(QQ_SdkNum);
	}

	private void setIWxSdk() {
		sdk = new TencentWXSdk(WX_SdkNum);
	}

	public void setSdkState(SdkState state) {
		this.sdkState = state;
	}

	public SdkState getSdkNoInitState() {
		return new SdkNoInitState(this);
	}

	public SdkState getSdkHasInitState() {
		return new SdkHasInitState(this);
	}

	public SdkState getSdkHasLoginState() {
		return new SdkHasLoginState(this);
	}

	public SdkState getSdkHasLogoutState() {
		return new SdkHasLogoutState(this);
	}

	public void setYsdkLoginConfig(YsdkLoginConfig ysdkLoginConfig) {
		this.ysdkLoginConfig = ysdkLoginConfig;
	}

	public YsdkLoginConfig getYsdkLoginConfig() {
		return ysdkLoginConfig;
	}

	public void setYsdkCallback(YSDKCallback ysdkCallback) {
		this.ysdkCallback = ysdkCallback;
	}

	public YSDKCallback getYsdkCallback() {
		return ysdkCallback;
	}

	@Override
	public void onDestroy() {
		YSDKApi.setAntiAddictGameEnd(); 
	}

	/**
	 * With an ISdkImp, the number comes from it. Otherwise the static platform picks QQ_SdkNum or
	 * WX_SdkNum and also sets the inherited sdkName and SdkNum, treating any non-QQ platform,
	 * including null, as WX.
	 */
	protected int getSDKNum() {
		if (sdk != null) {
			return sdk.getSdkNum();
		}
		if (platform == ePlatform.QQ) {
			sdkName = "QQ";
			SdkNum = QQ_SdkNum;
		} else {
			sdkName = "微信";
			SdkNum = WX_SdkNum;
		}
		return SdkNum;
	}

	public void showDialog(String s, String s1) {
		getGameActivity().showDialog(s, s1);
	}

	/**
	 * Set by SdkSubmitExtendData1 and consumed by the next recharge1.
	 */
	private static boolean BBuDan;
	private static int bunum;

	@Override
	protected void SdkSubmitExtendData1(int type, String dataType, String name,
			String level, String vip, String serverId, String roleId) {
		bunum = getRechageNum1();
		BBuDan = bunum > 0;
	}

	@Override
	protected int getRechageNum1() {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// Example: open_id o, pay token t, pf p, pf_key k and number 3 give
		// openid=o&openkey=t&pf=p&pfkey=k&peersite=3. The trimmed reply is parsed as an int, and a
		// reply that is not a number yields 0.
		String postData = "openid=" + ret.open_id + "&openkey="
				+ ret.getPayToken() + "&pf=" + ret.pf + "&pfkey=" + ret.pf_key
				+ "&peersite=" + sdk.getSdkNum();
		try { 
			String getData = new String(postData.getBytes(), "utf-8");
			String result = HttpUtil.doPost(bufaUrl,
					getData);
			return Integer.parseInt(result.trim());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;

	}

	@Override
	protected void bufaRecharge1(int bunum, String orderid) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		// money carries the amount from getRechageNum1, orderid is whatever the caller passes, and
		// the reply is not read.
		String postData = "orderid=" + orderid + "&money=" + bunum
				+ "&openid=" + ret.open_id + "&openkey=" + ret.getPayToken()
				+ "&pf=" + ret.pf + "&pfkey=" + ret.pf_key + "&peersite="
				+ sdk.getSdkNum();
		String getData;
		 try {
		 getData = new String(postData.getBytes(), "utf-8");
		 HttpUtil.doPost(getUrl, getData);
		 } catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
		 }
	}

	@Override
	protected void recharge1(String developer, String cpOrderid, float price,
			int duihuanbi, String currencyname, String sdkString) {
		// When an amount is owed, this call is spent on the bufa post: currencyname is passed as
		// the order id, a dialog is shown, the flag is cleared and no payment starts.
		if (BBuDan) {
			bufaRecharge1(bunum, currencyname);
			gameActivity.showDialog("提示", "补发充值成功，请到游戏中查看！");
			BBuDan = false;
			return;
		}

		 // The goldcoin01 drawable is PNG-encoded at quality 100 and passed to YSDKApi.recharge as
		 // the item picture.
		 Bitmap bmp = BitmapFactory.decodeResource(gameActivity.getResources(),
		 R.drawable.goldcoin01);
		 ByteArrayOutputStream output = new ByteArrayOutputStream();
		 bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		 byte[] pic = output.toByteArray();

		// price is scaled by 100 and truncated to an int: 6.5 becomes 650 and 0.999 becomes 99.
		YSDKApi.recharge("1", (int )(price * 100) + "", false, pic,
				 currencyname ,  ysdkCallback);

	}
	
	public void setInit(boolean value) {
		isInit = value;
	}
	
	public boolean hasPlayerId() {
		return playerId != null;
	}
	
	public void setPlayerIdEmpty() {
		playerId = null;
	}

}
