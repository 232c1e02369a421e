/*
 * Contract for reading and writing user-to-customer id mappings per game, with failures reported
 * as DBException.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.vo.CustomerMap;

public interface ICustomermap {
	
	/**
	 * 更新关系
	 * update customermap set userid=? where userid=?
	 * @param gameId update customermap set userid=B where userid=A
	 */
	public void updateRelation(String gameId, String replaced, String replace) throws DBException;
	
	public CustomerMap query(CustomerMap customerMap,String gameId) throws DBException;

	/**
	 * Returns true only when a new row was added.
	 */
	public boolean insertToCustomerMap(CustomerMap customerMap,String gameId) throws DBException;
	
	/**
	 * Returns the largest stored customer id as text, or null when none is stored.
	 */
	public String getMaxCustomerId(String prefix,String gameId) throws DBException ;
	
    public boolean insertToCustomerMapTemp(CustomerMap customerMap,String gameId) throws DBException;
    
    public boolean isExistUserId(String userId,String gameId) throws DBException;

}
