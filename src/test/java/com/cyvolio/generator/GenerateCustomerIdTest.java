/*
 * Drives the running id server through the shared proxy or a raw socket on port 51750, and checks
 * the results against rows read back with TestServer.sql. The class setup loads the server config
 * and plants rows in game 00128 before the server starts. Each expected id is the stored maximum
 * plus one, built with customerId.
 */
package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import com.cyvolio.generator.client.GenerateCustomeIdResult;
import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.util.ProtocolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class GenerateCustomerIdTest {
	/**
	 * The CY128 number of the seed row. numberingGoesOnFromTheStoredMaxOfThePrefix expects seeded
	 * + 1 next.
	 */
	private static int seeded;

	@BeforeClass
	public static void seedThenStart() throws Exception {
		IDGenServerContext.setServerConfig(ServerConfigParser.getInstance().parse("/server.xml"));
		// The seed is five above the stored maximum, so the next id can only follow this row. With
		// a maximum of 7 the seed is CY1280000000012 and the next id is CY1280000000013.
		seeded = maxNumber("00128", "CY128") + 5;
		sql("00128", "insert into customermap(UserId, CustomerId) values(?,?)", unique("seed"), customerId("CY128", seeded));
		// sorts above every CY128 id: only the LIKE-prefix query of game 00128 passes it over
		sql("00128", "insert into customermap(UserId, CustomerId) values(?,?)", unique("other"), unique("ZZ"));
		// start() does nothing when the server is already up in this JVM.
		start();
	}

	@Test
	public void generatesTheNextIdAndStoresThePair() throws Exception {
		String userId = unique("u");
		// Computed before the request. With a stored maximum of 41 this is CY0450000000042.
		String expected = customerId("CY045", maxNumber("00045", "CY045") + 1);
		GenerateCustomeIdResult result = proxy.generateCustomerId("0004", "00045", userId);
		assertEquals("0", result.getCode());
		assertEquals("00045", result.getGameId());
		assertEquals(userId, result.getUserId());
		assertEquals(expected, result.getCustomerId());
		assertEquals(Arrays.asList(expected), sql("00045", "select CustomerId from customermap where UserId=?", userId));
		// The pair must also be written to customermap_temp, once for this user.
		assertEquals(Arrays.asList(expected), sql("00045", "select CustomerId from customermap_temp where UserId=?", userId));
	}

	@Test
	public void sameUserKeepsItsIdAndAnotherUserGetsTheNext() throws Exception {
		String userId = unique("u");
		String first = proxy.generateCustomerId("", "00045", userId).getCustomerId();
		GenerateCustomeIdResult again = proxy.generateCustomerId("", "00045", userId);
		assertEquals("0", again.getCode());
		assertEquals(first, again.getCustomerId());
		assertEquals(Arrays.asList(first), sql("00045", "select CustomerId from customermap where UserId=?", userId));
		// The string comparison orders ids by number because customerId pads every number to ten
		// digits.
		assertTrue(proxy.generateCustomerId("", "00045", unique("u")).getCustomerId().compareTo(first) > 0);
	}

	@Test
	public void unknownGameAfterASuccessAnswersTwo() throws Exception {
		// A successful request comes first, so the answer for the unknown game is checked after a
		// success.
		assertEquals("0", proxy.generateCustomerId("", "00045", unique("u")).getCode());
		GenerateCustomeIdResult result = proxy.generateCustomerId("", "99999", unique("u"));
		assertEquals("2", result.getCode());
		assertNull(result.getCustomerId());
	}

	@Test
	public void concurrentRequestsEachGetTheirOwnCode() throws Exception {
		// The list is synchronized because all four threads add to it. Collecting every unexpected
		// code or exception text lets one assertion report them all.
		final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			// Even threads ask for game 00045 and expect "0", and odd threads ask for 99999 and
			// expect "2", so 400 requests with both outcomes interleave.
			final boolean known = t % 2 == 0;
			threads[t] = new Thread() {
				public void run() {
					for (int i = 0; i < 100; i++) {
						try {
							String code = proxy.generateCustomerId("", known ? "00045" : "99999", unique("u")).getCode();
							if (!code.equals(known ? "0" : "2")) {
								wrong.add(code);
							}
						} catch (Exception e) {
							wrong.add(e.toString());
						}
					}
				}
			};
			threads[t].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(Collections.emptyList(), wrong);
	}

	@Test
	public void numberingGoesOnFromTheStoredMaxOfThePrefix() throws Exception {
		// The ZZ row sorts above the seed, so this passes only when the maximum is taken among ids
		// that start with CY128.
		assertEquals(customerId("CY128", seeded + 1), proxy.generateCustomerId("", "00128", unique("u")).getCustomerId());
	}

	@Test
	public void maxOfTheRenamedGameIsFoundForAPrefixWithAQuote() throws Exception {
		sql("00128", "insert into customermap(UserId, CustomerId) values(?,?)", unique("u"), unique("CY'128"));
		// The quote sits in a bound parameter here, and the DAO must return the same maximum.
		String expected = sql("00128", "select max(CustomerId) from customermap where CustomerId like ?", "%CY'128%").get(0);
		assertEquals(expected, DaoFactory.getInstance().getCustomermapDao().getMaxCustomerId("CY'128", "00128"));
	}

	@Test
	public void requestInPiecesIsAnsweredWithItsSnVersionAndResponseId() throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String s : new String[] { "gameId", "00045", "userId", unique("u") }) {
			body.write(ProtocolUtil.stringToByteArray(s, "utf-8"));
		}
		Socket socket = new Socket("localhost", 51750);
		try {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The header is four ints: body length, 7, 4242 and request id 10001. The pauses split
			// header and body over separate writes, so the request reaches the server in pieces.
			out.writeInt(body.size());
			out.writeInt(7);
			out.flush();
			Thread.sleep(200);
			out.writeInt(4242);
			out.writeInt(10001);
			out.write(body.toByteArray(), 0, 10);
			out.flush();
			Thread.sleep(200);
			out.write(body.toByteArray(), 10, body.size() - 10);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// The first response int is skipped. The next two must echo 7 and 4242, and request
			// 10001 must be answered with 20001.
			in.readInt();
			assertEquals(7, in.readInt());
			assertEquals(4242, in.readInt());
			assertEquals(20001, in.readInt());
			assertEquals("code", ProtocolUtil.readString(in, "utf-8"));
			assertEquals("0", ProtocolUtil.readString(in, "utf-8"));
		} finally {
			socket.close();
		}
	}
}
