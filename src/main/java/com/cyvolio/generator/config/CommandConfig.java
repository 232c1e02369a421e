/*
 * Mutable holder for one command entry of the server configuration: request id, response id,
 * handler class name and the IP-check flag. ServerConfigParser creates one per command element and
 * fills it through the setters.
 */
package com.cyvolio.generator.config;

/**
 * Command configuration
 * 
 */
public class CommandConfig {
	
	private int commandId;																	// command id

	private int responseCommandId;															// response command id

	private String className;																// class that handles this command

	/**
	 * Stays false unless the command element has a non-empty checkIp attribute, because the parser
	 * only calls the setter in that case.
	 */
	private boolean checkIp;																// whether the caller IP is checked
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder(); 
		sb.append("--------------command info start--------------").append("\r\n"); 
		sb.append("commandId:").append(commandId).append("\r\n"); 
		sb.append("responseCommandId:").append(responseCommandId).append("\r\n");
		sb.append("className:").append(className).append("\r\n");
		sb.append("checkIp:").append(checkIp).append("\r\n");
		sb.append("---------------command info end---------------"); 
		return sb.toString();
	}
	

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int commandId) {
		this.commandId = commandId;
	}

	public int getResponseCommandId() {
		return responseCommandId;
	}

	public void setResponseCommandId(int responseCommandId) {
		this.responseCommandId = responseCommandId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}


	public boolean isCheckIp() {
		return checkIp;
	}




	public void setCheckIp(boolean checkIp) {
		this.checkIp = checkIp;
	}
}
