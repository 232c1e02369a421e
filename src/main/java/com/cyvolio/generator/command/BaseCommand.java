/*
 * Base for request commands: execute runs the subclass's execute0 only when checkIp passes, and
 * otherwise returns false. commandId, commandVersion and data are plain properties, and the
 * factory sets commandId after it creates the instance.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;

public abstract class BaseCommand implements ICommand {
	private int commandId;
	private String commandVersion;
	private String data;

	public boolean execute(Request iRequest, Response iResponse) {
		if (checkIp(iRequest)) {
			return execute0(iRequest, iResponse);
		} else {
			return false;
		}
	}

	/**
	 * Returns true for every request, so execute always passes the request on to execute0.
	 */
	private boolean checkIp(Request iRequest) {
		return true;
	}

	public abstract boolean execute0(Request iRequest, Response iResponse);

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public String getCommandVersion() {
		return commandVersion;
	}

	public void setCommandVersion(String commandVersion) {
		this.commandVersion = commandVersion;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
