/*
 * Binds a game userId to a copartner account. It looks up the account's copartnerUserId, refuses
 * the bind when that id or the userId already has a bind row, and otherwise inserts one. Whatever
 * happens, the finally block writes a code and message into the reply.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.client.GenerateProxy;
import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.dao.IBind;
import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.vo.Bind;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 10004: 游戏帐号userId绑定合作方帐号copartnerId, copartnerAccount
 */
public class BindCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");

	@Override
	public boolean execute0(Request request, Response response) {
		String userId = request.getPropertyValue("userId");
		String copartnerId = request.getPropertyValue("copartnerId");
		String copartnerAccount = request.getPropertyValue("copartnerAccount");
		String checkCode = request.getPropertyValue("checkCode");
		// Preset so that an exception, which is caught below, leaves this code and message in the
		// reply.
		String code = GenerateProxy.BIND_EXCEPTION;
		String message = "bind exception";
		long startTime = System.currentTimeMillis();
		try {
			String copartnerUserId = DaoFactory.getInstance().getCopartnerDao()
					.queryCopartnerUserId(copartnerId, copartnerAccount);
			IBind bindDao = DaoFactory.getInstance().getBindDao();
			Bind bind = new Bind();
			bind.setUserId(userId);
			// A separate probe holding only copartnerUserId, so BindDao.query matches on that
			// column alone, while bind holds only userId for the second check.
			Bind boundCopartnerUserId = new Bind();
			boundCopartnerUserId.setCopartnerUserId(copartnerUserId);
			// The null check must come first: a probe with a null copartnerUserId has no non-empty
			// field, so BindDao.query would return null and wrongly pass the next check.
			if (copartnerUserId == null) {
				code = GenerateProxy.COPARTNER_ACCOUNT_NOT_LOGGED_GAME;
				message = "copartner account not logged game";
			} else if (bindDao.query(boundCopartnerUserId) != null) {
				code = GenerateProxy.COPARTNERUSERID_BEEN_BOUND;
				message = "copartnerUserId been bound";
			} else if (bindDao.query(bind) != null) {
				code = GenerateProxy.USERID_BEEN_BOUND;
				message = "userId been bound";
			} else {
				// The remaining columns are set only now, so the userId-only query above was not
				// narrowed by them.
				bind.setCopartnerId(copartnerId);
				bind.setCopartnerAccount(copartnerAccount);
				bind.setCopartnerUserId(copartnerUserId);
				bindDao.insertBind(bind);
				code = GenerateProxy.BIND_SUCCESS;
				message = "bind success";
			}
		} catch (Exception e) {
			logger.error("BindCommand exception . userId=" + userId + ", copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount, e);
		} finally {
			long useTime = System.currentTimeMillis() - startTime;
			logger.info("BindCommand code=" + code + ", userId=" + userId + ", copartnerId=" + copartnerId
					+ ", copartnerAccount=" + copartnerAccount + ", checkCode=" + checkCode
					+ ", useTime=" + useTime + "ms");
			// Set in finally, so the reply carries a code and message even after an exception.
			response.setProperty("code", code);
			response.setProperty("message", message);
		}
		// Failure is reported through the code property, not through the return value.
		return true;
	}
}
