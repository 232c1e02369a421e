/*
 * A mutable reply that command handlers fill through the public setters. The header and property
 * getters are package-private, so only the encoder in this package reads them back.
 */
package com.cyvolio.generator.coder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 响应：包头(长度,版本,序列号,命令ID)与属性
 * 
 */
public class Response {
	/**
	 * Header fields that are never set go out as 0.
	 */
	private int version;
	private int sn;
	private int commandId;
	/**
	 * Keeps insertion order for the wire; setting an existing name again replaces its value but
	 * keeps its first position.
	 */
	private Map<String, String> propertyMap = new LinkedHashMap<String, String>();

	public void setVersion(int version) {
		this.version = version;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public void setProperty(String name, String value) {
		propertyMap.put(name, value);
	}

	int getVersion() {
		return version;
	}

	int getSn() {
		return sn;
	}

	int getCommandId() {
		return commandId;
	}

	Map<String, String> getPropertyMap() {
		return propertyMap;
	}
}
