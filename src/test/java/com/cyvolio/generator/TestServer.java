package com.cyvolio.generator;

import com.cyvolio.generator.client.GenerateProxy;
import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.startup.LifeProcess;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The server as LifeProcess starts it (once a test JVM), its client, and SQL through its own data source.
 */
public class TestServer {
	public static final GenerateProxy proxy = new GenerateProxy("localhost", 51750, 10000, "utf-8", 1);
	private static boolean started;

	/**
	 * Starts at most once per JVM. Every test class that calls this shares one server and its
	 * counters.
	 */
	public static synchronized void start() throws Exception {
		if (!started) {
			new LifeProcess().startup();
			started = true;
		}
	}

	public static String unique(String prefix) {
		// The nanoTime suffix keeps rows from earlier calls and runs from colliding, so tests need
		// no cleanup.
		return prefix + System.nanoTime();
	}

	/** the first column of every row; an update when the sql is not a select */
	public static List<String> sql(String gameId, String sql, Object... params) throws Exception {
		List<String> values = new ArrayList<String>();
		// Uses the game's Game_Master_DataSource. The connection is closed in finally on every
		// path.
		Connection conn = ConnectionManager.getConnection(gameId, "Game_Master_DataSource");
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			// false means an update count, not a result set, so an empty list is returned.
			if (!ps.execute()) {
				return values;
			}
			ResultSet rs = ps.getResultSet();
			// max() over no rows still gives one row holding null, which maxNumber relies on.
			while (rs.next()) {
				values.add(rs.getString(1));
			}
			return values;
		} finally {
			conn.close();
		}
	}

	/** the highest number stored in the game's customermap under the prefix, 0 when none */
	public static int maxNumber(String gameId, String prefix) throws Exception {
		String max = sql(gameId, "select max(CustomerId) from customermap where CustomerId like ?", prefix + "%").get(0);
		// "CY0450000000012" with prefix "CY045" gives 12. Numbers above Integer.MAX_VALUE throw.
		return max == null ? 0 : Integer.parseInt(max.substring(prefix.length()));
	}

	/** LoadConfigTask works between 9:00 and 20:59: the id of a time zone where it is noon now */
	public static String noonTimeZone() {
		// At 15:00 GMT this gives "GMT-3". The offset stays within -11 to +12.
		return String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY));
	}

	public static String customerId(String prefix, int number) {
		// ("CY045", 12) gives "CY0450000000012". Numbers over ten digits make the id longer.
		return prefix + String.format("%010d", number);
	}
}
