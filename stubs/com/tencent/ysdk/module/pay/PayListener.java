package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: the payment callback.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
