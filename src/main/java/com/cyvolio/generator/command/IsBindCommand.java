/*
 * Looks up a bind by one of three kinds of account, chosen by accountType, with innerId read as
 * the copartner account, the copartnerUserId or the game userId. Code "0" means the query ran.
 * userId and copartnerUserId are added only when a row was found, so "0" without them means not
 * bound.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.client.GenerateProxy;
import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;
import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.vo.Bind;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 10006: copartnerId, innerId, accountType. 找到绑定时返回userId与copartnerUserId
 */
public class IsBindCommand extends BaseCommand {
	private Logger logger = LoggerFactory.getLogger("command");

	@Override
	public boolean execute0(Request request, Response response) {
		String copartnerId = request.getPropertyValue("copartnerId");
		String innerId = request.getPropertyValue("innerId");
		String accountType = request.getPropertyValue("accountType");
		String code = "1";
		Bind bind = new Bind();
		// copartnerId is used only for this account type; the other two types ignore it.
		if (GenerateProxy.COPARTNER_ACCOUNT.equals(accountType)) {
			bind.setCopartnerId(copartnerId);
			bind.setCopartnerAccount(innerId);
		} else if (GenerateProxy.COPARTNER_USERID.equals(accountType)) {
			bind.setCopartnerUserId(innerId);
		} else if (GenerateProxy.XUNLEI_INNNERUSERID.equals(accountType)) {
			bind.setUserId(innerId);
		}
		Bind result = null;
		try {
			result = DaoFactory.getInstance().getBindDao().query(bind);
			code = "0";
		} catch (Exception e) {
			logger.error("IsBindCommand exception . copartnerId=" + copartnerId + ", innerId=" + innerId
					+ ", accountType=" + accountType, e);
		} finally {
			logger.info("IsBindCommand code=" + code + ", copartnerId=" + copartnerId + ", innerId=" + innerId
					+ ", accountType=" + accountType + ", bind=" + result);
			response.setProperty("code", code);
			// The caller decides bound or not bound by whether these properties are present.
			if (result != null) {
				response.setProperty("userId", result.getUserId());
				response.setProperty("copartnerUserId", result.getCopartnerUserId());
			}
		}
		return true;
	}
}
