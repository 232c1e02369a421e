/*
 * JDBC access to the bind table through the master data source ("00000",
 * "Game_Master_DataSource"). query builds a where clause from the probe's non-empty fields and
 * returns the first matching row, and insertBind writes a row stamped with the current time. Any
 * failure is logged, wrapped in DBException and rethrown, and the JDBC objects are handed to
 * CustomermapDao.closeConnection in finally.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.vo.Bind;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindDao implements IBind {

	private Logger logger = LoggerFactory.getLogger("db");

	/**
	 * FastDateFormat is thread-safe, so one static instance serves every call.
	 */
	private static FastDateFormat format = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

	@Override
	public Bind query(Bind bind) throws DBException {
		StringBuilder sql = new StringBuilder();
		List<String> params = new ArrayList<String>();

		// "1=1" lets every condition below start with " and", whichever fields are present.
		sql.append("select SeqId,UserId,CopartnerId,CopartnerAccount,CopartnerUserId,BindTime from bind where 1=1");
		// isNotEmpty skips both null and "" fields; a probe with userId "u1" and copartnerUserId
		// "X" gives "where 1=1 and UserId=? and CopartnerUserId=?" with params in that same order.
		if (StringUtils.isNotEmpty(bind.getUserId())) {
			sql.append(" and UserId=?");
			params.add(bind.getUserId());
		}
		if (StringUtils.isNotEmpty(bind.getCopartnerId())) {
			sql.append(" and CopartnerId=?");
			params.add(bind.getCopartnerId());
		}
		if (StringUtils.isNotEmpty(bind.getCopartnerAccount())) {
			sql.append(" and CopartnerAccount=?");
			params.add(bind.getCopartnerAccount());
		}
		if (StringUtils.isNotEmpty(bind.getCopartnerUserId())) {
			sql.append(" and CopartnerUserId=?");
			params.add(bind.getCopartnerUserId());
		}
		// An empty probe returns null without a database call; otherwise the bare "where 1=1"
		// would match whatever row came first and callers would read it as an existing bind.
		if (params.isEmpty()) {
			return null;
		}

		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Bind result = null;
		try {
			conn = ConnectionManager.getConnection("00000", "Game_Master_DataSource");
			ps = conn.prepareStatement(sql.toString());
			// JDBC parameters are 1-based, and params was filled in the same order the
			// placeholders were appended.
			for (int i = 0; i < params.size(); i++) {
				ps.setString(i + 1, params.get(i));
			}
			rs = ps.executeQuery();
			// Only the first row is read; with no ORDER BY, the database decides which row that is
			// when several match.
			if (rs.next()) {
				result = new Bind();
				result.setSeqId(rs.getLong("SeqId"));
				result.setUserId(rs.getString("UserId"));
				result.setCopartnerId(rs.getString("CopartnerId"));
				result.setCopartnerAccount(rs.getString("CopartnerAccount"));
				result.setCopartnerUserId(rs.getString("CopartnerUserId"));
				result.setBindTime(rs.getString("BindTime"));
			}
		} catch (Exception e) {
			logger.error("query 异常. sql=" + sql + ", bind=" + bind, e);
			throw new DBException(e);
		} finally {
			// Runs on every path, including after an early failure when some of the objects are
			// still null.
			CustomermapDao.closeConnection(rs, ps, conn);
		}
		return result;
	}

	@Override
	public void insertBind(Bind bind) throws DBException {
		String insertSql = "insert into bind(UserId, CopartnerId, CopartnerAccount, CopartnerUserId, BindTime) values(?,?,?,?,?)";
		Connection conn = null;
		PreparedStatement ps = null;
		try {
			conn = ConnectionManager.getConnection("00000", "Game_Master_DataSource");
			ps = conn.prepareStatement(insertSql);
			ps.setString(1, bind.getUserId());
			ps.setString(2, bind.getCopartnerId());
			ps.setString(3, bind.getCopartnerAccount());
			ps.setString(4, bind.getCopartnerUserId());
			// The timestamp is written into the caller's Bind before binding, so after the insert
			// that object holds the stored BindTime.
			bind.setBindTime(format.format(new Date()));
			ps.setString(5, bind.getBindTime());
			ps.executeUpdate();
		} catch (Exception e) {
			logger.error("insertBind 异常. bind=" + bind, e);
			throw new DBException(e);
		} finally {
			// Nothing was queried, so there is no result set to close.
			CustomermapDao.closeConnection(null, ps, conn);
		}
	}
}
