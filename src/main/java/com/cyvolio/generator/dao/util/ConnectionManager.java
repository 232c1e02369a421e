/*
 * Builds and holds pooled JDBC data sources for each game and hands out connections. init reads
 * the game configs from the server context and creates one pool per configured source name through
 * DataSourceUtil. It stores the pools in a static two-level map keyed by game id and then source
 * name, which getDataSource and getDefaultDataSource read. getConnection instead uses a separate
 * flat map filled through setDataSourceMap, then switches the connection to a per-game database.
 * destoryAll closes the pools in both maps, so it belongs after init and the setter, once no more
 * connections are needed.
 */
package com.cyvolio.generator.dao.util;

import com.cyvolio.generator.config.DataSourceConfig;
import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.context.IDGenServerContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {
	/**
	 * Flat map from source name to pool, read only by getConnection and destoryAll and filled only
	 * through setDataSourceMap, so getConnection throws NullPointerException until that setter has
	 * run.
	 */
	private static Map<String,DataSource> dataSourceMap;
	/**
	 * Game id to (source name to pool), rebuilt by init and replaceable as a whole by
	 * setGameDataSourceMap.
	 */
	private static Map<String, Map<String, DataSource>> gameDataSourceMap;
	private static Logger logger = LoggerFactory.getLogger("init");
	public static void init() {
		long startTime = System.currentTimeMillis();

		Map<String, GameConfig> gameMap = IDGenServerContext.getServerConfig().getGameConfigMap();
		Set<Map.Entry<String, GameConfig>> gameKeyValueSet = gameMap.entrySet();
		if (gameKeyValueSet == null) {
			return;
		}
		// Created lazily and then cleared, so a repeated init starts from an empty map instead of
		// merging with the previous one.
		if (gameDataSourceMap == null) {
			gameDataSourceMap = new HashMap<String, Map<String, DataSource>>();
		}
		gameDataSourceMap.clear();

		Set<Map.Entry<String, DataSourceConfig>> dataSourceKeyValueSet;
		for (Map.Entry<String, GameConfig> gameKeyValue : gameKeyValueSet) {
			String gameId = gameKeyValue.getKey();
			GameConfig game = gameKeyValue.getValue();
			dataSourceKeyValueSet = game.getDataSourceMap().entrySet();
			// A game with no data sources gets no entry at all, so getDataSource returns null for
			// it.
			if (dataSourceKeyValueSet == null
					|| dataSourceKeyValueSet.size() == 0) {
				continue;
			}
			Map<String, DataSource> nameDataSourceMap = gameDataSourceMap
					.get(gameId);
			if (nameDataSourceMap == null) {
				nameDataSourceMap = new HashMap<String, DataSource>();
			}
			for (Map.Entry<String, DataSourceConfig> dataSourceKeyValue : dataSourceKeyValueSet) {
				String dataSourceName = dataSourceKeyValue.getKey();
				DataSourceConfig dataSourceConfig = dataSourceKeyValue
						.getValue();
				DataSourceUtil c3p0Factory = new DataSourceUtil(
						dataSourceConfig);
				DataSource dataSource;
				// A source whose pool cannot be built is logged and left out while the game's
				// other sources are still built; the game's map is stored even if every source
				// failed, leaving it empty.
				try {
					dataSource = c3p0Factory.createDataSource();
					nameDataSourceMap.put(dataSourceName, dataSource);
				} catch (Exception e) {
					logger.error("init dataSource exception ."
							+ "dataSourceName=" + dataSourceName, e);
				}
			}
			gameDataSourceMap.put(gameId, nameDataSourceMap);
		}

		long useTime = System.currentTimeMillis() - startTime;
		logger.info("ConnectionManager.init useTime=" + useTime);
	}

	public static Map<String, Map<String, DataSource>> getGameDataSourceMap() {
		return gameDataSourceMap;
	}

	public static void setGameDataSourceMap(
			Map<String, Map<String, DataSource>> gameDataSourceMap) {
		ConnectionManager.gameDataSourceMap = gameDataSourceMap;
	}

	/**
	 * 获得数据源
	 */
	public static DataSource getDataSource(String gameId, String sourceName) {
		// Null comes back at any missing level: before init, for an unknown game id, or for an
		// unknown source name.
		if (gameDataSourceMap == null) {
			return null;
		}
		Map<String, DataSource> nameDataSourceMap = gameDataSourceMap.get(gameId);
		if (nameDataSourceMap == null) {
			return null;
		}
		return nameDataSourceMap.get(sourceName);
	}

	public static DataSource getDefaultDataSource(String gameId) {
		// Relies on the configs using exactly the name "first_DataSource"; otherwise this returns
		// null.
		return getDataSource(gameId, "first_DataSource");
	}

	public static void setDataSourceMap(Map<String, DataSource> dataSourceMap) {
		ConnectionManager.dataSourceMap = dataSourceMap;
	}
	
    /**
     * 从连接池中获取游戏数据库连接 <br>
     * <br>
     * 1. gameId在配置文件中<br>
     * 2. dataSource来自配置文件<br>
     * 
     * @param gameId
     * @param datasourceName
     * @return
     */
	
	public static Connection getConnection(String gameId,String datasourceName) throws SQLException {
		String database ="test";
		// Game id "00000" uses a fixed database name, and every other id uses the database name
		// from its game config.
		if("00000".equals(gameId)){
			database = "xlgamecommon";
		} else {
			GameConfig gameConfig =  IDGenServerContext.getServerConfig().getGameConfigMap().get(gameId);
			database = gameConfig.getDatabaseName();
		}		
		
		// The pool is chosen by name from the flat map only; gameId affects just which database
		// the connection switches to.
		DataSource ds = dataSourceMap.get(datasourceName);
		Connection conn =ds.getConnection();
		// Switches the pooled connection's current database with a USE statement; if that fails
		// the connection is closed before rethrowing, so the caller never gets one pointed at the
		// wrong database.
		try (Statement sta=conn.createStatement()) {
			sta.execute("use "+database);
		} catch (SQLException e) {
			conn.close();
			throw e;
		}
		return conn;
	}

	public static void destoryAll(){
		//ComboPooledDataSource 不支持destroy 直接close 
		logger.info("Start destory All Connection.");
		// Built with a null config because only destroyDataSource is called, and that method never
		// reads the config.
		DataSourceUtil c3p0Factory = new DataSourceUtil(null);
		if (gameDataSourceMap != null) {
			// Every stored pool must be a ComboPooledDataSource, because destroyDataSource casts
			// to it; any other DataSource put in through the setters throws ClassCastException
			// here.
			for (Map.Entry<String, Map<String, DataSource>> keyValue : gameDataSourceMap.entrySet()) {
				Map<String, DataSource> value = keyValue.getValue();
				if (value == null || value.size() < 1) {
					continue;
				}
				String gameId = keyValue.getKey();
				Collection<DataSource> dataSourceSet = value.values();
				logger.error("Start destory dataSource gameId=" + gameId);
				for (DataSource dataSource : dataSourceSet) {
					c3p0Factory.destroyDataSource(dataSource);
				}
				logger.error("End destory dataSource gameId=" + gameId);
			}
		}
		// The flat-map pools are closed after the per-game ones, and this part is skipped when
		// that map is null or empty.
		if(dataSourceMap == null || dataSourceMap.size() <1){
			logger.info("End destory All Connection.dataSourceMap is empty.");
			return;
		}
		Set<Entry<String, DataSource>> set = dataSourceMap.entrySet();
		String dataSourceName;
		DataSource dataSource;
		Entry<String, DataSource> keyValue;
		Iterator<Entry<String, DataSource>> it = set.iterator();
		while(it.hasNext()){
			keyValue = it.next();
			dataSourceName = keyValue.getKey();
			dataSource = keyValue.getValue();
			logger.debug("Start destory dataSource gameId="+dataSourceName);
			c3p0Factory.destroyDataSource(dataSource);
			logger.debug("End destory dataSource gameId="+dataSourceName);
		}
		logger.info("End destory All Connection.");
		return;
	}
}
