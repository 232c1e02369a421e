package com.cyvolio.generator.dao.util;

import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.context.IDGenServerContext;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionManager {
	private static Map<String,DataSource> dataSourceMap;
	private static Logger logger = LoggerFactory.getLogger("init");
	public static void init() {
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
		if("00000".equals(gameId)){
			database = "xlgamecommon";
		} else {
			GameConfig gameConfig =  IDGenServerContext.getServerConfig().getGameConfigMap().get(gameId);
			database = gameConfig.getDatabaseName();
		}		
		
		DataSource ds = dataSourceMap.get(datasourceName);
		Connection conn =ds.getConnection();
		Statement sta=conn.createStatement();
		sta.execute("use "+database);
		return conn;
	}

	public static void destoryAll(){
		//ComboPooledDataSource 不支持destroy 直接close 
		logger.info("Start destory All Connection.");
		if(dataSourceMap == null || dataSourceMap.size() <1){
			logger.info("End destory All Connection.dataSourceMap is empty.");
			return;
		}
		DataSourceUtil c3p0Factory = new DataSourceUtil(null);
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
