/*
 * Creates or fetches the customer id that links a user to a game. execute0 calls
 * generateAndSaveRelation, which builds a new id from the game's prefix and the server's max
 * customer id and inserts it. When the insert fails, it falls back to the id already stored.
 * Results come back through the code and codeMsg fields, which is why execute0 is synchronized on
 * the shared instance.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.handle.GenerateRelationHandle;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateRelationCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");
	private String code = "2";
	private String codeMsg = "default generate error";

	@Override
	public synchronized boolean execute0(Request request, Response response) {
		String copartnerId = request.getPropertyValue("copartnerId");
		String gameId = request.getPropertyValue("gameId");
		String userId = request.getPropertyValue("userId");
		// Reset on each call because the fields still hold the previous request's result.
		code = "2";
		codeMsg = "default generate error";

		if (StringUtils.isEmpty(copartnerId)) {
			copartnerId = "0000";
		}
		String customerId = null;
		long startTime = System.currentTimeMillis();
		try {
			customerId = generateAndSaveRelation(gameId, userId);
		} catch (Exception e) {
			logger.info("GenerateRelationCommand exception . code=" + code
					+ ", copartnerId=" + copartnerId + ",gameId=" + gameId
					+ ",userId=" + userId + ",customerId=" + customerId, e);
			// Reached when the id cannot be built, for example for an unknown game or a counter
			// with too many digits; the finally block still replies with code 2.
			return true;
		} finally {

			long useTime = System.currentTimeMillis() - startTime;
			logger.info("GenerateRelationCommand code=" + code + ", copartnerId=" + copartnerId + ", gameId=" + gameId
					+ ", userId=" + userId + ", customerId=" + customerId
					+ ", codeMsg=" + codeMsg + ", useTime=" + useTime + "ms");
			response.setProperty("code", code);
			if (code.equals("0")) {
				response.setProperty("gameId", gameId);
				response.setProperty("userId", userId);
				response.setProperty("customerId", customerId);

			}

		}
		return true;
	}

	private String generateAndSaveRelation(String gameId, String userId) {
		String maxCustomerId = String.valueOf(IDGenServerContext
				.getMaxCustomerId(gameId));

		GameConfig game = IDGenServerContext.getServerConfig()
				.getGameConfigMap().get(gameId);
		String prefix = game.getCustomerIdPrefix();
		// Left-pads the counter to ten digits: prefix G and max id 123 give G0000000123. A counter
		// with more than ten digits makes substring throw.
		String customerId = prefix + "0000000000".substring(maxCustomerId.length()) + maxCustomerId;

		try {
			boolean insertSuccess = GenerateRelationHandle.getInstance()
					.insertToCustomerMap(gameId, userId, customerId);
			if (insertSuccess) {
				code = "0";
				codeMsg = "generate and save success";
				return customerId;
			} else {
				// A failed insert may mean the user already has an id for this game, so the stored
				// id is returned instead.
				customerId = GenerateRelationHandle.getInstance()
						.queryExistCustomerId(gameId, userId);
				if (StringUtils.isNotEmpty(customerId)) {
					code = "0";
					codeMsg = "return the exist one in db";
					return customerId;
				} else {
					code = "1";
					codeMsg = "db insert error";
					return "";
				}
			}
		} catch (Exception e) {
			logger.error("GenerateRelationCommand exception . gameId=" + gameId
					+ ", userId=" + userId + ", customerId=" + customerId, e);
			code = "2";
			codeMsg = "generate and save relation error";
			return "";
		}
	}
}
