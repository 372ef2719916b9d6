/*
 * Requests one page of order history and parses the reply into a BeanOrderPage. create fills every
 * query field and the action code, and buildRequestJson sends them unchanged under fixed keys.
 * parseResult checks the page count, the array and each order before building the page, and any
 * invalid order rejects the whole response rather than being skipped.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanOrderPageRequest extends ApiRequest<BeanOrderPage> {

    /**
     * 查询订单
     */
    private static final short ORDER_CODE = 302;

    private String accessToken;
    private String orderType;
    private String orderTime;
    private String pageSize;
    private String pageIndex;

    protected BeanOrderPageRequest(Context context, String url, 
            SdkCore sdkCore) {
        super(context, url, sdkCore);
    }

    /**
     * All query values are strings sent unchanged, with no range check on page size or index here;
     * the body is AES encrypted.
     */
    public static BeanOrderPageRequest create(Context context, String accessToken, 
            String orderType, String orderTime, String pageSize, String pageIndex) {
        BeanOrderPageRequest request = new BeanOrderPageRequest(context, 
                "https://api.payment.example/game/call", SdkCore.getInstance());
        request.setEncryptType(ENCRYPT_AES);
        request.setActCode(ORDER_CODE);
        request.accessToken = accessToken;
        request.orderType = orderType;
        request.orderTime = orderTime;
        request.pageSize = pageSize;
        request.pageIndex = pageIndex;
        return request;
    }

    @Override
    protected JSONObject buildRequestJson(SdkCore sdkCore) throws JSONException {
        // Starts from an empty object, unlike CashRequest, so no user id or payment fields are
        // added. A null value leaves its key out, because JSONObject.put removes the key for null.
        JSONObject objData = new JSONObject();
        objData.put("AccessToken", accessToken);
        objData.put("OrderType", orderType);
        objData.put("OrderTime", orderTime);
        objData.put("PageSize", pageSize);
        objData.put("PageIndex", pageIndex);
        return objData;
    }

    @Override
    protected boolean parseResult(SdkCore sdkCore, int responseCode,
            Pair2<String, BeanOrderPage> errorAndResult, JSONObject objData) {
        // A non-zero response code returns true without setting a result.
        if (responseCode != 0)
            return true;

        Number totalPage = JsonUtils.getNumber(objData, "TotalPage");
        if (totalPage == null) {
            errorAndResult.first = getAbsentMessage("TotalPage");
            return false;
        }

        JSONArray arrayOrderList = JsonUtils.getJSONArray(objData, "OrderList");
        if (arrayOrderList == null) {
            errorAndResult.first = getAbsentMessage("OrderList");
            return false;
        }

        // For each order, OrderType, OrderSerial, Amount, StartDateTime and Channel are required,
        // and a missing one returns false with its absent message. OrderMoney and ItemName may be
        // missing.
        List<BeanOrder> orderList = new ArrayList<BeanOrder >();
        // An empty OrderList array is valid and yields a page with no orders.
        if (arrayOrderList.length() > 0) {
            for (int index = 0; index < arrayOrderList.length(); index ++) {
                try {
                    JSONObject mapOrderData = arrayOrderList.getJSONObject(index);
                    Number orderTypePage = 
                            JsonUtils.getNumber(mapOrderData, "OrderType");
                    if (orderTypePage == null) {
                        errorAndResult.first = getAbsentMessage("OrderType");
                        return false;
                    }
                    int orderType = orderTypePage.intValue();

                    String orderSerial = 
                            JsonUtils.getString(mapOrderData, "OrderSerial");
                    if (TextUtils.isEmpty(orderSerial)) {
                        errorAndResult.first = getAbsentMessage("OrderSerial");
                        return false;
                    }

                    String amount = 
                            JsonUtils.getString(mapOrderData, "Amount");
                    if (TextUtils.isEmpty(amount)) {
                        errorAndResult.first = getAbsentMessage("Amount");
                        return false;
                    }

                    String startDateTime = 
                            JsonUtils.getString(mapOrderData, "StartDateTime");
                    if (TextUtils.isEmpty(startDateTime)) {
                        errorAndResult.first = getAbsentMessage("StartDateTime");
                        return false;
                    }

                    String channel = 
                            JsonUtils.getString(mapOrderData, "Channel");
                    if (TextUtils.isEmpty(channel)) {
                        errorAndResult.first = getAbsentMessage("Channel");
                        return false;
                    }

                    String orderMoney = 
                            JsonUtils.getString(mapOrderData, "OrderMoney");

                    String itemName = 
                            JsonUtils.getString(mapOrderData, "ItemName");
                    BeanOrder order = new BeanOrder(orderType, orderSerial, amount, startDateTime, 
                            channel, orderMoney, itemName);
                    orderList.add(order);
                } catch (JSONException e) {
                    // An element that is not a JSON object is reported as a format error for the
                    // whole OrderList.
                    errorAndResult.first = getFormatMessage("OrderList");
                    return false;
                }
            }
        }

        // TotalPage is truncated by intValue, so 3.7 becomes 3.
        BeanOrderPage result = new BeanOrderPage(orderList, totalPage.intValue());
        errorAndResult.second = result;
        return true;
    }

    @Override
    protected String getRequestUrl() {
        if (!TextUtils.isEmpty("https://api.payment.example/game/call"))
            return "https://api.payment.example/game/call";
        else
            return super.getRequestUrl();
    }

}
