/*
 * Carries one decoded request: the header fields, fixed when the object is built, and the
 * name/value properties. setProperty is package-private, so only code in the coder package, namely
 * the decoder, fills the properties.
 */
package com.cyvolio.generator.coder;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求：包头(长度,版本,序列号,命令ID)与属性
 * 
 */
public class Request {
	private int version;
	private int sn;
	private int commandId;
	/**
	 * A HashMap, so a name sent twice keeps the last value.
	 */
	private Map<String, String> propertyMap = new HashMap<String, String>();

	public Request(int version, int sn, int commandId) {
		this.version = version;
		this.sn = sn;
		this.commandId = commandId;
	}

	public int getVersion() {
		return version;
	}

	public int getSn() {
		return sn;
	}

	public int getCommandId() {
		return commandId;
	}

	/**
	 * Gives null for a name that was not sent; command handlers pass that null on to their DAO
	 * calls.
	 */
	public String getPropertyValue(String name) {
		return propertyMap.get(name);
	}

	void setProperty(String name, String value) {
		propertyMap.put(name, value);
	}
}
