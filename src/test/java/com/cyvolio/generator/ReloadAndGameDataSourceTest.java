/*
 * Checks a running server in two ways. A game appended to games.xml and loaded by LoadConfigTask
 * is served without a restart. A game with its own data source gets a pool whose connections open
 * on its database.
 */
package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.task.LoadConfigTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

public class ReloadAndGameDataSourceTest {

	@BeforeClass
	public static void startServer() throws Exception {
		start();
	}

	@Test
	public void gameAddedToTheGamesListIsServedWithoutRestart() throws Exception {
		// Game 00999 gets its own database, with both tables shaped like game00045.customermap.
		sql("00000", "create database if not exists game00999");
		sql("00000", "create table if not exists game00999.customermap like game00045.customermap");
		sql("00000", "create table if not exists game00999.customermap_temp like game00045.customermap");
		File games = new File(getClass().getResource("/games.xml").toURI());
		File gameFile = new File(games.getParentFile(), "game_00999.xml");
		// The original bytes are kept so that the finally block can restore games.xml for later
		// runs.
		byte[] gamesXml = Files.readAllBytes(games.toPath());
		TimeZone timeZone = TimeZone.getDefault();
		try {
			// Before the reload the game is unknown and is answered with "2".
			assertEquals("2", proxy.generateCustomerId("", "00999", unique("u")).getCode());
			Files.write(gameFile.toPath(), ("<gameid id=\"00999\" name=\"game00999\">"
					+ "<property name=\"customerIdPrefix\" value=\"RT999\"/>"
					+ "<property name=\"databaseName\" value=\"game00999\"/></gameid>").getBytes("UTF-8"));
			Files.write(games.toPath(), new String(gamesXml, "UTF-8")
					.replace("</games>", "<game id=\"00999\" configfile=\"/game_00999.xml\"/></games>").getBytes("UTF-8"));
			// LoadConfigTask works only between 9:00 and 20:59, so the default zone is moved to
			// one where it is now noon. The original zone is restored in finally.
			TimeZone.setDefault(TimeZone.getTimeZone(noonTimeZone()));
			new LoadConfigTask().run();

			String expected = customerId("RT999", maxNumber("00999", "RT999") + 1);
			assertEquals(expected, proxy.generateCustomerId("", "00999", unique("u")).getCustomerId());
		} finally {
			TimeZone.setDefault(timeZone);
			Files.write(games.toPath(), gamesXml);
			gameFile.delete();
		}
	}

	@Test
	public void gameWithItsOwnDataSourceGetsAPoolThatAnswers() throws Exception {
		// Game 00045 has no data source of its own, while 00128 has one.
		assertNull(ConnectionManager.getDefaultDataSource("00045"));
		Connection conn = ConnectionManager.getDefaultDataSource("00128").getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery("select database()");
			rs.next();
			assertEquals("game00128", rs.getString(1));
		} finally {
			conn.close();
		}
	}
}
