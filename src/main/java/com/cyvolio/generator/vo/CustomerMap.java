/*
 * Plain value object pairing one userId with one customerId, with getters and setters only; the
 * tests query a customermap table that has the same two columns.
 */
package com.cyvolio.generator.vo;

/**
 * userId与customerId的对应关系
 * 
 */
public class CustomerMap {
	private String userId;
	private String customerId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
}
