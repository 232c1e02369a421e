/*
 * Returns a copartner account's copartnerUserId and creates one when none exists, through
 * CopartnerDao.generateCopartnerUserId. The account can be given as copartnerId/copartnerAccount
 * or as copartnerType/copartnerAccId. On success the reply has code "0" and the three values;
 * after an exception it has only code "1".
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.dao.util.DaoFactory;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 10003: copartnerId, copartnerAccount; 10007: copartnerType, copartnerAccId.
 * 返回合作方帐号的copartnerUserId，没有时生成
 */
public class GenerateCopartnerUserIdCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");

	@Override
	public boolean execute0(Request request, Response response) {
		// defaultIfEmpty treats null and "" alike; a request with only copartnerType=0012 gives
		// copartnerId "0012", and when both are sent copartnerId wins.
		String copartnerId = StringUtils.defaultIfEmpty(request.getPropertyValue("copartnerId"),
				request.getPropertyValue("copartnerType"));
		String copartnerAccount = StringUtils.defaultIfEmpty(request.getPropertyValue("copartnerAccount"),
				request.getPropertyValue("copartnerAccId"));
		String code = "1";
		String copartnerUserId = null;
		long startTime = System.currentTimeMillis();
		try {
			copartnerUserId = DaoFactory.getInstance().getCopartnerDao()
					.generateCopartnerUserId(copartnerId, copartnerAccount);
			// Reached only when the DAO call threw nothing.
			code = "0";
		} catch (Exception e) {
			logger.error("GenerateCopartnerUserIdCommand exception . copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount, e);
		} finally {
			long useTime = System.currentTimeMillis() - startTime;
			logger.info("GenerateCopartnerUserIdCommand code=" + code + ", copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount + ", copartnerUserId=" + copartnerUserId
					+ ", useTime=" + useTime + "ms");
			response.setProperty("code", code);
			// The values are echoed only on success, so a failed reply carries just the code.
			if ("0".equals(code)) {
				response.setProperty("copartnerId", copartnerId);
				response.setProperty("copartnerAccount", copartnerAccount);
				response.setProperty("copartnerUserId", copartnerUserId);
			}
		}
		return true;
	}
}
