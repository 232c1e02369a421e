/*
 * Moves a tourist account's per-game customer mappings onto a registered user id. execute0 reads
 * the request and, for a user id that is not new, uses checkCanBind to make sure the user has none
 * of the listed games yet. bindAllGame then rebinds each game through bindOneGame, and if any game
 * fails, rollbackBound points every listed game back to the tourist id. The response gets code 0
 * when the bind succeeds, 1 when it fails or throws, and 2 when the user already has a listed
 * game. Only code 0 records the binding in the bind-tourist table.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.handle.MemcacheHandle;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BindTouristCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");
	private static final String TOURIST_USERID_PREFIX = "YK";

	@Override
	public boolean execute0(Request request, Response response) {
		String userId = request.getPropertyValue("userId");
		String touristId = request.getPropertyValue("touristId");
		// Tourist ids are stored with the YK prefix, so touristId 123 becomes YK123.
		String touristUserId =TOURIST_USERID_PREFIX + touristId;
		String gameIds = request.getPropertyValue("gameIds");
		String isNewUserId = request.getPropertyValue("isNewUserId");
		boolean isNew = Boolean.parseBoolean(isNewUserId);
		String[] gameIdArray = gameIds.split(",");
		String code = "1";
		String message = "bind fail";
		long startTime = System.currentTimeMillis();
		try {
			boolean canBind = true;
			// A new user id cannot already own any game, so the database lookup is skipped.
			if (!isNew) {
				long firstTime = System.currentTimeMillis();
				canBind = checkCanBind(userId, gameIdArray);
				long checkCanBindTime = System.currentTimeMillis() - firstTime;
				logger.info("checkCanBindTime = " + checkCanBindTime + "ms");
			}
			if (canBind) {
				// bind
				boolean isBindSuccess = bindAllGame(userId, touristUserId, gameIdArray);
				if (isBindSuccess) {
					code = "0";
					message = "bind success";
				} else {
					// Reverts every listed game, including ones never reached, because bindAllGame
					// stops at the first failure.
					rollbackBound(userId, touristUserId, gameIdArray);
				}
			} else {
				code = "2";
				message = "activated the same game";
			}
		} catch (Exception e) {
			logger.error("BindTouristCommand exception.userId=" + userId
					+ ",touristUserId=" + touristUserId + ",gameIds=" + gameIds
					+ ", isNewUserId=" + isNewUserId, e);
		} finally {
			long sec = System.currentTimeMillis() - startTime;
			logger.info("BindTouristCommand code=" + code + ",userId=" + userId
					+ ",touristId=" + touristId + ",gameIds=" + gameIds
					+ ",isNewUserId=" + isNewUserId + ", useTime=" + sec
					+ "ms");
			// The response is filled in the finally block so the caller gets a code even after an
			// exception; in that case the defaults 1 and bind fail are sent.
			response.setProperty("code", code);
			response.setProperty("message", message);

			if ("0".equals(code)) {
				logger.info("0.equals(code):" + "0".equals(code));
				DaoFactory.getInstance().getBindTouristDao()
						.insertIntoBindTourist(touristUserId, userId, gameIds);
			}
		}
		// Always true; success or failure is carried only by the response code.
		return true;
	}

	/**
	 * Makes the same update as bindOneGame with the two ids swapped. A failure is logged and the
	 * loop goes on to the next game.
	 */
	private void rollbackBound(String userId, String touristUserId,
			String[] gameIdArray) {

		for (int i = 0; i < gameIdArray.length; i++) {
			String gameId = gameIdArray[i];
			try {
				DaoFactory.getInstance().getCustomermapDao()
						.updateRelation(gameId, userId, touristUserId);
			} catch (Exception e) {
				logger.error("rollbackBound ERROR . gameId=" + gameId
						+ ", userId=" + userId + ", touristUserId"
						+ touristUserId);
			}
		}

	}

	private boolean bindAllGame(String userId, String touristUserId,
			String[] gameIdArray) {
		for (int i = 0; i < gameIdArray.length; i++) {
			String gameId = gameIdArray[i];
			// Empty entries from input such as 1,,2 are skipped instead of failing the bind.
			if (StringUtils.isEmpty(gameId)) {
				continue;
			}
			boolean isSuccess = bindOneGame(userId, touristUserId, gameId);
			if (!isSuccess) {
				return false;
			}
		}
		return true;
	}

	private boolean bindOneGame(String userId, String touristUserId,
			String gameId) {

		try {
			long startTime = System.currentTimeMillis();
			DaoFactory.getInstance().getCustomermapDao()
					.updateRelation(gameId, touristUserId, userId);
			// If cache removal throws after the database update, the game still counts as failed
			// and triggers a rollback.
			MemcacheHandle.getInstance().removeTouristUserId(gameId, touristUserId);
			long sec = System.currentTimeMillis() - startTime;
			logger.info("bindOneGame SUCCESS game=" + gameId
					+ ", touristUserId=" + touristUserId + ", userId=" + userId
					+ " useTime=" + sec + "ms");
			return true;
		} catch (Exception e) {
			logger.error("bindOneGame ERROR . gameId=" + gameId
					+ ", touristUserId=" + touristUserId + ", userId="
					+ userId, e);
			return false;
		}
	}

	private boolean checkCanBind(String userId, String[] gameIdArray)
			throws DBException {
		for (int i = 0; i < gameIdArray.length; i++) {
			String gameId = gameIdArray[i];
			if (loginSameGame(gameId, userId)) {
				logger.error("userId " + userId + " logined the game " + gameId);
				return false;
			}
		}
		return true;
	}

	private boolean loginSameGame(String gameId, String userId)
			throws DBException {
		return DaoFactory.getInstance().getCustomermapDao()
				.isExistUserId(userId, gameId);

	}
}
