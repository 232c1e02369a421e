/*
 * Records a tourist-to-user binding in the bindTourist table, stamped with the current local time;
 * failures are logged and swallowed, so callers never see an error.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.dao.util.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindTouristDao implements IBindTouristDao {
	
	private Logger logger = LoggerFactory.getLogger("db");

	/**
	 * FastDateFormat is thread-safe, so one static instance serves concurrent calls.
	 */
	private static FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

	@Override
	public void insertIntoBindTourist(String touristUserId, String userId, String gameIds) {
		// An empty id skips the insert silently; gameIds is stored as given, null included.
		if(StringUtils.isEmpty(touristUserId) || StringUtils.isEmpty(userId)) {
			return;
		}
		// insert ignore leaves an existing row untouched when the new one collides with a unique
		// key, without raising an error.
		String insertSql = "insert ignore into bindTourist(TouristUserId, UserId, GameIds, BindTime) values(?,?,?,?)"; 
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = ConnectionManager.getConnection("00000", "Game_Master_DataSource");
			ps = conn.prepareStatement(insertSql);
			ps.setString(1, touristUserId);
			ps.setString(2, userId);
			ps.setString(3, gameIds);
			String bindTime = format.format(new Date());
			ps.setString(4, bindTime);
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("BindTouristDao insertIntoBindTourist exception . touristUserId=" + touristUserId 
					+ ", userId=" + userId + ", gameIds=" + gameIds, e);
		} finally {
			// Statement and connection are closed separately, so a failure closing one still lets
			// the other close.
			if (ps != null) {
				try {
					ps.close();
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
	}

}
