/*
 * Reads a copartner account's copartnerUserId without creating one. It replies with a code and a
 * copartnerUserId, using "0000" when there is no id.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.dao.util.DaoFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 10005, 10008: copartnerId, copartnerAccount. 返回copartnerUserId，没有时返回"0000"
 */
public class QueryCopartnerUserIdCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");

	@Override
	public boolean execute0(Request request, Response response) {
		String copartnerId = request.getPropertyValue("copartnerId");
		String copartnerAccount = request.getPropertyValue("copartnerAccount");
		String code = "1";
		String copartnerUserId = null;
		try {
			copartnerUserId = DaoFactory.getInstance().getCopartnerDao()
					.queryCopartnerUserId(copartnerId, copartnerAccount);
			code = "0";
		} catch (Exception e) {
			logger.error("QueryCopartnerUserIdCommand exception . copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount, e);
		} finally {
			logger.info("QueryCopartnerUserIdCommand code=" + code + ", copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount + ", copartnerUserId=" + copartnerUserId);
			response.setProperty("code", code);
			// "0000" is sent both when no id exists (code "0") and when the query failed (code
			// "1"), so only the code tells the two apart.
			response.setProperty("copartnerUserId", copartnerUserId == null ? "0000" : copartnerUserId);
		}
		return true;
	}
}
