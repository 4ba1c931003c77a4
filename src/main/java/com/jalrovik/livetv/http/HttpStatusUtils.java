/*
 * Sorts parsed server replies by the string in their "status" field and shows a reply's "data"
 * text as a short toast. Both checks return false when "status" is absent, and return false for
 * any status other than their own code.
 */
package com.jalrovik.livetv.http;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 200 正常 201 无数据
 */
public class HttpStatusUtils {

    public boolean isSuccess(JSONObject jo) throws JSONException {
        if (!jo.has("status"))
            return false;

        if (jo.getString("status").equals("200")) {
            return true;

        } else {
            return false;

        }
    }

    public boolean isNoData(JSONObject jo) throws JSONException {
        if (!jo.has("status"))
            return false;

        if (jo.getString("status").equals("201")) {
            return true;

        } else {
            return false;

        }
    }

    /**
     * Throws JSONException before any toast is built when the "data" key is missing.
     */
    public void toast(Context mContext, JSONObject jo) throws JSONException {
        Toast.makeText(mContext, jo.getString("data"),
                Toast.LENGTH_SHORT).show();
    }
}
