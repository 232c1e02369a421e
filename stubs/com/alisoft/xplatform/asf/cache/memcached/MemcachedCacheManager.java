/*
 * Stand-in for the alisoft xplatform cache client, which no registry serves: only the members
 * that MemcacheHandle calls, the work handed on to spymemcached. Each cache name's servers
 * ("host:port host:port") come from /memcached.properties on the classpath.
 */
package com.alisoft.xplatform.asf.cache.memcached;

import com.alisoft.xplatform.asf.cache.ICacheManager;
import com.alisoft.xplatform.asf.cache.IMemcachedCache;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

public class MemcachedCacheManager implements ICacheManager<IMemcachedCache> {

	private Map<String, IMemcachedCache> caches = new HashMap<String, IMemcachedCache>();

	public void start() {
		Properties properties = new Properties();
		try {
			InputStream is = getClass().getResourceAsStream("/memcached.properties");
			properties.load(is);
			is.close();
			for (String name : properties.stringPropertyNames()) {
				final MemcachedClient client = new MemcachedClient(AddrUtil.getAddresses(properties.getProperty(name)));
				caches.put(name, new IMemcachedCache() {
					public Object remove(String key) {
						try {
							return client.delete(key).get();
						} catch (Exception e) {
							throw new IllegalStateException("memcached delete failed. key=" + key, e);
						}
					}
				});
			}
		} catch (Exception e) {
			throw new IllegalStateException("start memcached cache manager failed.", e);
		}
	}

	public IMemcachedCache getCache(String name) {
		return caches.get(name);
	}
}
