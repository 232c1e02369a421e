/*
 * Tests the copartner commands through TestServer's proxy. It checks that generation gives one
 * stable id per account, made of copartnerId plus 10 digits, and that the HZS calls agree with the
 * plain ones. Query answers "0000" before generation, and a proxy that reaches no server gives
 * null. isBind finds a bind by each account type, and bind answers with a distinct code for an
 * unknown account, an account already bound and a user already bound.
 */
package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import com.cyvolio.generator.client.GenerateCopartnerUserIdResult;
import com.cyvolio.generator.client.GenerateProxy;

import org.junit.BeforeClass;
import org.junit.Test;

public class CopartnerCommandsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		start();
	}

	@Test
	public void generateGivesOneIdPerAccountAndQueriesFindIt() throws Exception {
		String account = unique("acc");
		// Before generation both query calls get the "0000" placeholder that
		// QueryCopartnerUserIdCommand sends when no id exists.
		assertEquals("0000", proxy.queryCopartnerUserId("0012", account));
		assertEquals("0000", proxy.queryHZSUserId("0012", account));

		GenerateCopartnerUserIdResult result = proxy.generateCopartnerUserId("0012", account);
		assertEquals("0", result.getCode());
		assertEquals("0012", result.getCopartnerId());
		assertEquals(account, result.getCopartnerAccount());
		String copartnerUserId = result.getCopartnerUserId();
		// "0012" followed by ten digits, from CopartnerDao's zero-padding of the SeqId.
		assertTrue(copartnerUserId.matches("0012\\d{10}"));
		// A second generate hits the ignored-insert path and returns the stored id.
		assertEquals(copartnerUserId, proxy.generateCopartnerUserId("0012", account).getCopartnerUserId());
		assertEquals(copartnerUserId, proxy.generateHZSUserId("0012", account).getCopartnerUserId());
		assertEquals(copartnerUserId, proxy.queryCopartnerUserId("0012", account));
		assertEquals(copartnerUserId, proxy.queryHZSUserId("0012", account));
	}

	@Test
	public void queryThatReachesNoServerIsNotTakenForNoUser() throws Exception {
		// No server is expected on this port, and the client must answer null rather than the
		// "0000" that means no user.
		assertNull(new GenerateProxy("localhost", 51751, 1000, "utf-8", 1).queryHZSUserId("0012", unique("acc")));
	}

	@Test
	public void bindIsFoundByEachAccountType() throws Exception {
		String account = unique("acc");
		String userId = unique("u");
		String copartnerUserId = proxy.generateCopartnerUserId("0012", account).getCopartnerUserId();
		// Nothing is bound yet, so the userId lookup finds no row.
		assertFalse(proxy.isBind("0012", userId, GenerateProxy.XUNLEI_INNNERUSERID));

		assertEquals("{code:'0',message:'bind success'}", proxy.bind(userId, "0012", account, "check"));
		assertTrue(proxy.isBind("0012", account, GenerateProxy.COPARTNER_ACCOUNT));
		assertTrue(proxy.isBind("0012", copartnerUserId, GenerateProxy.COPARTNER_USERID));
		// "1012" differs from the bound copartnerId, yet the lookup still matches, because the
		// userId account type ignores copartnerId.
		assertTrue(proxy.isBind("1012", userId, GenerateProxy.XUNLEI_INNNERUSERID));
	}

	@Test
	public void bindRefusesAnUnknownAccountABoundAccountAndABoundUser() throws Exception {
		String userId = unique("u");
		String account = unique("acc");
		String otherAccount = unique("acc");
		// The account never got a copartnerUserId, so the bind stops at the first check with code
		// '3'.
		assertTrue(proxy.bind(userId, "0012", account, "check").startsWith("{code:'3'"));

		proxy.generateCopartnerUserId("0012", account);
		proxy.generateCopartnerUserId("0012", otherAccount);
		assertTrue(proxy.bind(userId, "0012", account, "check").startsWith("{code:'0'"));
		// Another user on an already bound account gets '8', from the copartnerUserId check.
		assertTrue(proxy.bind(unique("u"), "0012", account, "check").startsWith("{code:'8'"));
		// The bound user with a new account gets '7', from the userId check, which runs after the
		// account check.
		assertTrue(proxy.bind(userId, "0012", otherAccount, "check").startsWith("{code:'7'"));
	}
}
