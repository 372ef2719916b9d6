/*
 * Turns a message into the JSON object sent back.
 */
package com.xl.module.retClient.sendMsg;

import org.json.JSONObject;

public interface ISendMsgVo {
    JSONObject toJobj();
}
