/*
 * Holds the fields of one QQ wallet cash order as strings. QqOrderRequest fills it from the server
 * response, and QqWalletChannel reads it to build the PayApi call to QQ. Every field starts as
 * null, and each getter and setter reads or writes its field with no checks.
 */
package com.baidu.gamesdk.pay;

/**
 * This represents an order entity for Qq wallet
 */
public class QqOrderInfo {
  private String serialNumber;
	private String tokenId;
	private String appId;
	private String nonce;
	/**
	 * Unlike the other fields, pubAcc is stored by QqOrderRequest without being required, so it
	 * may be null or empty.
	 */
	private String pubAcc;
	private String bargainorId;
	private String sig;
	private String sigType;
	public String getSerialNumber() {
	  return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
  public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getNonce() {
		return nonce;
	}
	public void setNonce(String nonce) {
		this.nonce = nonce;
	}
	public String getPubAcc() {
		return pubAcc;
	}
	public void setPubAcc(String pubAcc) {
		this.pubAcc = pubAcc;
	}
	public String getBargainorId() {
		return bargainorId;
	}
	public void setBargainorId(String bargainorId) {
		this.bargainorId = bargainorId;
	}
	public String getSig() {
		return sig;
	}
	public void setSig(String sig) {
		this.sig = sig;
	}
	public String getSigType() {
		return sigType;
	}
	public void setSigType(String sigType) {
		this.sigType = sigType;
	}
}
