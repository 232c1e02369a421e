/*
 * Integration tests for proxy.bindTourist against the TestServer started once per class. Results
 * are checked by direct SQL on the game and master databases and through a memcached client whose
 * addresses come from the "frozen" property of /memcached.properties. The tests cover a bind that
 * moves a tourist account's ("YK" + id) customer ids to the user, records a bindTourist row and
 * drops the cached entry; a refusal when the user already plays a listed game; and a full rollback
 * when one listed game fails.
 */
package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

import org.junit.BeforeClass;
import org.junit.Test;

public class BindTouristTest {
	private static MemcachedClient memcached;

	@BeforeClass
	public static void startServer() throws Exception {
		start();
		Properties properties = new Properties();
		properties.load(BindTouristTest.class.getResourceAsStream("/memcached.properties"));
		memcached = new MemcachedClient(AddrUtil.getAddresses(properties.getProperty("frozen")));
	}

	/**
	 * Customer ids that game's customermap holds for userId, read directly through TestServer.sql.
	 */
	private static List<String> customerIds(String gameId, String userId) throws Exception {
		return sql(gameId, "select CustomerId from customermap where UserId=?", userId);
	}

	@Test
	public void bindMovesTheTouristsRowsRecordsTheBindAndDropsTheCache() throws Exception {
		String touristId = unique("t");
		String userId = unique("u");
		// Creates the tourist's customer ids in games 00045 and 00054 first, so the bind has rows
		// to move.
		List<String> ids = Arrays.asList(proxy.generateCustomerId("", "00045", "YK" + touristId).getCustomerId(),
				proxy.generateCustomerId("", "00054", "YK" + touristId).getCustomerId());
		String key = "U_C-00045-yk" + touristId + ":";
		// Expiry 0 means the entry does not expire, so a null read at the end can only come from
		// the bind removing it; get() waits until the set has completed.
		memcached.set(key, 0, ids.get(0)).get();

		assertEquals("{code:'0',message:'bind success'}",
				proxy.bindTourist(userId, touristId, Arrays.asList("00045", "00054"), true));
		// Each id lands in its own game: the first in 00045 and the second in 00054.
		assertEquals(ids.subList(0, 1), customerIds("00045", userId));
		assertEquals(ids.subList(1, 2), customerIds("00054", userId));
		// Nothing is left under the tourist account in 00045.
		assertEquals(Collections.emptyList(), customerIds("00045", "YK" + touristId));
		assertEquals(Arrays.asList(userId),
				sql("00000", "select UserId from bindTourist where TouristUserId=?", "YK" + touristId));
		assertNull(memcached.get(key));
	}

	@Test
	public void oldUserWhoPlaysAListedGameIsRefused() throws Exception {
		String touristId = unique("t");
		String userId = unique("u");
		String touristCustomerId = proxy.generateCustomerId("", "00045", "YK" + touristId).getCustomerId();
		// Gives the user an id of their own in 00045, a game that is in the bind list.
		proxy.generateCustomerId("", "00045", userId);

		assertEquals("{code:'2',message:'activated the same game'}",
				proxy.bindTourist(userId, touristId, Arrays.asList("00045"), false));
		// The refused bind leaves the tourist's row where it was.
		assertEquals(Arrays.asList(touristCustomerId), customerIds("00045", "YK" + touristId));
	}

	@Test
	public void aFailingGameRollsBackEveryListedGame() throws Exception {
		String touristId = unique("t");
		String userId = unique("u");
		String touristCustomerId = proxy.generateCustomerId("", "00045", "YK" + touristId).getCustomerId();

		assertEquals("{code:'1',message:'bind fail'}",
				proxy.bindTourist(userId, touristId, Arrays.asList("00045", "99999"), true));
		// Rollback check: the tourist keeps the 00045 id, the user gets none, and no bindTourist
		// row is written.
		assertEquals(Arrays.asList(touristCustomerId), customerIds("00045", "YK" + touristId));
		assertEquals(Collections.emptyList(), customerIds("00045", userId));
		assertEquals(Collections.emptyList(),
				sql("00000", "select UserId from bindTourist where TouristUserId=?", "YK" + touristId));
	}
}
