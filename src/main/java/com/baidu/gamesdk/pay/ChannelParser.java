/*
 * Turns the server's PaymentChannel field into PayChannel objects, each holding ConfigParam
 * entries built by parseParam. The field may be a JSON array or a string holding one. parseParam
 * fills the common fields for every type and attaches a type-specific value object only for the
 * game-card and recharge-card types. Any exception during parsing makes parse return null instead
 * of a partial list.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析支付渠道列表。PaymentChannel 为渠道数组（或其JSON文本）：
 * {Name, Type, MarkType, Params:[{Name, Code, Url, Label, Desc, Hint, MinAmount, MaxAmount, Ids:[..]}]}；
 * 游戏卡（GameCardPay）的参数另有 Id, CashValues, GiftValues, Ratio, Amounts，
 * 话费充值卡（RechargeCardPay）的每种卡一个参数，Desc 为卡名、Hint 为提示，另有 Amounts,
 * CardNoLengths（卡号长度）, CardPwdLengths（密码长度）。格式错误时返回null。
 */
public class ChannelParser {

    public List<PayChannel> parse(Context context, JSONObject json) {
        try {
            Object value = json.get("PaymentChannel");
            // A string value is tokenized; if it does not parse to an array, the cast throws and
            // the whole parse returns null.
            JSONArray array = value instanceof JSONArray ? (JSONArray) value
                    : (JSONArray) new JSONTokener(value.toString()).nextValue();
            List<PayChannel> channels = new ArrayList<PayChannel>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PayChannel channel = new PayChannel();
                channel.setName(JsonUtils.getString(item, "Name"));
                channel.setType(JsonUtils.getString(item, "Type"));
                // optInt yields 0 when MarkType is missing.
                channel.setMarkType(item.optInt("MarkType"));
                List<ConfigParam<?>> params = new ArrayList<ConfigParam<?>>();
                JSONArray paramArray = JsonUtils.getJsonArray(item, "Params");
                // A missing Params array leaves the channel with an empty param list rather than
                // failing.
                for (int j = 0; paramArray != null && j < paramArray.length(); j++) {
                    // Each param is parsed with its channel's type so that it can carry the
                    // matching value object.
                    params.add(parseParam(channel.getType(), paramArray.getJSONObject(j)));
                }
                channel.setParams(params);
                channels.add(channel);
            }
            return channels;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ConfigParam<?> parseParam(String type, JSONObject json) {
        ConfigParam<Object> param = new ConfigParam<Object>();
        param.setName(JsonUtils.getString(json, "Name"));
        param.setCode(JsonUtils.getString(json, "Code"));
        param.setUrl(JsonUtils.getString(json, "Url"));
        param.setLabel(JsonUtils.getString(json, "Label"));
        param.setDesc(json.optString("Desc"));
        param.setHint(json.optString("Hint"));
        // Missing bounds default to 0 and Long.MAX_VALUE, which places no limit in either
        // direction.
        param.setMinAmount(json.optLong("MinAmount", 0));
        param.setMaxAmount(json.optLong("MaxAmount", Long.MAX_VALUE));
        param.setIds(toLongs(JsonUtils.getJsonArray(json, "Ids")));
        // Types other than these two get no value set on the param.
        if (PayConstants.PayChannelTypes.GAME_CARD_PAY.equals(type)) {
            UserInfo2 card = new UserInfo2();
            card.setId(JsonUtils.getString(json, "Id"));
            card.setCashValues(toInts(JsonUtils.getJsonArray(json, "CashValues")));
            card.setGiftValues(toInts(JsonUtils.getJsonArray(json, "GiftValues")));
            // Ratio defaults to 1.0 when absent.
            card.setRatio(json.optDouble("Ratio", 1.0));
            card.setAmounts(toLongs(JsonUtils.getJsonArray(json, "Amounts")));
            param.setValue(card);
        } else if (PayConstants.PayChannelTypes.RECHARGE_CARD_PAY.equals(type)) {
            PayChannelInfo card = new PayChannelInfo();
            // The card name is copied from the param's Name.
            card.setName(param.getName());
            card.setAmounts(toLongs(JsonUtils.getJsonArray(json, "Amounts")));
            // CardPayScreen 由 getCardTypes 取卡号长度, 由 getCardLengths 取密码长度
            card.setCardTypes(toInts(JsonUtils.getJsonArray(json, "CardNoLengths")));
            card.setCardLengths(toInts(JsonUtils.getJsonArray(json, "CardPwdLengths")));
            param.setValue(card);
        }
        return param;
    }

    private static List<Long> toLongs(JSONArray array) {
        List<Long> list = new ArrayList<Long>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // A null array gives an empty list, and an entry that is not numeric becomes 0 instead
            // of failing, e.g. [5,"x"] gives [5,0].
            list.add(array.optLong(i));
        }
        return list;
    }

    private static List<Integer> toInts(JSONArray array) {
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }
}
