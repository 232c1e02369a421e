/*
 * Holds one named data source: a name, which has only a setter, and a map of string properties
 * exposed through getPropertyMap.
 */
package com.cyvolio.generator.config;

import java.util.Map;

/**
 * Data source configuration
 * 
 */
public class DataSourceConfig {

	private String name;																	// data source name

	private Map<String, String> propertyMap;												// c3p0 properties

	public void setName(String name) {
		this.name = name;
	}

	public Map<String, String> getPropertyMap() {
		return propertyMap;
	}

	public void setPropertyMap(Map<String, String> propertyMap) {
		this.propertyMap = propertyMap;
	}
}
