package com.cyvolio.generator.config;

/**
 * Scheduled task configuration
 * 
 */
public class TaskConfig {

	protected String name; // task name

	/**
	 * Defaults to 600. setRepeatInterval accepts any long, including zero or negative values.
	 */
	protected long repeatInterval = 600;// interval between repeated runs

	/**
	 * Both startup and shutdown runs default to true, so a config left untouched enables both.
	 */
	protected boolean executeOnStartup = true;// whether to run once on startup

	protected boolean executeOnShutdown = true;// whether to run once on shutdown

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getRepeatInterval() {
		return repeatInterval;
	}

	public void setRepeatInterval(long repeatInterval) {
		this.repeatInterval = repeatInterval;
	}

	public boolean isExecuteOnStartup() {
		return executeOnStartup;
	}

	public void setExecuteOnStartup(boolean executeOnStartup) {
		this.executeOnStartup = executeOnStartup;
	}

	public boolean isExecuteOnShutdown() {
		return executeOnShutdown;
	}

	public void setExecuteOnShutdown(boolean executeOnShutdown) {
		this.executeOnShutdown = executeOnShutdown;
	}
}
