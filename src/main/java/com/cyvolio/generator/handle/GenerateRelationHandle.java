/*
 * Singleton that stores and looks up user-to-customer id mappings for a game through the DAO
 * obtained from DaoFactory. insertToCustomerMap writes the mapping to the main table and, only
 * when that succeeds, to a temp table. queryExistCustomerId reads the customer id for a user. Both
 * methods log DBException and return a failure value instead of propagating it.
 */
package com.cyvolio.generator.handle;

import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.vo.CustomerMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成对应关系处理类
 * 
 */
public class GenerateRelationHandle {
	private static final GenerateRelationHandle instance = new GenerateRelationHandle();
	private Logger logger = LoggerFactory.getLogger("handle");

	public static GenerateRelationHandle getInstance() {
		return instance;
	}

	private GenerateRelationHandle() {

	}

	/**
	 * 绑定customerId,userId到数据库。
	 * 
	 * @param gameId
	 * @param userId
	 * @param customerId
	 * @return
	 */
	public boolean insertToCustomerMap(String gameId, String userId,
			String customerId) {
		// The result reflects only the main insert: true means it succeeded, even if the temp
		// insert then threw DBException, which is only logged.
		boolean isSuccess = false;
		CustomerMap customerMap = new CustomerMap();
		customerMap.setUserId(userId);
		customerMap.setCustomerId(customerId);
		try {
			isSuccess = DaoFactory.getInstance().getCustomermapDao()
					.insertToCustomerMap(customerMap, gameId);
			// A false from the DAO is logged as a probably existing relation, and the temp insert
			// is skipped.
			if (!isSuccess) {
				logger.error("generateCustomerId error.may be ralation is alread existed ."
						+ "gameId="
						+ gameId
						+ ", userId="
						+ userId
						+ ", customerId=" + customerId);
				return isSuccess;
			}
			DaoFactory.getInstance().getCustomermapDao()
					.insertToCustomerMapTemp(customerMap, gameId);
		} catch (DBException e) {
			logger.error("generateCustomerId exception." + "gameId=" + gameId
					+ ", userId=" + userId + ", customerId=" + customerId, e);
		}
		return isSuccess;
	}

	/**
	 * 查询是否存在对应关系
	 */
	public String queryExistCustomerId(String gameId, String userId) {
		// Looked up by userId only; null is returned both when no row exists and on DBException,
		// so callers cannot tell the two apart.
		CustomerMap customerMap = new CustomerMap();
		customerMap.setUserId(userId);
		try {
			CustomerMap customerMapResult = DaoFactory.getInstance()
					.getCustomermapDao().query(customerMap, gameId);
			if (customerMapResult == null) {
				return null;
			}
			return customerMapResult.getCustomerId();
		} catch (DBException e) {
			logger.error("queryExistCustomerId exception." + "gameId=" + gameId
					+ "," + "userId=" + userId, e);
			return null;
		}
	}
}
