// Stand-in for the game SDK's billing server (not rebuilt): the cashier's acts of SdkServer's
// envelope (channel list, balance, orders for each channel, order status, order history, bank
// cards). Every order is kept and stays unpaid: no channel is reachable from here, so an order is
// paid only by a test's own call SdkServer.markPaid(serial), or from a balance a test has set.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.SdkServer.Account;
import standin.SdkServer.Call;
import standin.SdkServer.Order;

class SdkCashier {

    /**
     * The channels this cashier offers: Type, Name, the PayType code and the PayID of its one
     * parameter, and that parameter's Name (the id the channel's pay flow looks it up by).
     */
    private static final String[][] CHANNELS = {
            {"AliPay", "支付宝", "1", "alipay", "AliKuai"},
            {"WeixinWallet", "微信支付", "2", "weixin", "WeixinWallet"},
            {"QQWalletPay", "QQ钱包", "3", "qqwallet", "QQWallet"},
            {"BankCardPay", "银行卡", "4", "bankcard", "BankCard"},
            {"RechargeCardPay", "话费充值卡", "5", "rechargecard", "RechargeCard"},
            {"BaiduBeanPay", "百度币", "6", "bean", "BaiduBean"},
            {"BaiduPay", "百度钱包", "7", "baidupay", "BaiduPay"},
            // 游戏卡, 银行卡快捷支付(信用卡, 储蓄卡), 先玩后付, 财付通WAP, 微信H5
            {"GameCardPay", "游戏卡", "11", "gamecard", "GameCard"},
            {"QuickPay", "信用卡", "12", "quickpay", "CreditCard"},
            {"YiBaoCashCardPay", "储蓄卡", "13", "yibao", "YiBaoCashCard"},
            {"Mo9Pay", "先玩后付", "14", "mo9", "Mo9Credit"},
            {"TencentPay", "财付通", "15", "tenpay", "TencentWap"},
            {"WeixinPay", "微信H5支付", "16", "weixinh5", "WeixinPayH5"},
            {"Bean91Pay", "91豆", "91", "bean91", "Bean91"},
            {"KubiPay", "酷币", "92", "kubi", "Kubi"},
    };

    /** BankOrderSerial -> the order and the phone its code went to */
    private static final Map<String, String[]> bankOrders = new ConcurrentHashMap<String, String[]>();

    static JSONObject answer(Call c) throws Exception {
        switch (c.act) {
            case 300:
                return channels(c);
            case 301:
                return balance(c);
            case 302:
            case 303:
                return history(c);
            case 304:
                return status(c, "CashOrderSerial");
            case 305:
                return status(c, "CooperatorOrderSerial");
            case 308:
            case 375:
                SdkServer.signedIn(c);
                return SdkServer.result(0, "ok").put("ActionType", "0").put("ActivityList", new JSONArray());
            case 371:
                return SdkServer.result(0, "ok").put("AnnouncementList", new JSONArray());
            case 350:
            case 365:
            case 366:
            case 368:
            case 376:
                return balancePay(c);
            case 357:
            case 378:
                return cards(c);
            case 358:
            case 379:
            case 359:
            case 380:
                return bindCard(c);
            case 360:
            case 381:
                return verifyBankCode(c);
            case 363:
            case 382:
                return resendBankCode(c);
            case 364:
            case 383:
                return unbindCard(c);
            case 351:
            case 352:
            case 354:
            case 355:
            case 361:
            case 362:
            case 367:
            case 369:
            case 377:
            case 386:
            case 387:
            case 388:
            case 389:
            case 405:
                return order(c);
            default:
                return SdkServer.result(1001, "不支持的请求 " + c.act);
        }
    }

    /** Act 300: PaymentChannel is the list ChannelParser reads. AccessToken and AccountId name one account. */
    private static JSONObject channels(Call c) throws Exception {
        Account a = SdkServer.tokens.get(c.body.optString("AccountId"));
        if (a == null || !a.name.equals(c.body.optString("AccessToken"))) {
            a = SdkServer.signedIn(c);
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < CHANNELS.length; i++) {
            String[] ch = CHANNELS[i];
            JSONObject param = new JSONObject().put("Name", ch[4]).put("Code", ch[2]).put("Url", ch[3]).put("Label", ch[1]);
            if ("RechargeCardPay".equals(ch[0])) {
                param.put("Amounts", new JSONArray("[1000,2000,3000,5000,10000]"));
                // one kind of card: its name, its tip, the lengths of its number and of its password
                param.put("Desc", "移动充值卡").put("Hint", "卡号17位，密码18位");
                param.put("CardNoLengths", new JSONArray("[17]"));
                param.put("CardPwdLengths", new JSONArray("[18]"));
            }
            if ("GameCardPay".equals(ch[0])) {
                // one card kind: its bank id, name, tip, ratio and amounts
                param.put("Id", "1").put("Desc", "游戏点卡").put("Hint", "请输入点卡卡号和密码").put("Ratio", 1.0);
                param.put("Amounts", new JSONArray("[1000,2000,3000,5000,10000]"));
            }
            list.put(new JSONObject().put("Name", ch[1]).put("Type", ch[0]).put("MarkType", i == 0 ? 3 : 0)
                    .put("Params", new JSONArray().put(param)));
        }
        return SdkServer.result(0, "ok").put("PaymentChannel", list.toString());
    }

    /** Act 301: the account's balance (BalanceType 0 account, 1 and 2 coins). */
    private static JSONObject balance(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        JSONObject reply = SdkServer.result(0, "ok");
        reply.put("AccountMoney", a.balance);
        reply.put("PayPasswordSet", a.payPassword.isEmpty() ? "0" : "2");
        reply.put("VouchersList", new JSONArray());
        reply.put("KudianList", new JSONArray());
        reply.put("KudianMoney", "0");
        return reply;
    }

    private static String channelOf(Order o) {
        for (String[] ch : CHANNELS) {
            if (ch[2].equals(o.payType)) {
                return ch[1];
            }
        }
        return o.act == 350 || o.act == 365 || o.act == 366 || o.act == 368 || o.act == 376 ? "余额" : "收银台";
    }

    /** A new order from the CashRequest fields; it stays unpaid. */
    private static Order newOrder(Call c, Account a) throws Exception {
        String cooperator = c.body.optString("CooperatorOrderSerial");
        if (!cooperator.isEmpty() && !a.userId.equals(c.body.optString("Uid"))) {
            throw new SdkServer.Status(SdkServer.STATUS_TOKEN);
        }
        Order o = new Order(SdkServer.newSerial(), cooperator, a, c.act, c.body.optString("PayType"),
                c.body.optString("TotalAmount", "0"), c.body.optString("MerchandiseName"));
        SdkServer.orders.put(o.serial, o);
        return o;
    }

    private static String yuan(String fen) {
        try {
            return String.format(Locale.US, "%.2f", Long.parseLong(fen) / 100.0);
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** Order creation for each channel: the fields its request reads, made from the order. */
    private static JSONObject order(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        if (c.act == 362 || c.act == 361) {
            if (c.body.optString("CardNo").isEmpty() || c.body.optString("CardPwd").isEmpty()) {
                return SdkServer.result(1201, "请输入卡号和密码");
            }
        }
        if (c.act == 389 && "0".equals(c.body.optString("WeiXinPlugInVersion"))) {
            // the device has no WeChat pay plugin: the client offers to install it from UpgradeUrl
            return SdkServer.result(386101, "未安装微信支付插件").put("UpgradeVersion", 1)
                    .put("UpgradeUrl", "http://127.0.0.1:" + SdkServer.PORT + "/" + c.host + "/wxpay/plugin.apk");
        }
        Order o = newOrder(c, a);
        String notify = "http://127.0.0.1:" + SdkServer.PORT + "/" + c.host + "/notify/" + o.serial;
        String orderString = "out_trade_no=\"" + o.serial + "\"&subject=\"" + o.merchandise + "\"&total_fee=\""
                + yuan(o.amount) + "\"&notify_url=\"" + notify + "\"";
        JSONObject reply = SdkServer.result(0, "ok").put("CashOrderSerial", o.serial);
        switch (c.act) {
            case 351:
            case 352:
            case 367:
                reply.put("Parameter", orderString);
                break;
            case 354:
            case 355:
                reply.put("JumpURL", notify);
                break;
            case 377:
                reply.put("TokenId", SdkServer.md5(o.serial));
                reply.put("AppId", String.valueOf(c.session.appId));
                reply.put("Nonce", SdkServer.hex(SdkServer.bytes(8)));
                reply.put("PubAcc", "");
                reply.put("BargainorId", String.valueOf(c.session.appId));
                reply.put("Sig", SdkServer.md5(orderString));
                reply.put("SigType", "HMAC-SHA1");
                break;
            case 386:
            case 389:
                reply.put("Parameter", orderString);
                reply.put("UpgradeUrl", "");
                reply.put("UpgradeVersion", 0);
                break;
            case 387:
            case 388:
                reply.put("Status", 0);
                reply.put("Parameter", orderString);
                reply.put("JumpInfo", notify);
                break;
            default:
                break;
        }
        if (c.act == 386 && "16".equals(o.payType)) {
            // WeChat H5 (WeiXinPayH5Flow) reads Parameter as the page to open: {url, referer}
            reply.put("Parameter", new JSONObject().put("url", notify).put("referer", "127.0.0.1").toString());
        }
        return reply;
    }

    /** Balance pay: paid from the account's balance when it covers the amount. */
    private static JSONObject balancePay(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        long balance = Math.round(Double.parseDouble(a.balance) * 100);
        long amount = Long.parseLong(c.body.optString("TotalAmount", "0"));
        if (balance < amount) {
            return SdkServer.result(1202, "余额不足");
        }
        if (c.act == 368 && !a.payPassword.equals(c.body.optString("PayPassword"))) {
            return SdkServer.result(1206, "支付密码错误");
        }
        Order o = newOrder(c, a);
        a.balance = yuan(String.valueOf(balance - amount));
        SdkServer.markPaid(o.serial);
        return SdkServer.result(0, "支付成功").put("CashOrderSerial", o.serial).put("AccountMoney", a.balance);
    }

    /** Acts 304/305: the order's state. */
    private static JSONObject status(Call c, String key) throws Exception {
        Account a = SdkServer.signedIn(c);
        String serial = c.body.optString(key);
        Order found = null;
        for (Order o : SdkServer.orders.values()) {
            if (o.account == a && (serial.equals(o.serial) || serial.equals(o.cooperatorSerial))
                    && (found == null || o.time > found.time)) {
                found = o;
            }
        }
        if (found == null) {
            return SdkServer.result(1203, "订单不存在");
        }
        JSONObject reply = SdkServer.result(0, "ok");
        reply.put("CashOrderSerial", found.serial);
        reply.put("CooperatorOrderSerial", found.cooperatorSerial.isEmpty() ? found.serial : found.cooperatorSerial);
        reply.put("OrderMoney", found.amount);
        reply.put("OrderStatus", String.valueOf(found.status));
        reply.put("StatusMsg", found.status == 1 ? "支付成功" : found.status == 2 ? "支付失败" : "等待支付");
        return reply;
    }

    /** Acts 302 (coin orders) and 303 (purchases): the account's orders, newest first, a page at a time. */
    private static JSONObject history(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        List<Order> mine = new ArrayList<Order>();
        for (Order o : SdkServer.orders.values()) {
            if (o.account == a) {
                mine.add(o);
            }
        }
        Collections.sort(mine, (x, y) -> Long.compare(y.time, x.time));
        int size = Math.max(1, c.body.optInt("PageSize", 10));
        int index = Math.max(1, c.body.optInt("PageIndex", 1));
        JSONArray list = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        for (int i = (index - 1) * size; i < Math.min(mine.size(), index * size); i++) {
            Order o = mine.get(i);
            String state = o.status == 1 ? "支付成功" : o.status == 2 ? "支付失败" : "等待支付";
            JSONObject item = new JSONObject();
            item.put("OrderType", 1);
            item.put("CashOrderSerial", o.serial);
            item.put("OrderSerial", o.serial);
            item.put("AppName", SdkServer.appName);
            item.put("ItemName", o.merchandise.isEmpty() ? "充值" : o.merchandise);
            item.put("Amount", yuan(o.amount));
            item.put("OrderMoney", yuan(o.amount));
            item.put("StartDateTime", format.format(new Date(o.time)));
            item.put("OrderStatus", String.valueOf(o.status));
            item.put("StateMsg", state);
            item.put("PayName", channelOf(o));
            item.put("Channel", channelOf(o));
            list.put(item);
        }
        return SdkServer.result(0, "ok").put("TotalPage", (mine.size() + size - 1) / size).put("OrderList", list);
    }

    // ---------------------------------------------------------------- bank cards

    private static JSONObject cards(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        JSONArray list = new JSONArray();
        for (String[] card : a.bankCards) {
            if (!card[4].equals(c.body.optString("PayID"))) {
                continue; // each channel (credit card, cash card) has its own cards
            }
            list.put(new JSONObject().put("BindId", card[0]).put("CardLast", card[1]).put("CardName", card[2]));
        }
        return SdkServer.result(0, "ok").put("CardList", list);
    }

    /** Acts 358/379 (a new card: CardNo, MobilePhone) and 359/380 (a bound card: BindId): an order and a code to the card's phone. */
    private static JSONObject bindCard(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        String phone;
        if (c.body.has("BindId")) {
            String[] card = null;
            for (String[] x : a.bankCards) {
                if (x[0].equals(c.body.optString("BindId"))) {
                    card = x;
                }
            }
            if (card == null) {
                return SdkServer.result(1204, "银行卡不存在");
            }
            phone = card[3];
        } else {
            String number = c.body.optString("CardNo").replace(" ", "");
            phone = c.body.optString("MobilePhone");
            if (!number.matches("\\d{12,19}") || !phone.matches("1\\d{10}")) {
                return SdkServer.result(1205, "卡号或手机号格式错误");
            }
            a.bankCards.add(new String[]{SdkServer.hex(SdkServer.bytes(6)), number.substring(number.length() - 4), "银行卡", phone,
                    c.body.optString("PayID")});
        }
        Order o = newOrder(c, a);
        String bankSerial = SdkServer.newSerial();
        bankOrders.put(bankSerial, new String[]{o.serial, phone});
        sendCode(phone);
        return SdkServer.result(0, "ok").put("SmsConfirm", "1").put("CashOrderSerial", o.serial).put("BankOrderSerial", bankSerial);
    }

    private static void sendCode(String phone) {
        String code = String.format(Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        SdkServer.phoneCodes.put(phone, code);
        System.out.println("sms " + phone + " " + code);
    }

    private static JSONObject resendBankCode(Call c) throws Exception {
        SdkServer.signedIn(c);
        String[] bank = bankOrders.get(c.body.optString("BankOrderSerial"));
        if (bank == null) {
            return SdkServer.result(1203, "订单不存在");
        }
        sendCode(bank[1]);
        return SdkServer.result(0, "验证码已发送");
    }

    /** The code is checked; the bank is not reachable from here, so the order stays unpaid. */
    private static JSONObject verifyBankCode(Call c) throws Exception {
        SdkServer.signedIn(c);
        String[] bank = bankOrders.get(c.body.optString("BankOrderSerial"));
        if (bank == null || !bank[0].equals(c.body.optString("CashOrderSerial"))) {
            return SdkServer.result(1203, "订单不存在");
        }
        String kept = SdkServer.phoneCodes.get(bank[1]);
        if (kept == null || !kept.equals(c.body.optString("ValidateCode"))) {
            return SdkServer.result(1104, "验证码错误");
        }
        SdkServer.phoneCodes.remove(bank[1]);
        return SdkServer.result(0, "已提交银行处理").put("CashOrderSerial", bank[0]);
    }

    private static JSONObject unbindCard(Call c) throws Exception {
        Account a = SdkServer.signedIn(c);
        for (String[] card : new ArrayList<String[]>(a.bankCards)) {
            if (card[0].equals(c.body.optString("BindId"))) {
                a.bankCards.remove(card);
                return SdkServer.result(0, "解绑成功");
            }
        }
        return SdkServer.result(1204, "银行卡不存在");
    }
}
