/*
 * Result holder that GenerateProxy.generateHZSUserId fills with the code, copartnerId,
 * copartnerAccount and copartnerUserId properties of the server response.
 */
package com.cyvolio.generator.client;

public class GenerateHZSUserIdResult {

	/**
	 * generateHZSUserId logs its failures and returns this object anyway, so code "1" with null
	 * ids can mean either a failed request or an empty response.
	 */
	private String code = "1";
	private String copartnerId;
	private String copartnerAccount;
	private String copartnerUserId;
	@Override
	public String toString() {
		return "GenerateHZSUserIdResult [code=" + code + ", copartnerAccount=" + copartnerAccount + ", copartnerId="
				+ copartnerId + ", copartnerUserId=" + copartnerUserId + "]";
	}
	public String getCode() {
		return code;
	}
	public String getCopartnerId() {
		return copartnerId;
	}
	public String getCopartnerAccount() {
		return copartnerAccount;
	}
	public String getCopartnerUserId() {
		return copartnerUserId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCopartnerId(String copartnerId) {
		this.copartnerId = copartnerId;
	}
	public void setCopartnerAccount(String copartnerAccount) {
		this.copartnerAccount = copartnerAccount;
	}
	public void setCopartnerUserId(String copartnerUserId) {
		this.copartnerUserId = copartnerUserId;
	}



	
}
