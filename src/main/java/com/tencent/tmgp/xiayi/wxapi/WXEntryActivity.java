package com.tencent.tmgp.xiayi.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * 微信登陆和分享用到的回调Activity
 */
public class WXEntryActivity extends YSDKWXEntryActivity {
}
