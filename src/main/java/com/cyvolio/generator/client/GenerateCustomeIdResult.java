/*
 * Holds one customer id generation reply: a status code plus the customer, game and user ids, with
 * plain getters and setters and a toString for logging.
 */
package com.cyvolio.generator.client;

public class GenerateCustomeIdResult {

	/**
	 * Starts as "1", the value the command handlers keep until a call succeeds, so a result that
	 * is never filled in does not read as the success code "0".
	 */
	private String code = "1";
	private String customerId;
	private String gameId;
	private String userId;
	@Override
	public String toString() {
		return "GenerateCustomeIdResult [code=" + code + ", customerId=" + customerId + ", gameId="
				+ gameId + ", userId=" + userId + "]";
	}
	public String getCode() {
		return code;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getGameId() {
		return gameId;
	}
	public String getUserId() {
		return userId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
