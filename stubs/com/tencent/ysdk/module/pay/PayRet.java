package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: a payment result.
 */
public class PayRet {
    public int ret = -1;
    public int flag = -1;
    /** 0: paid */
    public int payState = -1;
    public int realSaveNum;
    public String ysdkExtInfo = "";

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState
                + ", realSaveNum=" + realSaveNum + ", ysdkExtInfo=" + ysdkExtInfo + "}";
    }
}
