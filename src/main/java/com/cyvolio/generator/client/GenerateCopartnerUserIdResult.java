/*
 * Holds the outcome of GenerateProxy.generateCopartnerUserId, which copies the server's code,
 * copartnerId, copartnerAccount and copartnerUserId properties into it after parsing a response;
 * toString prints all four.
 */
package com.cyvolio.generator.client;

public class GenerateCopartnerUserIdResult {


	/**
	 * Stays "1" only when the response body carried no properties; once any property arrives,
	 * setCode stores the server's value, which is null if no code key was sent.
	 */
	private String code = "1";
	private String copartnerId;
	private String copartnerAccount;
	private String copartnerUserId;
	
	@Override
	public String toString() {
		return "GenerateCopartnerUserIdResult [code=" + code+ ", copartnerId=" + copartnerId 
		+ ", copartnerAccount=" + copartnerAccount
				+ ", copartnerUserId=" + copartnerUserId + "]";
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCopartnerId() {
		return copartnerId;
	}
	public void setCopartnerId(String copartnerId) {
		this.copartnerId = copartnerId;
	}
	public String getCopartnerAccount() {
		return copartnerAccount;
	}
	public void setCopartnerAccount(String copartnerAccount) {
		this.copartnerAccount = copartnerAccount;
	}
	public String getCopartnerUserId() {
		return copartnerUserId;
	}
	
	public void setCopartnerUserId(String copartnerUserId) {
		this.copartnerUserId = copartnerUserId;
	}


}
