/*
 * Stand-in for the alisoft xplatform cache client, which no registry serves: only the members
 * that MemcacheHandle calls, the work handed on to spymemcached.
 */
package com.alisoft.xplatform.asf.cache;

public interface ICacheManager<T> {

	public void start();

	public T getCache(String name);
}
