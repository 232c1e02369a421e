package com.cyvolio.generator.dao.util;

import com.cyvolio.generator.config.Game;
import com.cyvolio.generator.context.GenerateContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {
	private static Map<String, Map<String, DataSource>> dataSourceMap;
	private static Logger logger = LoggerFactory.getLogger("init");

	public static void init() {
		long startTime = System.currentTimeMillis();

		Map<String, Game> gameMap = GenerateContext.getServer().getGameMap();
		Set<Map.Entry<String, Game>> gameKeyValueSet = gameMap.entrySet();
		if (gameKeyValueSet == null) {
			return;
		}
		if (dataSourceMap == null) {
			dataSourceMap = new HashMap<String, Map<String, DataSource>>();
		}
		dataSourceMap.clear();

		Set<Map.Entry<String, com.cyvolio.generator.config.DataSource>> dataSourceKeyValueSet;
		for (Map.Entry<String, Game> gameKeyValue : gameKeyValueSet) {
			String gameId = gameKeyValue.getKey();
			Game game = gameKeyValue.getValue();
			dataSourceKeyValueSet = game.getDataSourceMap().entrySet();
			if (dataSourceKeyValueSet == null
					|| dataSourceKeyValueSet.size() == 0) {
				continue;
			}
			Map<String, DataSource> nameDataSourceMap = dataSourceMap
					.get(gameId);
			if (nameDataSourceMap == null) {
				nameDataSourceMap = new HashMap<String, DataSource>();
			}
			for (Map.Entry<String, com.cyvolio.generator.config.DataSource> dataSourceKeyValue : dataSourceKeyValueSet) {
				String dataSourceName = dataSourceKeyValue.getKey();
				com.cyvolio.generator.config.DataSource dataSourceConfig = dataSourceKeyValue
						.getValue();
				DataSourceUtil c3p0Factory = new DataSourceUtil(
						dataSourceConfig);
				DataSource dataSource;
				try {
					dataSource = c3p0Factory.createDataSource();
					nameDataSourceMap.put(dataSourceName, dataSource);
				} catch (Exception e) {
					logger.error("init dataSource exception ."
							+ "dataSourceName=" + dataSourceName, e);
				}
			}
			dataSourceMap.put(gameId, nameDataSourceMap);
		}

		long useTime = System.currentTimeMillis() - startTime;
		logger.info("ConnectionManager.init useTime=" + useTime);
	}

	public static Map<String, Map<String, DataSource>> getDataSourceMap() {
		return dataSourceMap;
	}

	public static void setDataSourceMap(
			Map<String, Map<String, DataSource>> dataSourceMap) {
		ConnectionManager.dataSourceMap = dataSourceMap;
	}

	/**
	 * 获得数据源
	 */
	public static DataSource getDataSource(String gameId, String sourceName) {
		if (dataSourceMap == null) {
			return null;
		}
		Map<String, DataSource> nameDataSourceMap = dataSourceMap.get(gameId);
		if (nameDataSourceMap == null) {
			return null;
		}
		return nameDataSourceMap.get(sourceName);
	}

	public static DataSource getDefaultDataSource(String gameId) {
		return getDataSource(gameId, "first_DataSource");
	}

	/**
	 * 销毁连接
	 */
	public static void destoryAll() {
		logger.info("Start destory All Connection.");
		if (dataSourceMap == null || dataSourceMap.size() < 1) {
			logger.info("End destory All Connection."
					+ "dataSourceMap is empty.");
			return;
		}
		DataSourceUtil c3p0Factory = new DataSourceUtil(null);
		Set<Map.Entry<String, Map<String, DataSource>>> set = dataSourceMap
				.entrySet();
		for (Map.Entry<String, Map<String, DataSource>> keyValue : set) {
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
		logger.info("End destory All Connection.");
	}
}
