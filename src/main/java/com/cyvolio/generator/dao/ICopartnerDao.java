package com.cyvolio.generator.dao;

import com.cyvolio.generator.exception.DBException;

/**
 * Maps a partner's (copartnerId, copartnerAccount) pair to a copartnerUserId.
 */
public interface ICopartnerDao {

	/**
	 * 查询合作方帐号的copartnerUserId，没有时返回null
	 * select CopartnerUserId from copartner where CopartnerId=? and CopartnerAccount=?
	 */
	public String queryCopartnerUserId(String copartnerId, String copartnerAccount) throws DBException;

	/**
	 * 返回合作方帐号的copartnerUserId，没有时生成：copartnerId + 10位序号
	 */
	public String generateCopartnerUserId(String copartnerId, String copartnerAccount) throws DBException;
}
