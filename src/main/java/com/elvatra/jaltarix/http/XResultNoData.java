/*
 * Parses a server reply shaped as code, msg and an optional data object, for calls where only
 * success or failure matters. Both constructors treat code 5 as a demand to sign in again and open
 * the login screen as a side effect of parsing. Text that is not a JSON object yields code -1 and
 * a fixed failure message instead of throwing.
 */
package com.elvatra.jaltarix.http;

import android.content.Context;
import android.content.Intent;

import com.elvatra.jaltarix.factory.UserInfoFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class XResultNoData {

    public String msg;
    public int code;

    /**
     * Stays null when the reply has no "data" object, and is only filled by the single-argument
     * constructor.
     */
    public JSONObject data;

    public XResultNoData(String s){
        try {
            JSONObject object = new JSONObject(s);
            this.msg = object.optString("msg");
            // optInt gives 0 when "code" is missing or not numeric, so such a reply reads as
            // success.
            this.code = object.optInt("code");
            if(code == 5 ){
                UserInfoFactory.startLoginActivity();
            }

            data = object.optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
            this.code = -1;
            this.msg = "获取数据失败";
        }

    }

    /**
     * Unlike the other constructor, this one starts the login activity from the supplied context
     * with only the checkState extra and no intent flags, and leaves data unset.
     */
    public XResultNoData(String s, Context context){
        try {
            JSONObject object = new JSONObject(s);
            this.msg = object.optString("msg");
            this.code = object.optInt("code");
            if(code == 5 ){
                try {
                    Class<?> clz;
                    clz = Class.forName("com.jaltarix.kjf.activity.user.LoginActivity");
                    Intent intent = new Intent(context, clz);
                    intent.putExtra("checkState", true);
                    context.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.code = -1;
            this.msg = "获取数据失败";
        }
    }





    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
