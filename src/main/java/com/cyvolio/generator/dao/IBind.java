/*
 * Data access contract for bind rows; BindDao implements it, and BindCommand and IsBindCommand
 * reach it through DaoFactory.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.vo.Bind;

public interface IBind {

	/**
	 * 按bind中非空的userId, copartnerId, copartnerAccount, copartnerUserId查询绑定，没有时返回null
	 */
	public Bind query(Bind bind) throws DBException;

	/**
	 * 记录绑定，bindTime为当前时间
	 */
	public void insertBind(Bind bind) throws DBException;
}
