/*
 * Tests IDGenServerContext's customer id counters when this node is index 1 in a cluster of 2.
 * Before every test, /server.xml is parsed, cluster_num and cluster_index are set, and the config
 * is installed. The tests check that the counter starts from the node's own highest stored number
 * and steps by cluster_num, that a game added at run time starts at the node's first own number,
 * and that a stored id too large to parse stops both init paths with DBException.
 */
package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.exception.DBException;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class ClusterModeTest {
	private ServerConfig config;

	@Before
	public void nodeOneOfTwo() throws Exception {
		// @Before runs before every test, so each test starts from the parsed file plus these two
		// overrides.
		config = ServerConfigParser.getInstance().parse("/server.xml");
		config.getPropertyMap().put("cluster_num", "2");
		config.getPropertyMap().put("cluster_index", "1");
		IDGenServerContext.setServerConfig(config);
	}

	/** a game of its own with prefix "CL" + gameId, whose customermap holds just the given numbers */
	private void newGame(String gameId, String... numbers) throws Exception {
		// The game's tables live in database "game" + gameId, and every id it holds is "CL" +
		// gameId + number.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("customerIdPrefix", "CL" + gameId);
		properties.put("databaseName", "game" + gameId);
		GameConfig game = new GameConfig();
		game.init(properties, gameId);
		config.getGameConfigMap().put(gameId, game);
		sql("00000", "create database if not exists game" + gameId);
		// Dropping and re-creating the table from game00045's layout means every run starts with
		// exactly the given rows.
		sql("00000", "drop table if exists game" + gameId + ".customermap");
		sql("00000", "create table game" + gameId + ".customermap like game00045.customermap");
		for (String number : numbers) {
			sql("00000", "insert into game" + gameId + ".customermap(UserId, CustomerId) values(?,?)", unique("u"), "CL" + gameId + number);
		}
	}

	@Test
	public void nodeStartsFromItsOwnMaxAndStepsByClusterNum() throws Exception {
		int max = maxNumber("00054", "CY054");
		// This node's numbers are the odd ones: max 40 gives 41, and max 41 gives 43.
		int own = max % 2 == 0 ? max + 1 : max + 2;
		sql("00054", "insert into customermap(UserId, CustomerId) values(?,?)", unique("u"), customerId("CY054", own));
		// own + 1 is even and belongs to the other node, so it must not move this node's counter.
		sql("00054", "insert into customermap(UserId, CustomerId) values(?,?)", unique("u"), customerId("CY054", own + 1));

		IDGenServerContext.initMaxCustomerId();
		// With own 41 stored, the counter hands out 43 and then 45, always one own number above
		// the last.
		assertEquals(own + 2, IDGenServerContext.getMaxCustomerId("00054"));
		assertEquals(own + 4, IDGenServerContext.getMaxCustomerId("00054"));
	}

	@Test
	public void gameAddedWhileRunningStartsAtTheNodesOwnNumber() throws Exception {
		// Clearing the games first means initMaxCustomerId scans none, so only the added game is
		// tested.
		config.getGameConfigMap().clear();
		IDGenServerContext.initMaxCustomerId();
		newGame("00998");
		IDGenServerContext.addNewGameMaxCustomerId("00998");
		// An empty customermap gives this node its first odd number, 1.
		assertEquals(1, IDGenServerContext.getMaxCustomerId("00998"));
	}

	@Test
	public void storedMaxThatIsNoNumberStopsInitAndAddingTheGame() throws Exception {
		config.getGameConfigMap().clear();
		// The suffix 9999999999 is larger than Integer.MAX_VALUE, and the test expects it to be
		// rejected rather than yield a counter below it.
		newGame("00997", "9999999999");
		try {
			IDGenServerContext.initMaxCustomerId();
			fail("counter started below the stored ids");
		} catch (DBException expected) {
		}
		try {
			IDGenServerContext.addNewGameMaxCustomerId("00997");
			fail("counter started below the stored ids");
		} catch (DBException expected) {
		}
	}
}
