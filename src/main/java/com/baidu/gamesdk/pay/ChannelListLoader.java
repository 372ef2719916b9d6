/*
 * Fetches the payment channel list from the server and delivers it parsed. loadChannels hands a
 * Runnable to the inherited execute, and that task sends a channel request through HttpExecutor. A
 * successful, non-null reply is parsed with ChannelParser and reported with code 0. Any other
 * reply is reported with Integer.MIN_VALUE and a null list. Nothing is written to the JSON store.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

import java.util.List;

import org.json.JSONObject;

public class ChannelListLoader extends JsonFileStore {

    public void loadChannels(Context context, ICallback<List<PayChannel>> callback) {
        execute(new ChannelListTask(context, callback));
    }

    class ChannelListTask implements Runnable {
        private ICallback<List<PayChannel>> callback;
        private Context context;

        ChannelListTask(Context context, ICallback<List<PayChannel>> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void run() {
            requestChannels();
        }

        private void requestChannels() {
            PaymentChannelRequest request = PaymentChannelRequest.getCuid(context);
            HttpExecutor.getInstance().send(request, new ICallback<JSONObject>() {
                @Override
                public void onCallback(int resultCode, String resultDesc, JSONObject content) {
                    handleResponse(resultCode, resultDesc, content);
                }

                public void handleResponse(int resultCode, String resultDesc, JSONObject content) {
                    if (resultCode == 0 && content != null) {
                        parseChannels(content);
                    } else {
                        // Integer.MIN_VALUE marks every failure here; the server's resultCode and
                        // description are not forwarded, so the caller sees one code for all of
                        // them.
                        callback.onCallback(Integer.MIN_VALUE, null, null);
                    }
                }
            });
        }

        /**
         * 解析支付渠道列表
         */
        private void parseChannels(JSONObject content) {
            ChannelParser parser = new ChannelParser();
            List<PayChannel> list = parser.parse(context, content);
            // Reports code 0 with whatever list the parser returns, so an empty list is still a
            // success and callers must inspect the list itself.
            callback.onCallback(0, null, list);
        }
    }
}
