/*
 * Holds the parsed server settings: service properties, commands by id, scheduled tasks and games
 * by id, all set at once by init. The getters return the stored maps and list themselves, so
 * changes made through them, such as ClusterModeTest setting cluster_num or adding a game, are
 * seen by every holder of this config. Games sit in a ConcurrentHashMap, and tests add games to it
 * while the context is in use. toString renders everything as a block of lines for the log.
 */
package com.cyvolio.generator.config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server configuration, parsed from server.xml and games.xml
 * 
 */
public class ServerConfig {

	private Map<String, String> propertyMap;												// service properties

	private Map<Integer, CommandConfig> commandConfigMap;									// commands by id

	private List<TaskConfig> taskList;														// scheduled tasks

	private ConcurrentHashMap<String, GameConfig> gameConfigMap;							// games by id

	public void init(Map<String, String> propertyMap, Map<Integer, CommandConfig> commandConfigMap,
			List<TaskConfig> taskList, ConcurrentHashMap<String, GameConfig> gameConfigMap) {
		this.propertyMap = propertyMap;
		this.commandConfigMap = commandConfigMap;
		this.taskList = taskList;
		this.gameConfigMap = gameConfigMap;
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(); 
		sb.append("--------------server info start--------------").append("\r\n"); 
		sb.append("properties:").append(propertyMap).append("\r\n"); 
		for (CommandConfig command : commandConfigMap.values()) {
			sb.append(command).append("\r\n");
		}
		for (TaskConfig task : taskList) {
			sb.append("task:").append(task.getName()).append(" repeatInterval:").append(task.getRepeatInterval())
					.append(" executeOnStartup:").append(task.isExecuteOnStartup())
					.append(" executeOnShutdown:").append(task.isExecuteOnShutdown()).append("\r\n");
		}
		// One line per game with its id, prefix, database name and only the names of its data
		// sources; every line ends in CRLF.
		for (GameConfig game : gameConfigMap.values()) {
			sb.append("game:").append(game.getGameId()).append(" customerIdPrefix:").append(game.getCustomerIdPrefix())
					.append(" databaseName:").append(game.getDatabaseName())
					.append(" dataSources:").append(game.getDataSourceMap().keySet()).append("\r\n");
		}
		sb.append("---------------server info end---------------"); 
		return sb.toString();
	}

	public Map<String, String> getPropertyMap() {
		return propertyMap;
	}

	public Map<Integer, CommandConfig> getCommandConfigMap() {
		return commandConfigMap;
	}

	public List<TaskConfig> getTaskList() {
		return taskList;
	}

	public ConcurrentHashMap<String, GameConfig> getGameConfigMap() {
		return gameConfigMap;
	}
}
