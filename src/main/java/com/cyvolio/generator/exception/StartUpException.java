/*
 * Checked exception for a failed service start whose constructors also write the message to the
 * "default" logger, so creating one logs it even if never thrown.
 */
package com.cyvolio.generator.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务启动异常
 * 
 */
public class StartUpException extends Exception {
	private Logger logger=LoggerFactory.getLogger("default");
	private static final long serialVersionUID = 1L;

	public StartUpException(String message) {
		super(message);
		logger.error(message);
	}

	public StartUpException(String message, Throwable cause) {
		super(message, cause);
		logger.error(message);
	}

	public StartUpException(Throwable cause) {
		super(cause);
		// Logs only the cause's own message, not its stack trace.
		logger.error(cause.getMessage());
	}

}
