/*
 * Checked exception for database failures that logs its message to the "default" logger as it is
 * built. A DAO that logs and then wraps an error therefore produces two log entries for it.
 */
package com.cyvolio.generator.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 数据库操作异常
 * 
 */
public class DBException extends Exception {
	private Logger logger=LoggerFactory.getLogger("default");
	private static final long serialVersionUID = 1L;

	public DBException(String message) {
		super(message);
		logger.error(message);
	}

	public DBException(String message, Throwable cause) {
		super(message, cause);
		logger.error(message);
	}

	public DBException(Throwable cause) {
		super(cause);
		// The cause's message may be null and is then logged as such; a null cause throws
		// NullPointerException here.
		logger.error(cause.getMessage());
	}

}
