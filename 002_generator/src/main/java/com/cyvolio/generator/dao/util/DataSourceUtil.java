package com.cyvolio.generator.dao.util;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.cyvolio.common.tool.StringUtils;
import com.cyvolio.generator.config.DataSource;

import java.beans.PropertyVetoException;
import java.util.Map;

public class DataSourceUtil {
	private DataSource dataSourceConfig;

	public DataSourceUtil(DataSource dataSourceConfig) {
		this.dataSourceConfig = dataSourceConfig;
	}

	/**
	 * 获得数据源
	 */
	public javax.sql.DataSource createDataSource() throws Exception {
		Map<String, String> propertyMap = dataSourceConfig.getPropertyMap();
		ComboPooledDataSource ds = new ComboPooledDataSource();

		try {
			ds.setDriverClass(propertyMap.get("driverClass"));
		} catch (PropertyVetoException ex) {
			throw new Exception(
					"Failed to create driverclass: "
							+ propertyMap.get("driverClass"), ex);
		}

		ds.setJdbcUrl(propertyMap.get("jdbcUrl"));
		ds.setUser(propertyMap.get("user"));
		ds.setPassword(propertyMap.get("password"));

		String idleConnectionTestPeriod = propertyMap
				.get("idleConnectionTestPeriod");
		if (StringUtils.isEmpty(idleConnectionTestPeriod)) {
			idleConnectionTestPeriod = "30";
		}
		ds.setIdleConnectionTestPeriod(Integer
				.parseInt(idleConnectionTestPeriod));

		String maxPoolSize = propertyMap.get("maxPoolSize");
		if (StringUtils.isEmpty(maxPoolSize)) {
			maxPoolSize = "30";
		}
		ds.setMaxPoolSize(Integer.parseInt(maxPoolSize));

		String minPoolSize = propertyMap.get("minPoolSize");
		if (StringUtils.isEmpty(minPoolSize)) {
			minPoolSize = "1";
		}
		ds.setInitialPoolSize(Integer.parseInt(minPoolSize));
		ds.setMinPoolSize(Integer.parseInt(minPoolSize));

		String timeout = propertyMap.get("timeout");
		if (StringUtils.isEmpty(timeout)) {
			timeout = "10000";
		}
		ds.setCheckoutTimeout(Integer.parseInt(timeout));

		String maxIdleTime = propertyMap.get("maxIdleTime");
		if (StringUtils.isEmpty(maxIdleTime)) {
			maxIdleTime = "60";
		}
		ds.setMaxIdleTime(Integer.parseInt(maxIdleTime));
		return ds;
	}

	/**
	 * 销毁数据源 DataSource Object
	 */
	public void destroyDataSource(javax.sql.DataSource ds) {
		((ComboPooledDataSource) ds).close();
	}

}
