/*
 * Static entry point that turns payment, order, balance and bank-card calls into requests for the
 * shared HttpExecutor. Almost every method first reads the current UserInfo from the
 * SessionManager2 singleton. If there is no session, or the session is security locked, it returns
 * false and submits nothing. Otherwise it builds a request through a static factory, attaches any
 * ActionDetail, CallbackInfo and StatusListener it was given, submits the request and returns
 * true. A true result only means the request was handed to the executor; the outcome arrives later
 * through the ICallback. queryPayPassword and queryAnnouncements go through ConfigFetcher instead
 * and have no session check.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;

import com.baidu.gamesdk.ICallback;

import java.util.List;

public class OrderRequester {

    public static final int CHANNEL_CODE = 360101;
    public static final int CHANNEL_CODE_BACKUP = 360101;

    /**
     * Private, so the class is used only through its static methods.
     */
    private OrderRequester() {
    }


    /**
     * Returns null when there is no session or the session is security locked; otherwise returns a
     * UserSession built from the current UserInfo. The context argument plays no part in the
     * result.
     */
    public static UserSession getUserSession(Context context) {
        UserInfo userInfo = SessionManager2.getInstance().getSession();
        if (userInfo == null) {
            return null;
        }
        if (userInfo.isSecurityLocked()) {
            return null;
        }
        return UserSession.fromUserInfo(userInfo);
    }

    /**
     * Has no session check. The state value is forwarded unchanged, ConfigFetcher receives the
     * application context rather than the one passed in, and the callback goes through
     * CallbackAdapter.wrap first.
     */
    public static void queryPayPassword(Context context, int state, ICallback<String> callback) {
        new ConfigFetcher().getPayPassword(context.getApplicationContext(), state, CallbackAdapter.wrap(callback));
    }

    /**
     * Like queryPayPassword, this has no session check and no return value, so the caller learns
     * the result only from the callback.
     */
    public static void queryAnnouncements(Context context, ICallback<List<AnnouncementItem>> callback) {
        new ConfigFetcher().getAnnouncement(context.getApplicationContext(), CallbackAdapter.wrap(callback));
    }

    /**
     * The callback is wrapped with CallbackAdapter before submit, as in most methods below.
     */
    public static boolean queryActions(Context context, final ICallback<ActionResult> callback) {

        // Every session-bound method below uses these two checks as its gate: a null session or a
        // security lock returns false before any request object is built.
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        // The access token is fetched from the manager in a separate call after the checks; it is
        // not taken from the UserInfo that was just tested.
        ActionRequest request = ActionRequest.create(context, SessionManager2.getInstance().getAccessToken());
        // Submission is asynchronous, so returning true here says nothing about whether the query
        // will succeed.
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;

    }

    public static boolean queryAccount(Context context, final ICallback<PayState> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        // createAccountQuery selects the account form of AccountBalanceRequest. queryKudian and
        // queryBalance build the same request class through other factories, and each casts the
        // bean to its own result type.
        AccountBalanceRequest request = AccountBalanceRequest.createAccountQuery(context, SessionManager2.getInstance().getAccessToken());
        // The response bean arrives untyped and is cast to PayState. A null bean passes the cast;
        // a bean of another type throws ClassCastException inside this callback. A new
        // CallbackAdapter wrapper is created for each response.
        ICallback<Object> internalCallback = new ICallback<Object>() {

            @Override
            public void onCallback(int code, String response, Object bean) {
                CallbackAdapter.wrap(callback)
                        .onCallback(code, response, (PayState) bean);
            }
        };
        // The caller's callback is reached only through internalCallback. Any change to how these
        // responses are typed must be made in the anonymous class above, not at this submit call.
        HttpExecutor.getInstance().submit(request, internalCallback);
        return true;
    }

    /**
     * Same flow as queryAccount: the session gate, an AccountBalanceRequest from
     * createKudianQuery, and an untyped internal callback.
     */
    public static boolean queryKudian(Context context, final ICallback<AccountInfo3> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        AccountBalanceRequest request = AccountBalanceRequest.createKudianQuery(context, SessionManager2.getInstance().getAccessToken());
        // Casts the bean to AccountInfo3 before handing it to the wrapped caller callback; a null
        // bean is passed on as null.
        ICallback<Object> internalCallback = new ICallback<Object>() {

            @Override
            public void onCallback(int code, String response, Object bean) {
                CallbackAdapter.wrap(callback)
                        .onCallback(code, response, (AccountInfo3) bean);
            }
        };
        HttpExecutor.getInstance().submit(request, internalCallback);
        return true;
    }

    /**
     * Third balance variant, built with createBalanceQuery; its response bean is treated as a
     * PayDetail.
     */
    public static boolean queryBalance(Context context, final ICallback<PayDetail> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        AccountBalanceRequest request = AccountBalanceRequest.createBalanceQuery(context, SessionManager2.getInstance().getAccessToken());

        // Here the cast target is PayDetail. Everything else matches the internal callback in
        // queryAccount.
        ICallback<Object> internalCallback = new ICallback<Object>() {

            @Override
            public void onCallback(int code, String response, Object bean) {
                CallbackAdapter.wrap(callback)
                        .onCallback(code, response, (PayDetail) bean);
            }
        };

        HttpExecutor.getInstance().submit(request, internalCallback);
        return true;
    }

    /**
     * Standard payment. The request comes from createStandard with configParam and accountInfo.
     * None of the pay methods takes a StatusListener: only the ActionDetail and CallbackInfo are
     * attached.
     */
    public static boolean payStandard(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                      CallbackInfo callbackInfo, ActionDetail listener, final ICallback<AccountPayResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        accountInfo.setToken(accountInfo.getToken());
        AccountPayRequest request = AccountPayRequest.createStandard(context, configParam, accountInfo);
        // Both setters run before submit, so the executor never receives the request without its
        // listener and callback info.
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Discounted payment. Same flow as payStandard, except that the request comes from
     * createDiscounted and there is no setToken call on accountInfo.
     */
    public static boolean payDiscounted(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                        CallbackInfo callbackInfo, ActionDetail listener, final ICallback<AccountPayResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        AccountPayRequest request = AccountPayRequest.createDiscounted(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Coupon payment through createCoupon; otherwise the same steps as payStandard.
     */
    public static boolean payCoupon(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                    CallbackInfo callbackInfo, ActionDetail listener, final ICallback<AccountPayResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        accountInfo.setToken(accountInfo.getToken());
        AccountPayRequest request = AccountPayRequest.createCoupon(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Same steps as payCoupon, with the pay password the person typed in PayPwdDialog.
     */
    public static boolean payWithPassword(Context context, String payPassword, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                          CallbackInfo callbackInfo, ActionDetail listener, final ICallback<AccountPayResult> callback) {
        // This single combined condition has the same effect as the two separate checks the other
        // methods use.
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null || session.isSecurityLocked()) {
            return false;
        }
        AccountPayRequest request = AccountPayRequest.createWithPassword(context, payPassword, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Simple payment through createSimple, following the payStandard steps including the setToken
     * call.
     */
    public static boolean paySimple(Context context, ConfigParam<?> configParam, AccountInfo4 accountInfo,
                                    CallbackInfo callbackInfo, ActionDetail listener, final ICallback<AccountPayResult> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        accountInfo.setToken(accountInfo.getToken());
        AccountPayRequest request = AccountPayRequest.createSimple(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }


    /**
     * From here on, most order methods also take a StatusListener, which is attached with
     * setHandler after setListener and setCallbackInfo. This one builds a CashParameterRequest and
     * reports a CashOrderParams.
     */
    public static boolean requestCashParameter(Context context, ConfigParam<?> configParam,
                                               StatusListener handler, CallbackInfo callbackInfo,
                                               ActionDetail listener, AccountInfo4 accountInfo,
                                               final ICallback<CashOrderParams> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CashParameterRequest request = CashParameterRequest.create(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        // The parameter named handler is a StatusListener; setHandler is where each order method
        // attaches its StatusListener.
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Cash order request with the same parameter order and wiring as requestCashParameter. The
     * callback is not declared final because no anonymous class captures it.
     */
    public static boolean requestCashOrder(Context context, ConfigParam<?> configParam, StatusListener handler,
                                           CallbackInfo callbackInfo, ActionDetail listener, AccountInfo4 accountInfo,
                                           ICallback<CashOrderResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CashOrderRequest request = CashOrderRequest.create(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * The parameter names differ from the methods above. The StatusListener called listener goes
     * to setHandler, and the ActionDetail called actionDetail goes to setListener. The wiring is
     * the same as requestCashOrder under other names.
     */
    public static boolean requestCashJump(Context context, ConfigParam<?> configParam,
                                          StatusListener listener, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo, final ICallback<CashJumpResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CashJumpRequest request = CashJumpRequest.create(context, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(listener);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Jump request built by PayJumpRequest.create, wired like requestCashJump, with a
     * PayJumpResult as the result.
     */
    public static boolean requestPayJump(Context context, ConfigParam<?> configParam,
                                         StatusListener listener, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo, final ICallback<PayJumpResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        PayJumpRequest request = PayJumpRequest.create(context, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(listener);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Second cash-jump form: CashJumpRequest2 built with createCashJumpRequest, reporting a
     * CashJumpResult2, with the same setter wiring as requestCashJump.
     */
    public static boolean requestCashJumpV2(Context context, ConfigParam<?> configParam,
                                            StatusListener listener, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo, final ICallback<CashJumpResult2> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CashJumpRequest2 request = CashJumpRequest2.createCashJumpRequest(context, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(listener);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Withdrawal using a card number and card password. configParam is typed to PayChannelInfo
     * here, where most methods accept any ConfigParam.
     */
    public static boolean withdrawCard(Context context, ConfigParam<PayChannelInfo> configParam, StatusListener listener,
                                       CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                       String cardNo, String cardPw, final ICallback<CashOrderResult4> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        PayWithdrawRequest request = PayWithdrawRequest.newWithdrawRequest(context, configParam, accountInfo);
        // The factory does not receive the card number or password, so both must be set on the
        // request here, before submit.
        request.setCardNo(cardNo);
        request.setCardPwd(cardPw);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(listener);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Second cash-order form, CashOrderRequest2, with the same parameter order and wiring as
     * requestCashOrder and a CashOrderResult2 as the result.
     */
    public static boolean requestCashOrder2(Context context, ConfigParam<?> configParam, StatusListener handler,
                                            CallbackInfo callbackInfo, ActionDetail listener, AccountInfo4 accountInfo,
                                            ICallback<CashOrderResult2> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CashOrderRequest2 request = CashOrderRequest2.create(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Card payment that mirrors withdrawCard step for step. The differences are that configParam
     * is typed to UserInfo2 and the request is a PayCardRequest from newPayRequest.
     */
    public static boolean payByCard(Context context, ConfigParam<UserInfo2> configParam, StatusListener listener,
                                    CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                    String cardNo, String cardPw, final ICallback<CashOrderResult4> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        PayCardRequest request = PayCardRequest.newPayRequest(context, configParam, accountInfo);
        request.setCardNo(cardNo);
        request.setCardPwd(cardPw);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(listener);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Requests payment parameters through createPayParameterRequest. The wiring matches
     * requestCashParameter, and the result is a PayParameterResult.
     */
    public static boolean requestPayParameter(Context context, ConfigParam<?> configParam,
                                              StatusListener handler, CallbackInfo callbackInfo,
                                              ActionDetail listener, AccountInfo4 accountInfo,
                                              final ICallback<PayParameterResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        PayParameterRequest request = PayParameterRequest.createPayParameterRequest(context, configParam,
                accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * QqOrderRequest flow. The ActionDetail is named actionDetail and the StatusListener is named
     * handler, and each goes to the usual setter.
     */
    public static boolean requestQqOrder(Context context, ConfigParam<?> configParam,
                                         StatusListener handler, CallbackInfo callbackInfo, ActionDetail actionDetail,
                                         AccountInfo4 accountInfo, final ICallback<QqOrderInfo> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        QqOrderRequest request = QqOrderRequest.create(context, configParam,
                accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * paymentId, channel and channelDescription are handed to WeixinPluginRequest.create
     * unchanged. The rest follows the StatusListener flow, with OrderResponse as the result type.
     */
    public static boolean requestOrderVariant1(Context context, ConfigParam<?> configParam, StatusListener handler,
                                               CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                               final String paymentId, final String channel, String channelDescription, ICallback<OrderResponse> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        WeixinPluginRequest request = WeixinPluginRequest.create(context, configParam, accountInfo,
                paymentId, channel, channelDescription);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Takes the same parameters and gives the same result type as requestOrderVariant1. Only the
     * request class differs (WeixinWalletRequest), so the caller picks the request kind by
     * choosing the method.
     */
    public static boolean requestOrderVariant2(Context context, ConfigParam<?> configParam, StatusListener handler,
                                               CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                               final String paymentId, final String channel, String channelDescription, ICallback<OrderResponse> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        WeixinWalletRequest request = WeixinWalletRequest.create(context, configParam, accountInfo,
                paymentId, channel, channelDescription);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * page and pageSize are turned into decimal strings here, for example page 2 becomes "2".
     * Unlike most methods, the callback is submitted as given, not wrapped with
     * CallbackAdapter.
     */
    public static boolean queryBeanOrders(Context context, String startTime, String endTime,
                                          int page, int pageSize, final ICallback<BeanOrderPage> callback) {

        // The gate is the same as elsewhere. No ActionDetail, CallbackInfo or StatusListener is
        // attached to the history queries.
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        // Builds the page request from the session token plus the raw startTime and endTime
        // strings, which are neither checked nor parsed here.
        BeanOrderPageRequest request = BeanOrderPageRequest.create(context, SessionManager2.getInstance().getAccessToken(),
                startTime, endTime, String.valueOf(page), String.valueOf(pageSize));
        HttpExecutor.getInstance().submit(request, callback);
        return true;
    }

    /**
     * Here page and pageSize reach the request as ints. As in queryBeanOrders, the callback is not
     * wrapped with CallbackAdapter.
     */
    public static boolean queryConsumeOrders(Context context, String startTime, String endTime,
                                             int page, int pageSize, final ICallback<ConsumeOrderPage> callback) {

        // Consume-order history with the same gate as queryBeanOrders; the result type is
        // ConsumeOrderPage.
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        // startTime and endTime are forwarded as given, and their format is left to
        // ConsumeOrderPageRequest. For example, page 2 with pageSize 20 arrives at the factory as
        // the ints 2 and 20.
        ConsumeOrderPageRequest request = ConsumeOrderPageRequest.create(context, SessionManager2.getInstance().getAccessToken(),
                startTime, endTime, page, pageSize);
        HttpExecutor.getInstance().submit(request, callback);
        return true;
    }

    /**
     * Looks up a cash order by the accessKey the caller supplies. The request also carries the
     * session access token, which is read after the gate.
     */
    public static boolean queryCashOrderStatus(Context context, String accessKey, final ICallback<OrderRecord2> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        // createCashOrderQuery is given the session token before the caller's accessKey; the two
        // String arguments must not be swapped.
        OrderStatusRequest request = OrderStatusRequest.createCashOrderQuery(context, SessionManager2.getInstance().getAccessToken(), accessKey);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;

    }

    /**
     * Same lookup as queryCashOrderStatus, but keyed by the cooperator order number through
     * createCooperatorOrderQuery. Both methods report an OrderRecord2.
     */
    public static boolean queryCooperatorOrderStatus(Context context, String cooperatorOrderNo, final ICallback<OrderRecord2> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        OrderStatusRequest request = OrderStatusRequest.createCooperatorOrderQuery(context, SessionManager2.getInstance().getAccessToken(), cooperatorOrderNo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;

    }

    /**
     * Lists bound bank cards as StringTriple values. The request gets configParam and the session
     * token, but no listener, callback info or handler.
     */
    public static boolean queryBankCards(Context context, ConfigParam<?> configParam, final ICallback<List<StringTriple>> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        QueryBankCardsRequest request = QueryBankCardsRequest.newQueryCardsRequest(context, configParam, SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Binds the card described by cardInfo. Note the argument order: in newBindRequest, cardInfo
     * comes before configParam.
     */
    public static boolean bindCard(Context context, ConfigParam<?> configParam, StringTriple cardInfo,
                                   StatusListener handler, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                   final ICallback<CardBindInfo> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        BindCardRequest request = BindCardRequest.newBindRequest(context, cardInfo, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Binds a card from separate fields. cardNoEn, validDate, cardPhoneEn and identityCode are
     * passed to createCardBindRequest in that order, with no conversion here. Swapping two of
     * these String arguments would still compile.
     */
    public static boolean bindBankCard(Context context, ConfigParam<?> configParam, String cardNoEn,
                                       String validDate, String cardPhoneEn, String identityCode, StatusListener handler, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                       final ICallback<CardBindInfo> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CardBindRequest request = CardBindRequest.createCardBindRequest(context, cardNoEn, validDate,
                cardPhoneEn, identityCode, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Submits an SmsSendRequest for cardInfo with the session token, and attaches no listener or
     * handler. The bean of the Void callback can only be null, so only the code and response text
     * carry information.
     */
    public static boolean sendSmsCode(Context context, CardBindInfo cardInfo,
                                      ConfigParam<?> configParam, AccountInfo4 accountInfo, ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        SmsSendRequest smsSendRequest = SmsSendRequest.createSmsSendRequest(context, configParam, cardInfo,
                SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(smsSendRequest, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Checks validateCode for cardInfo with an SmsVerifyRequest. In the factory call, accountInfo
     * comes before cardInfo. The StatusListener, ActionDetail and CallbackInfo are attached as in
     * the bind methods.
     */
    public static boolean verifySmsCode(Context context, ConfigParam<?> configParam, StatusListener handler, CardBindInfo cardInfo,
                                        String validateCode, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                        final ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        SmsVerifyRequest request = SmsVerifyRequest.createSmsVerifyRequest(context, configParam,
                accountInfo,
                cardInfo, SessionManager2.getInstance().getAccessToken(), validateCode);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Removes the given card with an UnbindCardRequest built from configParam, the card and the
     * session token. Like the listing methods, it attaches nothing else.
     */
    public static boolean unbindCard(Context context, ConfigParam<?> configParam, StringTriple card, final ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        UnbindCardRequest request = UnbindCardRequest.newUnbindRequest(context, configParam, card, SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Cash order form that takes no ConfigParam or StatusListener. The request is built from
     * accountInfo alone and gets only the ActionDetail and CallbackInfo.
     */
    public static boolean requestCashOrder3(Context context, CallbackInfo callbackInfo,
                                            ActionDetail listener, AccountInfo4 accountInfo,
                                            ICallback<CashOrderResult3> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        accountInfo.setToken(accountInfo.getToken());
        CashOrderRequest3 request = CashOrderRequest3.createCashOrderRequest(context, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Retry form of queryBankCards; it is identical except that the request comes from
     * newQueryCardsRetryRequest.
     */
    public static boolean queryBankCardsRetry(Context context, ConfigParam<?> configParam, final ICallback<List<StringTriple>> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        QueryBankCardsRequest request = QueryBankCardsRequest.newQueryCardsRetryRequest(context, configParam, SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Confirmation step for a bind, built with newBindConfirmRequest and otherwise identical to
     * bindCard.
     */
    public static boolean confirmBindCard(Context context, ConfigParam<?> configParam, StringTriple cardInfo,
                                          StatusListener handler, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                          final ICallback<CardBindInfo> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        BindCardRequest request = BindCardRequest.newBindConfirmRequest(context, cardInfo, configParam, accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Real-name binding. userNameEn, identityCode, idNoEn and cardNoEn are forwarded in that order
     * to createRealNameBindRequest, so swapping two of these Strings would compile and silently
     * change what is sent.
     */
    public static boolean bindRealName(Context context, ConfigParam<?> configParam, String userNameEn,
                                       String identityCode, String idNoEn, String cardNoEn, StatusListener handler, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                       final ICallback<CardBindInfo> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        CardBindRequest request = CardBindRequest.createRealNameBindRequest(context,
                userNameEn, identityCode, idNoEn, cardNoEn, configParam,
                accountInfo);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Resend form of sendSmsCode, built with createSmsResendRequest; the gate and wiring are the
     * same.
     */
    public static boolean resendSmsCode(Context context, CardBindInfo cardInfo,
                                        ConfigParam<?> configParam, AccountInfo4 accountInfo, ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        SmsSendRequest smsSendRequest = SmsSendRequest.createSmsResendRequest(context, configParam, cardInfo,
                SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(smsSendRequest, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Verification that pairs with the resend path, built with createSmsResendVerifyRequest. Its
     * parameters and wiring match verifySmsCode.
     */
    public static boolean resendVerifySmsCode(Context context, ConfigParam<?> configParam, StatusListener handler, CardBindInfo cardInfo,
                                              String validateCode, CallbackInfo callbackInfo, ActionDetail actionDetail, AccountInfo4 accountInfo,
                                              final ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        SmsVerifyRequest request = SmsVerifyRequest.createSmsResendVerifyRequest(context, configParam,
                accountInfo,
                cardInfo, SessionManager2.getInstance().getAccessToken(), validateCode);
        request.setListener(actionDetail);
        request.setCallbackInfo(callbackInfo);
        request.setHandler(handler);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Retry form of unbindCard, using newUnbindRetryRequest.
     */
    public static boolean retryUnbindCard(Context context, ConfigParam<?> configParam, StringTriple card, final ICallback<Void> callback) {
        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        UnbindCardRequest request = UnbindCardRequest.newUnbindRetryRequest(context, configParam, card, SessionManager2.getInstance().getAccessToken());
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }

    /**
     * Fetches a cash order serial through GetCashOrderSerialRequest. It takes configParam but,
     * like the pay methods, no StatusListener.
     */
    public static boolean requestCashOrderSerial(Context context, ConfigParam<?> configParam,
                                                 AccountInfo4 accountInfo,
                                                 CallbackInfo callbackInfo, ActionDetail listener,
                                                 ICallback<CashOrderSerialResult> callback) {

        UserInfo session = SessionManager2.getInstance().getSession();
        if (session == null) {
            return false;
        }
        if (session.isSecurityLocked()) {
            return false;
        }
        accountInfo.setToken(accountInfo.getToken());
        GetCashOrderSerialRequest request = GetCashOrderSerialRequest.create(context, configParam, accountInfo);
        request.setListener(listener);
        request.setCallbackInfo(callbackInfo);
        HttpExecutor.getInstance().submit(request, CallbackAdapter.wrap(callback));
        return true;
    }
}
