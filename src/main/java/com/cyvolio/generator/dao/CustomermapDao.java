/*
 * Reads and writes the customermap table, which links user ids to customer ids, in each game's
 * master data source. Each method opens its own connection from ConnectionManager, wraps SQL
 * failures in DBException and releases result set, statement and connection through
 * closeConnection in a finally block. getMaxCustomerId reads IDGenServerContext's cluster settings
 * so the maximum it returns comes only from ids in this node's share.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.vo.CustomerMap;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CustomermapDao implements ICustomermap {
	
	private static Logger logger = LoggerFactory.getLogger("db");

	/**
	 * Only this game id gets a LIKE filter on the prefix in getMaxCustomerId.
	 */
	private final static String renameGameId = "00128";

	@Override
	public void updateRelation(String gameId, String replaced, String replace) throws DBException {
		// Any empty argument makes this a silent no-op.
		if(StringUtils.isEmpty(gameId) || StringUtils.isEmpty(replaced) || StringUtils.isEmpty(replace)) {
			return;
		}
		// Every row holding the old user id is repointed, so all of that user's customer ids move
		// to the new user.
		String updateTouristIdSql = "update customermap set userid=? where userid=?";
		Connection conn = null;
		PreparedStatement ps = null;

		try {
			conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
			ps = conn.prepareStatement(updateTouristIdSql);
			ps.setString(1, replace);
			ps.setString(2, replaced);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("updateRelation 异常" + "gameId:" + gameId + ",updateTouristIdSql:" + updateTouristIdSql, e);
			throw new DBException(e);
		} finally {
			closeConnection(null, ps, conn);
		}
	}

	@Override
	public CustomerMap query(CustomerMap customerMap, String gameId) throws DBException {
		if (customerMap == null) {
			return null;
		}
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<String>();

		// The 1=1 base lets each optional filter be appended with " and"; with neither id set no
		// filter is added and the first row of the whole table is returned.
		sql.append("select UserId,CustomerId from customermap where 1=1");
		if(StringUtils.isNotEmpty(customerMap.getCustomerId())) {
			sql.append(" and CustomerId=?");
			params.add(customerMap.getCustomerId());
		}
		if(StringUtils.isNotEmpty(customerMap.getUserId())) {
			sql.append(" and UserId=?");
			params.add(customerMap.getUserId());
		}
		
		PreparedStatement st = null;
		ResultSet rs = null;
		CustomerMap result = null;
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
			st = conn.prepareStatement(sql.toString());
			for (int i = 0; i < params.size(); i++) {
				st.setString(i + 1, params.get(i));
			}
			rs = st.executeQuery();

			// Only the first matching row is read; null means no match.
			if (rs.next()) {
				result = new CustomerMap();
				result.setCustomerId(rs.getString("CustomerId"));
				result.setUserId(rs.getString("UserId"));
			}
		} catch (Exception e) {
			logger.error("query 异常" + "gameId:" + gameId + ",sql:" + sql, e);
			throw new DBException(e);
		} finally {
			closeConnection(rs, st, conn);
		}
		return result;
	}

	@Override
	public boolean insertToCustomerMap(CustomerMap customerMap, String gameId) throws DBException {
		
		return insertToCustomerMap(customerMap,gameId,"customermap");
	}
	@Override
	public boolean insertToCustomerMapTemp(CustomerMap customerMap, String gameId) throws DBException {
		return insertToCustomerMap(customerMap,gameId,"customermap_temp");
	}
	
	/**
	 * tableName comes only from the two fixed names passed by the public wrappers.
	 */
	private boolean insertToCustomerMap(CustomerMap customerMap, String gameId,String tableName) throws DBException {
		if (customerMap == null) {
			return false;
		}

		StringBuilder sql = new StringBuilder();

		sql.append("insert ignore into "+tableName+"(userid,customerid) values(?,?)");

		Connection conn = null;
		PreparedStatement stat = null;
		try {
			conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
			stat = conn.prepareStatement(sql.toString());
			stat.setString(1, customerMap.getUserId());
			stat.setString(2, customerMap.getCustomerId());
			int row = stat.executeUpdate();
			// Under insert ignore a duplicate key affects 0 rows, so false means the mapping was
			// not added rather than that the call failed.
			if (row == 1) {
				return true;
			}
			logger.info("insertToCustomerMap 0 row affected . gameId=" + gameId + ", sql=" + sql);
		} catch (Exception e) {
			logger.error("insertToCustomerMap 异常. gameId=" + gameId + ", sql=" + sql);
			throw new DBException(e);
		} finally {
			closeConnection(null, stat, conn);
		}

		return false;
	}

	@Override
	public String getMaxCustomerId(String prefix, String gameId) throws DBException {
		Connection conn = null;
		PreparedStatement stat = null;
		ResultSet rs = null;
		
		String _newPrefix = prefix;
		// A null prefix becomes empty; otherwise it is cut to its first 6 characters, and each %
		// is escaped so it matches literally inside the LIKE pattern.
		if(_newPrefix==null){
			_newPrefix="";
		}else{
			//只要前6位
			if(_newPrefix.length() > 6){
				_newPrefix = _newPrefix.substring(0, 6);
			}
		}
		
		_newPrefix = _newPrefix.replace("%", "\\%");
		String querySql = "select max(customerId) as maxCustomerId from customermap  where 1=1";
		String likePrefix = null;
		// For other games no prefix filter applies, so the maximum spans every customer id in the
		// table.
		if(StringUtils.isNotEmpty(gameId) && renameGameId.equals(gameId.trim())){
			querySql = "select max(customerId) as maxCustomerId from customermap  where customerId like ?";
			likePrefix = "%" + _newPrefix + "%";
		}
		
		// Keeps ids whose last 10 characters, as a number, leave remainder cluster_index mod
		// cluster_num: with 3 nodes and index 2, an id ending 0000000005 passes and one ending
		// 0000000006 does not; index 3 compares against remainder 0.
		if(prefix != null && IDGenServerContext.getCluster_num() > 0 && 
				IDGenServerContext.getCluster_index() > 0 &&
				IDGenServerContext.getCluster_index() <= IDGenServerContext.getCluster_num()) {	//加上分段的条件
			querySql += " AND RIGHT(customerId, 10) % " + IDGenServerContext.getCluster_num() + " = " + IDGenServerContext.getCluster_index() + " % " + IDGenServerContext.getCluster_num();
		}

		try {
			conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
			stat = conn.prepareStatement(querySql);
			if (likePrefix != null) {
				stat.setString(1, likePrefix);
			}
			rs = stat.executeQuery();

			String id = null;
			// MAX over no rows yields one NULL row, so an empty match returns null.
			if (rs.next()) {
				id = rs.getString("maxCustomerId");
			}
			return id;

		} catch (Exception e) {
			logger.error("getMaxCustomerId 异常. gameId=" + gameId + ", sql=" + querySql);
			throw new DBException("prefix="+prefix+", gameId="+gameId, e);
		} finally {
			closeConnection(rs, stat, conn);

		}
	}

	@Override
	public boolean isExistUserId(String userId, String gameId) throws DBException {
		if(StringUtils.isEmpty(userId) || StringUtils.isEmpty(gameId)) {
			return false;
		}
		String sql = "select * from customermap where userid=?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
			ps = conn.prepareStatement(sql);
			ps.setString(1, userId);
			rs = ps.executeQuery();
			// Jumps to the last row and compares its number with 1, so the result is true only for
			// exactly one mapping; none or several give false.
			rs.last();
			return 1 == rs.getRow();
		} catch (Exception e) {
			logger.error("isExistUserId 异常. gameId=" + gameId + ", sql=" + sql);
			throw new DBException("userId="+userId+", gameId="+gameId, e);
		} finally {
			closeConnection(rs, ps, conn);
		}
	}
	
	/**
	 * Closes in reverse order of opening; each null is skipped, and a failed close is logged
	 * without the exception so the rest still close.
	 */
	public static void closeConnection(ResultSet rs, Statement st, Connection conn) {

		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				logger.error("close resultset failed.");
			}
		}

		if (st != null) {
			try {
				st.close();
			} catch (SQLException e) {
				logger.error("close statement failed.");
			}
		}

		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("close connection failed.");
			}
		}
	}
	
	/**
	 * Manual check: loads server.xml into the context, inserts a sample mapping for one game and
	 * prints whether a row was added.
	 */
	public static void main(String[] args) throws Exception {
		IDGenServerContext.setServerConfig(ServerConfigParser.getInstance().parse("/server.xml"));
		CustomerMap customerMap = new CustomerMap();
		customerMap.setUserId("11111");
		customerMap.setCustomerId("22222");
		System.out.println(new CustomermapDao().insertToCustomerMap(customerMap, "00045")+"*******");
	}
}
