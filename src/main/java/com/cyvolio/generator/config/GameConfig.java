/*
 * Holds one game's settings: its id and a property map, set together by init, from which the
 * customer id prefix and database name are read, plus a map of the game's own data sources.
 */
package com.cyvolio.generator.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Game configuration
 * 
 */
public class GameConfig {

	private String gameId;																	// game id

	private String gameName;																// game name

	private Map<String, String> propertyMap;												// customerIdPrefix, databaseName

	private Map<String, DataSourceConfig> dataSourceMap = new HashMap<String, DataSourceConfig>();	// the game's own data sources

	public void init(Map<String, String> propertyMap, String gameId) {
		this.propertyMap = propertyMap;
		this.gameId = gameId;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * propertyMap is null until init runs, so this getter and getDatabaseName throw
	 * NullPointerException before that; a missing key gives null.
	 */
	public String getCustomerIdPrefix() {
		return propertyMap.get("customerIdPrefix");
	}

	public String getDatabaseName() {
		return propertyMap.get("databaseName");
	}

	public Map<String, DataSourceConfig> getDataSourceMap() {
		return dataSourceMap;
	}
}
