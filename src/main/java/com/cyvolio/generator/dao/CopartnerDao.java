/*
 * Maps a copartner account (copartnerId, copartnerAccount) to its copartnerUserId in the copartner
 * table of the master data source. generateCopartnerUserId inserts with insert ignore, and only
 * when a new row really goes in does it derive the id from the generated SeqId and write it back.
 * It then returns a fresh query, so new and existing accounts are answered the same way.
 */
package com.cyvolio.generator.dao;

import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.exception.DBException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopartnerDao implements ICopartnerDao {

	private Logger logger = LoggerFactory.getLogger("db");

	@Override
	public String queryCopartnerUserId(String copartnerId, String copartnerAccount) throws DBException {
		String sql = "select CopartnerUserId from copartner where CopartnerId=? and CopartnerAccount=?";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection("00000", "Game_Master_DataSource");
			ps = conn.prepareStatement(sql);
			ps.setString(1, copartnerId);
			ps.setString(2, copartnerAccount);
			rs = ps.executeQuery();
			// Null when no row matches; a row whose CopartnerUserId is SQL NULL also gives null.
			return rs.next() ? rs.getString("CopartnerUserId") : null;
		} catch (Exception e) {
			logger.error("queryCopartnerUserId 异常. copartnerId=" + copartnerId + ", copartnerAccount=" + copartnerAccount, e);
			throw new DBException(e);
		} finally {
			CustomermapDao.closeConnection(rs, ps, conn);
		}
	}

	@Override
	public String generateCopartnerUserId(String copartnerId, String copartnerAccount) throws DBException {
		// MySQL insert ignore turns a duplicate-key conflict into zero affected rows instead of an
		// error, so an account that is already stored skips the id step below.
		String insertSql = "insert ignore into copartner(CopartnerId, CopartnerAccount) values(?,?)";
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection("00000", "Game_Master_DataSource");
			ps = conn.prepareStatement(insertSql, Statement.RETURN_GENERATED_KEYS);
			ps.setString(1, copartnerId);
			ps.setString(2, copartnerAccount);
			if (ps.executeUpdate() == 1) {
				rs = ps.getGeneratedKeys();
				rs.next();
				String seqId = String.valueOf(rs.getLong(1));
				// The SeqId is left-padded to 10 digits after copartnerId: SeqId 123 with
				// copartnerId "0012" gives "0012" + "0000000" + "123" = "00120000000123". A SeqId
				// longer than 10 digits makes substring throw, which ends as DBException.
				String copartnerUserId = copartnerId + "0000000000".substring(seqId.length()) + seqId;
				// Closes the insert statement before ps is reused; finally closes only the last
				// statement held in ps.
				ps.close();
				ps = conn.prepareStatement("update copartner set CopartnerUserId=? where SeqId=?");
				ps.setString(1, copartnerUserId);
				ps.setString(2, seqId);
				ps.executeUpdate();
			}
		} catch (Exception e) {
			logger.error("generateCopartnerUserId 异常. copartnerId=" + copartnerId + ", copartnerAccount=" + copartnerAccount, e);
			throw new DBException(e);
		} finally {
			CustomermapDao.closeConnection(rs, ps, conn);
		}
		// Runs after the connection is closed and opens its own, returning the stored id both for
		// a new row and for an account whose insert was ignored.
		return queryCopartnerUserId(copartnerId, copartnerAccount);
	}
}
