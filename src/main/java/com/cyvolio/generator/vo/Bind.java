/*
 * Value object for a user's binding to a copartner account, with getters and setters and a
 * toString used for logging.
 */
package com.cyvolio.generator.vo;

/**
 * 绑定信息
 * 
 */
public class Bind {
	/**
	 * Defaults to 0 and userId to null, while the copartner fields and bindTime start as empty
	 * strings, so they are never null unless a setter passes null.
	 */
	private long seqId;
	private String userId;

	// 合作伙伴ID
	private String copartnerId = "";
	// 合作伙伴账号
	private String copartnerAccount = "";
	// 合作伙伴方的userId
	private String copartnerUserId = "";
	// 绑定时间
	private String bindTime = "";

	@Override
	public String toString() {
		// Leaves out seqId and bindTime. For example, userId u1, copartnerId c2 and the rest unset
		// gives "{ userId : u1 , copartnerId :c2 , copartnerAccount :  , copartnerUserId :  }",
		// and an unset userId prints as null.
		StringBuilder bindStr = new StringBuilder();
		bindStr.append("{ userId : ").append(this.userId);
		bindStr.append(" , copartnerId :").append(this.copartnerId);
		bindStr.append(" , copartnerAccount : ").append(this.copartnerAccount);
		bindStr.append(" , copartnerUserId : ").append(this.copartnerUserId);
		bindStr.append(" }");
		return bindStr.toString();
	}

	public long getSeqId() {
		return seqId;
	}

	public void setSeqId(long seqId) {
		this.seqId = seqId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}
}
