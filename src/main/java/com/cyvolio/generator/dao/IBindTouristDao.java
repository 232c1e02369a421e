package com.cyvolio.generator.dao;

/**
 * Several game ids travel in the one gameIds String parameter.
 */
public interface IBindTouristDao {
	
	/**
	 * 插入游客，用户绑定关系 
	 * @param touristUserId
	 * @param userId
	 * @param gameIds
	 */
	public void insertIntoBindTourist(String touristUserId, String userId, String gameIds) ;
}
