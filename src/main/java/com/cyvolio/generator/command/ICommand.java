/*
 * Contract the factory uses to register command instances by id and run them on a request.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.coder.Request;
import com.cyvolio.generator.coder.Response;

public interface ICommand {
	public boolean execute(Request iRequest, Response iResponse);

	public int getCommandId();

	public void setCommandId(int commandId);
}
