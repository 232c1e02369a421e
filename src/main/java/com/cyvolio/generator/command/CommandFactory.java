/*
 * Builds one ICommand instance per configured command id by reflection and returns them by id.
 * init reads the command map from IDGenServerContext's server config, not from its argument, then
 * clears the table and fills it. A class that fails to load or instantiate is logged and left out,
 * so getCommand returns null for its id.
 */
package com.cyvolio.generator.command;

import com.cyvolio.generator.config.CommandConfig;
import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.context.IDGenServerContext;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandFactory {
	private Hashtable<Integer, ICommand> commands;
	private Logger logger = LoggerFactory.getLogger("command");

	public ICommand getCommand(int command) {
		return commands.get(command);
	}

	/**
	 * Must run before getCommand, because the table is created here.
	 */
	public synchronized void init(ServerConfig serverContext) {
		if (commands == null) {
			commands = new Hashtable<Integer, ICommand>();
		}
		commands.clear();

		Map<Integer, CommandConfig> commandMap = IDGenServerContext
				.getServerConfig().getCommandConfigMap();
		Set<Integer> commandIds = commandMap.keySet();

		for (Integer key : commandIds) {
			int commandId = key;
			CommandConfig command = commandMap.get(commandId);
			String clazz = command.getClassName();
			try {
				ICommand commandInstance = (ICommand) Class.forName(clazz)
						.newInstance();
				commandInstance.setCommandId(commandId);
				commands.put(commandId, commandInstance);
				logger.debug("Initial " + commandId + " command sucessed: "
						+ clazz);
			} catch (Exception e) {
				logger.error("Initial " + commandId + " command failed: "
						+ clazz, e);
			}
		}

	}
}
