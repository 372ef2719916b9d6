/*
 * Built by setters, then serialized once by toJobj. The api and code fields must be set before
 * that call, since their getValue is called unconditionally.
 */
package com.xl.module.retClient.sendMsg;

import com.xl.module.retClient.model.Api4Client;
import com.xl.module.retClient.model.CodeStar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to the game: {"api":id,"code":code,"msg":json string}.
 */
public class SendMsgVo implements ISendMsgVo {
    private Api4Client api;
    private CodeStar code;
    private String msg;

    public void setApi(Api4Client api) {
        this.api = api;
    }

    public void setCode(CodeStar code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public JSONObject toJobj() {
        JSONObject json = new JSONObject();
        try {
            json.put("api", api.getValue());
            json.put("code", code.getValue());
            // In org.json, putting a null msg removes the key, so the object then has only api and
            // code.
            json.put("msg", msg);
        } catch (JSONException e) {
            // The error is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
