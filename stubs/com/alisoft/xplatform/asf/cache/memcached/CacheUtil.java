/*
 * Stand-in for the alisoft xplatform cache client, which no registry serves: only the members
 * that MemcacheHandle calls, the work handed on to spymemcached.
 */
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.ICacheManager;

public class CacheUtil {

	@SuppressWarnings("unchecked")
	public static <T> ICacheManager<T> getCacheManager(Class<T> type, String className) throws Exception {
		return (ICacheManager<T>) Class.forName(className).newInstance();
	}
}
