package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: an anti-addiction instruction handed to the game.
 */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    public AntiAddictRet(SingleInstructionModel model, String traceId) {
        type = model.type;
        modal = model.modal;
        title = model.title;
        content = model.msg;
        url = model.url;
    }
}
