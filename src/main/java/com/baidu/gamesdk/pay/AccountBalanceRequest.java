/*
 * Builds and parses a query on the cash endpoint for a user's account money, vouchers and kudian
 * entries under one of three balance types. Each factory creates an anonymous subclass whose
 * configureAccount hook stamps ratio 1 and a balance type on the parsed AccountInfo3, and stores
 * the balance type in the request. buildRequestJson sends the access token and that type.
 * parseResult reads AccountMoney, the optional voucher and kudian lists and two float flags, runs
 * the hook, and reduces the amount to an integer with a factor. It then chooses the result object
 * by balanceType.
 */
package com.baidu.gamesdk.pay;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查账户、查余额、查可点请求。
 */
public class AccountBalanceRequest extends ApiRequest<Object> {
    
    /**
     * One act code for all three factories; the BalanceType field in the body tells the queries
     * apart.
     */
    private static final short REQUEST_CODE = 301;

    /**
     * Sent as strings in BalanceType, and also the switch for the result: TYPE_ACCOUNT yields a
     * PayState, TYPE_KUDIAN a PayDetail, and TYPE_BALANCE the bare AccountInfo3.
     */
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_BALANCE = 1;
    private static final int TYPE_KUDIAN = 2;
    private String accessToken;
    /**
     * Set only by the factories and read by both buildRequestJson and parseResult, so the type
     * sent and the type of result parsed always match.
     */
    private int balanceType;
    
	/**
	 * Read only for TYPE_ACCOUNT and TYPE_KUDIAN results.
	 */
	private final String payPasswordKey = "PayPasswordSet";
    
    private AccountBalanceRequest(Context context, String url, 
    		SdkCore coreConfig) {
    	super(context, url, coreConfig);
    }
    
    public static AccountBalanceRequest 
    		createAccountQuery(Context context, String accessToken) {
    	// The overridden configureAccount runs inside parseResult, so this request marks its
    	// parsed AccountInfo3 with ratio 1 and TYPE_ACCOUNT.
    	AccountBalanceRequest request = new AccountBalanceRequest(context,
    			"http://cash.pay.example/game/call",
    				SdkCore.getInstance()) {
			@Override
			protected void configureAccount(AccountInfo3 result) {
				result.setRatio(1f);
				result.setBalanceType(TYPE_ACCOUNT);
			}
    	};

    	request.setActCode(REQUEST_CODE);
    	request.setEncryptType(ENCRYPT_AES);
    	request.accessToken = accessToken;
    	request.balanceType = TYPE_ACCOUNT;
    	return request;
    }
    
    /**
     * Sends BalanceType TYPE_KUDIAN (2), so parseResult wraps the account in a PayDetail.
     */
    public static AccountBalanceRequest 
    		createBalanceQuery(Context context, String accessToken) {
    	AccountBalanceRequest request = new AccountBalanceRequest(context,
    			"http://cash.pay.example/game/call",
    				SdkCore.getInstance()) {
			@Override
			protected void configureAccount(AccountInfo3 result) {
				result.setRatio(1f);
				result.setBalanceType(TYPE_KUDIAN);
			}
    	};

    	request.setActCode(REQUEST_CODE);
    	request.setEncryptType(ENCRYPT_AES);
    	request.accessToken = accessToken;
    	request.balanceType = TYPE_KUDIAN;
    	return request;
    }
    
    /**
     * Sends BalanceType TYPE_BALANCE (1), so parseResult returns the AccountInfo3 itself.
     */
    public static AccountBalanceRequest 
    		createKudianQuery(Context context, String accessToken) {
    	AccountBalanceRequest request = new AccountBalanceRequest(context,
    			"http://cash.pay.example/game/call",
    				SdkCore.getInstance()) {
			@Override
			protected void configureAccount(AccountInfo3 result) {
				result.setRatio(1f);
				result.setBalanceType(TYPE_BALANCE);
			}
    	};

    	request.setActCode(REQUEST_CODE);
    	request.setEncryptType(ENCRYPT_AES);
    	request.accessToken = accessToken;
    	request.balanceType = TYPE_BALANCE;
    	return request;
    }
    
    /** For createXXX() */
    @Override
	protected boolean parseResult(SdkCore coreConfig, int errno,
			Pair2<String, Object> result, JSONObject jsonContent) {
		// With a nonzero errno nothing is parsed, result is left untouched and true is returned.
		if (errno == 0) {
            // AccountMoney
            String moneyString = JsonUtils.getString(jsonContent, "AccountMoney");
            // AccountMoney is required; if it is absent or empty, the getAbsentMessage text goes
            // into result.first and false is returned.
            if (TextUtils.isEmpty(moneyString)) {
            	result.first = this.getAbsentMessage("AccountMoney");
            	return false;
            }
            // Trimmed so surrounding spaces don't make Double.parseDouble fail below.
            moneyString = moneyString.trim();
            
			AccountInfo3 rawAmount = new AccountInfo3();
			
			// VouchersList
			JSONArray vouchersList = JsonUtils.getArray(jsonContent, "VouchersList");
			// vouchersList may be empty
			if (vouchersList != null && vouchersList.length() > 0) {
				List<Voucher> list = new ArrayList<Voucher>();
				rawAmount.setVouchers(list);
				for (int i = 0, l = vouchersList.length(); i < l; ++i) {
					JSONObject vouchersDetail = vouchersList.optJSONObject(i);
					if (vouchersDetail == null) {
						result.first = this.getAbsentMessage("VouchersList");
						return false;
					}
					
					// Money
					Number v = JsonUtils.getNumber(vouchersDetail, "VouchersMoney");
					if (v == null) {
						result.first = this.getAbsentMessage("VouchersMoney");
						return false;
					}
					
					// Label
					String s = JsonUtils.getString(vouchersDetail, "ExpireTime");
					if (TextUtils.isEmpty(s)) {
						result.first = this.getAbsentMessage("ExpireTime");
						return false;
					}
					
					// ActionInfo
					String voucherAction = JsonUtils.getString(vouchersDetail, "ActionInfo");
					if (TextUtils.isEmpty(voucherAction)) {
						result.first = this.getAbsentMessage("ActionInfo");
						return false;
					}
					
					// Voucher Type
					Voucher.VoucherType type = null;
					// 1 maps to Original_Voucher and 2 to Balance_Voucher; any other value, or no
					// field, leaves the type null.
					Number t = JsonUtils.getNumber(vouchersDetail, "VoucherType");
					if (t != null) {
						int t2 = t.intValue();
						if (t2 == 1) {
							type = Voucher.VoucherType.Original_Voucher;
						}
						if (t2 == 2) {
							type = Voucher.VoucherType.Balance_Voucher;
						}
					}

					// Set value
					Voucher voucher = new Voucher();
					voucher.setAmount(v.doubleValue());
					voucher.setExpireTime(s);
					voucher.setType(type);
					voucher.setActionInfo(ActionDetail.parse(voucherAction));
					list.add(voucher);
				}
			}

			// VoucherIsSupFloat
			Number v = JsonUtils.getNumber(jsonContent, "VoucherIsSupFloat");
			if (v != null) {
				if (v.intValue() == 0) {
					rawAmount.setVoucherSupportFloat(true);
				} else {
					rawAmount.setVoucherSupportFloat(false);
				}
			} else {
				rawAmount.setVoucherSupportFloat(false);
			}
			
			// KudianSupFloat
			v = JsonUtils.getNumber(jsonContent, "KudianSupFloat");
			if (v != null) {
				if (v.intValue() == 0) {
					rawAmount.setKudianSupportFloat(true);
				} else {
					rawAmount.setKudianSupportFloat(false);
				}
			} else {
				rawAmount.setKudianSupportFloat(false);
			}
			
			// KudianList
			JSONArray kudianList = JsonUtils.getArray(jsonContent, "KudianList");
			// Same rules as the voucher list; each entry's ExpireTime becomes the CashInfo label.
			if (kudianList != null && kudianList.length() > 0) {
				List<CashInfo> k = new ArrayList<CashInfo>();
				rawAmount.setKudianList(k);
				for (int i = 0, l = kudianList.length(); i < l; ++i) {
					JSONObject kudianDetail = kudianList.optJSONObject(i);
					if (kudianDetail == null) {
						result.first = this.getAbsentMessage("KudianList");
						return false;
					}
					
					// Money
					v = JsonUtils.getNumber(kudianDetail, "KudianMoney");
					if (v == null) {
						result.first = this.getAbsentMessage("KudianMoney");
						return false;
					}
					
					// Label (时间时，label统一作为Expire处理)
					String s = JsonUtils.getString(kudianDetail, "ExpireTime");
					if (TextUtils.isEmpty(s)) {
						result.first = this.getAbsentMessage("ExpireTime");
						return false;
					}
					
					// ActionInfo
					String s2 = JsonUtils.getString(kudianDetail, "ActionInfo");
					if (TextUtils.isEmpty(s2)) {
						result.first = this.getAbsentMessage("ActionInfo");
						return false;
					}
					
					// Kudian type
					CashInfo.KudianType kudianType;
					// 1 maps to Original_Kudian and 2 to Balance_Kudian; other or absent values
					// give null.
					Number vouchersType = JsonUtils.getNumber(kudianDetail, "KudianType");
					if (vouchersType != null) {
						int t = vouchersType.intValue();
						if (t == 1)
							kudianType = CashInfo.KudianType.Original_Kudian;
						else if (t == 2)
							kudianType = CashInfo.KudianType.Balance_Kudian;
						else
							kudianType = null;
					} else {
						kudianType = null;
					}

					// Set value
					CashInfo kudian = new CashInfo();
					kudian.setAmount(v.doubleValue());
					kudian.setLabel(s);
					kudian.setKudianType(kudianType);
					kudian.setActionInfo(ActionDetail.parse(s2));
					k.add(kudian);
				}
			}
			
			// 子类可在此修改配置
			this.configureAccount(rawAmount);

			// 处理金额
			long amount100;
			// factor starts at 100 and drops by ten for each trailing zero stripped from the
			// scaled amount, so amount100 / factor keeps its value. The loop stops at a nonzero
			// last digit, a zero amount or factor 1. Example: 1250 becomes 125 with factor 10;
			// 1200 becomes 12 with factor 1; 0 stays 0 with factor 100.
			int factor = 100;
			// A non-numeric AccountMoney, or any exception during conversion, puts a format
			// message in result.first and returns false.
			try {
				double roundedAmount =
						Double.parseDouble(moneyString);
				amount100 = AmountConverter.toScaledAmount(roundedAmount);
				while (true) {
					if (amount100 == 0) {
						break;
					}
					if ((amount100 % 10) == 0) {
						amount100 = amount100 / 10;
						factor = factor / 10;
						if (factor == 1)
							break;
					} else {
						break;
					}
				}
			} catch (Exception e) {
				result.first = this.getFormatMessage("AccountMoney");
				return false;
			}
			rawAmount.setAmount(amount100);
			rawAmount.setAmountFactor(factor);
			
			// A missing or non-integer PayPasswordSet throws inside parseInt and is reported as a
			// format error.
			if (this.balanceType == TYPE_ACCOUNT) {
				PayState payState = new PayState();
				payState.setAmount(rawAmount);
				// PayMethodValue
				String payMethod = JsonUtils.getString(jsonContent, payPasswordKey);
				try {
					// For the account query, 0, 1 and 2 pass straight into the state; any other
					// number fails.
					int method = Integer.parseInt(payMethod);
					if (method == 0) {
						payState.setState(0);
					} else if (method == 1) {
						payState.setState(1);
					} else if (method == 2) {
						payState.setState(2);
					} else {
						result.first = this.getFormatMessage(payPasswordKey);
						return false;
					}
				} catch (Exception e) {
					result.first = this.getFormatMessage(payPasswordKey);
					return false;
				}
				result.second = payState;
			} else if (this.balanceType == TYPE_KUDIAN) {
				PayDetail detail = new PayDetail();
				detail.setAmount(rawAmount);
				// PayMethodValue
				String payMethod = JsonUtils.getString(jsonContent, payPasswordKey);
				try {
					// For the kudian type only 0 (disabled) and 2 (enabled) are accepted; 1 or
					// anything else fails with a format message.
					int method = Integer.parseInt(payMethod);
					if (method == 0) {
						detail.setEnabled(false);
					} else {
						if (method == 2) {
							detail.setEnabled(true);
						} else {
							result.first = this.getFormatMessage(payPasswordKey);
							return false;
						}
					}
				} catch (Exception e) {
					result.first = this.getFormatMessage(payPasswordKey);
					return false;
				}
				result.second = detail;
			} else {
				// TYPE_BALANCE returns the AccountInfo3 without reading PayPasswordSet.
				result.second = rawAmount;
			}
		}
		
		return true;
    }
        
    /* Override method */
	@Override
	protected JSONObject buildRequestJson(SdkCore coreConfig)
			throws JSONException {
		JSONObject json = new JSONObject();
        // AccessToken
        json.put("AccessToken", accessToken);
        // BalanceType
        json.put("BalanceType", String.valueOf(balanceType));
		return json;
	}

	@Override
	protected String getRequestUrl() {
		// Returns the same fixed cash endpoint that the factories pass to the constructor.
		String hostUrl = "http://cash.pay.example/game/call";
        if (!TextUtils.isEmpty(hostUrl)) {
        	return hostUrl;
        } else {
            return super.getRequestUrl();
        }
    }

    /* Override method end. */

    protected void configureAccount(AccountInfo3 result) {
    }

}
