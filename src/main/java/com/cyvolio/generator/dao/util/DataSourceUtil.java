/*
 * Builds a c3p0 ComboPooledDataSource from the property map of one DataSourceConfig and closes
 * such pools. createDataSource copies driverClass, jdbcUrl, user and password as given and sets
 * five numeric pool options, falling back to a default whenever a key is missing or empty.
 */
package com.cyvolio.generator.dao.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.cyvolio.generator.config.DataSourceConfig;

import java.beans.PropertyVetoException;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;

/**
 * 数据源工厂
 * 
 */
public class DataSourceUtil {

	/**
	 * Read only by createDataSource; it may be null when the instance is used just to close pools.
	 */
	private DataSourceConfig dataSourceConfig;

	public DataSourceUtil(DataSourceConfig dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}
	
	public DataSource createDataSource() throws Exception {
		Map<String,String> propertyMap = dataSourceConfig.getPropertyMap();
		ComboPooledDataSource ds = new ComboPooledDataSource();
		try {
			// An unusable driver class surfaces as PropertyVetoException and is rewrapped with the
			// class name.
			ds.setDriverClass(propertyMap.get("driverClass"));
		} catch (PropertyVetoException ex) {
			throw new Exception("Failed to create driverclass: "
					+ propertyMap.get("driverClass"),ex);
		}
		ds.setJdbcUrl(propertyMap.get("jdbcUrl"));
		ds.setUser(propertyMap.get("user"));
		ds.setPassword(propertyMap.get("password"));
		String idleConnectionTestPeriod =propertyMap.get("idleConnectionTestPeriod");
		// Defaults are a 30 s idle test period, max pool 30, min and initial pool 1, a 10000 ms
		// checkout timeout and a 60 s max idle time; a non-numeric value makes parseInt throw
		// NumberFormatException out of createDataSource.
		if(StringUtils.isEmpty(idleConnectionTestPeriod)){
			idleConnectionTestPeriod ="30";
		}		
		ds.setIdleConnectionTestPeriod(Integer.parseInt(idleConnectionTestPeriod));
		//设置max
		String maxPoolSize = propertyMap.get("maxPoolSize");
		if(StringUtils.isEmpty(maxPoolSize)){
			maxPoolSize ="30";
		}
		ds.setMaxPoolSize(Integer.parseInt(maxPoolSize));
		//设置init
		String minPoolSize = propertyMap.get("minPoolSize");
		if(StringUtils.isEmpty(minPoolSize)){
			minPoolSize ="1";
		}
		// minPoolSize also serves as the initial size, so minPoolSize=5 means the pool starts with
		// 5 connections and is kept at no fewer than 5.
		ds.setInitialPoolSize(Integer.parseInt(minPoolSize));
		ds.setMinPoolSize(Integer.parseInt(minPoolSize));
		
		//超过这个数就不再等待，理论值过小 用户感觉比没数据还快
		String timeout  =propertyMap.get("timeout");
		if(StringUtils.isEmpty(timeout)){
			timeout ="10000";
		}
		ds.setCheckoutTimeout(Integer.parseInt(timeout));
		
		//maxIdleTime
		String maxIdleTime = propertyMap.get("maxIdleTime");
		if(StringUtils.isEmpty(maxIdleTime)){
			maxIdleTime ="60";
		}
		ds.setMaxIdleTime(Integer.parseInt(maxIdleTime));

		return ds;
	}
	
	/**
	 * The cast limits this to ComboPooledDataSource instances; any other DataSource throws
	 * ClassCastException.
	 */
	public void destroyDataSource(DataSource ds){
		((ComboPooledDataSource) ds).close();
	}

}
