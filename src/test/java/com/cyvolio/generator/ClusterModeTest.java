package com.cyvolio.generator;

import static com.cyvolio.generator.TestServer.*;
import static org.junit.Assert.*;

import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;

import org.junit.Test;

public class ClusterModeTest {

	@Test
	public void nodeStartsFromItsOwnMaxAndStepsByClusterNum() throws Exception {
		ServerConfig config = ServerConfigParser.getInstance().parse("/server.xml");
		config.getPropertyMap().put("cluster_num", "2");
		config.getPropertyMap().put("cluster_index", "1");
		IDGenServerContext.setServerConfig(config);
		int max = maxNumber("00054", "CY054");
		int own = max % 2 == 0 ? max + 1 : max + 2;
		sql("00054", "insert into customermap(UserId, CustomerId) values(?,?)", unique("u"), customerId("CY054", own));
		sql("00054", "insert into customermap(UserId, CustomerId) values(?,?)", unique("u"), customerId("CY054", own + 1));

		IDGenServerContext.initMaxCustomerId();
		assertEquals(own + 2, IDGenServerContext.getMaxCustomerId("00054"));
		assertEquals(own + 4, IDGenServerContext.getMaxCustomerId("00054"));
	}
}
