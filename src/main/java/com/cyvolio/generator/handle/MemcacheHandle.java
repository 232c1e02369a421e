/*
 * Singleton wrapper around a memcached cache named "frozen", whose manager is started once when
 * the class loads. It deletes the cached user-to-customer entry for a tourist id.
 */
package com.cyvolio.generator.handle;

import com.alisoft.xplatform.asf.cache.ICacheManager;
import com.alisoft.xplatform.asf.cache.IMemcachedCache;
import com.alisoft.xplatform.asf.cache.memcached.CacheUtil;
import com.alisoft.xplatform.asf.cache.memcached.MemcachedCacheManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Memcached操作类
 * 
 */
public class MemcacheHandle {
	private static final Logger emailLogger = LoggerFactory.getLogger("email");
	private static final Logger logger = LoggerFactory.getLogger("handle");
	
	private ICacheManager<IMemcachedCache> manager ;
	private IMemcachedCache cache;
	private static final MemcacheHandle instance = new MemcacheHandle();
	public static MemcacheHandle getInstance() {
		return instance;
	}
	
	/**
	 * If startup throws, the error is only logged and cache stays null, so removeTouristUserId
	 * later fails inside its try block and reports that as a cache exception.
	 */
	private MemcacheHandle(){
		try {
			manager=CacheUtil.getCacheManager(IMemcachedCache.class,
					MemcachedCacheManager.class.getName());
			manager.start();
	
			cache=manager.getCache("frozen");
		} catch (Exception e) {
			logger.error("MemcacheHandle start cache manager exception.", e);
		}
	}
	
	/**
	 * 删除游客userId的缓存映射
	 * @param gameId
	 * @param touristId
	 * @throws Exception
	 */
	public void removeTouristUserId(String gameId,String touristId)throws Exception{
		// A null or empty id is a silent no-op.
		if (StringUtils.isEmpty(gameId) || StringUtils.isEmpty(touristId)){
			return ;
		}
		//userId为加载到缓存里的字段，这里是前缀。
		String userIdCustomerIdKey = "U_C-" + gameId + "-" + touristId.toLowerCase() + ":";
		try{
			cache.remove(userIdCustomerIdKey);
		}catch(Exception e){
			// The failure goes to the normal log and to the "email" logger with the cause's
			// message, then is rethrown as a plain Exception carrying the key but not the original
			// cause.
			String errorMessage ="removeTourist exception.key="+userIdCustomerIdKey; 
			logger.error(errorMessage);
			emailLogger.error(errorMessage+" 缓存异常.{}", e.getMessage());
			throw new Exception(errorMessage);
		}
	}
	
}
