package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform SDK (YSDK), which is not part of this project: one anti-addiction instruction as the service sends it.
 */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String msg;
    public int modal;
    public String url;

    public SingleInstructionModel(JSONObject json) throws JSONException {
        type = json.getInt("type");
        title = json.getString("title");
        msg = json.getString("msg");
        modal = json.getInt("modal");
        url = json.getString("url");
    }
}
