/*
 * Keeps one customer-id counter per game in static state. setServerConfig must run before
 * initMaxCustomerId or addNewGameMaxCustomerId, which seed each game's counter from the largest
 * stored id; getMaxCustomerId then advances the counter and returns it. When 0 < cluster_index <=
 * cluster_num, counters step by cluster_num, so each node issues only ids congruent to its index
 * modulo the node count; otherwise they step by one. The three counter methods lock on the class,
 * so a read and its increment never interleave with another.
 */
package com.cyvolio.generator.context;

import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.dao.ICustomermap;
import com.cyvolio.generator.dao.util.DaoFactory;
import com.cyvolio.generator.exception.DBException;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.jboss.netty.channel.group.ChannelGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务器上下文 
 */
public class IDGenServerContext {

	private static ServerConfig serverConfig ;
	/**
	 * Per game id: the last id issued, or the seed loaded from the database before any was issued.
	 */
	private static Map<String , Integer> maxCustomerIdMap = new ConcurrentHashMap<String , Integer>();
	private static ChannelGroup channels ;
	private static Logger logger = LoggerFactory.getLogger("init");
	
	/**
	 * Both stay 0 (plain mode) until initMaxCustomerId reads them from the server properties; any
	 * pair outside 0 < index <= num also means plain mode.
	 */
	private static int cluster_num = 0;
	private static int cluster_index = 0;
	 
	private static final String CLUSTER_INDEX = "cluster_index";
	private static final String CLUSTER_NUM = "cluster_num";
	
	public static ChannelGroup getChannels() {
		return channels;
	}
	
	public static void setChannels(ChannelGroup channels) {
		IDGenServerContext.channels = channels;
	}
	
	/**
	 * The game must be seeded first, because unboxing a missing entry throws NullPointerException.
	 * With cluster_num 3, cluster_index 2 and no stored ids, the seed is -1 and calls return 2, 5,
	 * 8; in plain mode a seed of 0 gives 1, 2, 3.
	 */
	public static synchronized int getMaxCustomerId(String gameId){
		int maxCustomerId = maxCustomerIdMap.get(gameId);
		if (cluster_num > 0 && cluster_index > 0 && cluster_index <= cluster_num) {
			maxCustomerId += cluster_num;
			maxCustomerIdMap.put(gameId, maxCustomerId);
			logger.info("[getMaxCustomerId]cluster." + "gameId:" + gameId + ",cluster_index:" + cluster_index + 
					"cluster_num:" + cluster_num + ",maxCustomerId:" + maxCustomerId);
		} else {
			maxCustomerIdMap.put(gameId, ++maxCustomerId);
		}
		
		return maxCustomerId;
	}
	
	/**
	 * Cluster params are read only while the current pair is not a valid cluster setting, so once
	 * valid they stay; a parse failure is logged, not thrown.
	 */
	public static synchronized void initMaxCustomerId() throws DBException{
		
		try{
			if (cluster_num <= 0 || cluster_index <= 0 || cluster_index > cluster_num ) {
				String num = getServerConfig().getPropertyMap().get(CLUSTER_NUM);
				String index = getServerConfig().getPropertyMap().get(CLUSTER_INDEX);
				logger.info("[initMaxCustomerId]load cluster params from gameServer.xml."
						+ "initial cluster_num:" + cluster_num + ",cluster_index:" + cluster_index 
						+ ",num:" + num + ",index:" + index);
				if (!StringUtils.isEmpty(num) && !StringUtils.isEmpty(index)) {
					cluster_num = Integer.parseInt(num);
					cluster_index = Integer.parseInt(index);
				}
			}
		}catch (Exception e) {
			logger.error("[initMaxCustomerId]init cluster params error."
					+ "cluster_num:" + cluster_num + ",cluster_index:" + cluster_index
					+ ".Using the plain mode(not cluster)", e);
		}
		
		ICustomermap customermapDao = DaoFactory.getInstance().getCustomermapDao();
		Map<String,GameConfig> gameConfigMap = serverConfig.getGameConfigMap();
		Set<Map.Entry<String, GameConfig>> gameConfigMapSet = gameConfigMap.entrySet();
		
		
		// A positive counter keeps its in-memory value, so a repeated call does not roll back ids
		// already issued; a counter at 0 or below is reloaded.
		for( Map.Entry<String, GameConfig> keyValue : gameConfigMapSet){
			String gameId = keyValue.getKey();
			GameConfig gameConfig = keyValue.getValue();
			int idNum = maxCustomerIdMap.get(gameId) ==null?0:maxCustomerIdMap.get(gameId);
			if(idNum>0){
				continue;
			}
			
			maxCustomerIdMap.put(gameId, loadMaxCustomerId(customermapDao, gameConfig, gameId));
		}
		logger.info("initmaxCustomerIdMap:" + maxCustomerIdMap.toString());
	}
	
	/**
	 * Seeds a single game with the same skip rule as initMaxCustomerId.
	 */
	public static synchronized void addNewGameMaxCustomerId(String gameId) throws DBException{
		
		logger.info("addNewGamemaxCustomerIdMap,gameId="+gameId);
		ICustomermap customermapDao = DaoFactory.getInstance().getCustomermapDao();
		Map<String,GameConfig> gameConfigMap = serverConfig.getGameConfigMap();
		
		GameConfig gameConfig = gameConfigMap.get(gameId);
		int idNum = maxCustomerIdMap.get(gameId) ==null?0:maxCustomerIdMap.get(gameId);
		if(idNum>0){
			return ;
		}
		
		int idValue = loadMaxCustomerId(customermapDao, gameConfig, gameId);
		logger.info("addNewGamemaxCustomerIdMap,gameId="+gameId+",idValue="+idValue);
		maxCustomerIdMap.put(gameId, idValue);
		logger.info("addNewGamemaxCustomerIdMap,gameId="+gameId+",map:"+maxCustomerIdMap.toString());
	}

	/**
	 * 游戏已存的最大customerId序号，没有时为0，集群时为本节点的起点
	 */
	private static int loadMaxCustomerId(ICustomermap customermapDao, GameConfig gameConfig, String gameId) throws DBException{
		String customerIdPrefix = gameConfig.getCustomerIdPrefix();
		String id = customermapDao.getMaxCustomerId(customerIdPrefix, gameId);
		int idValue = 0;
		// The cluster seed is cluster_index - cluster_num, so the first step lands on
		// cluster_index itself: num 3 and index 3 give seed 0, then 3, 6.
		if(cluster_num > 0 && cluster_index > 0 && cluster_index <= cluster_num ){
			idValue = cluster_index - cluster_num;
		}
		// Only an id carrying this game's prefix is parsed: prefix "P" and stored "P0000000041"
		// give 41; otherwise the default seed stays, and a non-numeric remainder becomes
		// DBException.
		if(id !=null && id.startsWith(customerIdPrefix)){
			id=  id.substring(customerIdPrefix.length());
			try {
				idValue= Integer.parseInt(id);
			} catch (Exception e) {
				throw new DBException("max customerId of gameId=" + gameId + " is not a number: " + id, e);
			}
			
		}
		return idValue;
	}

	public static void setServerConfig(ServerConfig serverConfig) {
		IDGenServerContext.serverConfig = serverConfig;
		
	}
	
	public static ServerConfig getServerConfig() {
		return serverConfig;
	}

	public static int getCluster_num() {
		return cluster_num;
	}

	public static int getCluster_index() {
		return cluster_index;
	}
	
}
