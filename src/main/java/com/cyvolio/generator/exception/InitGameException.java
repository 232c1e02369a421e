/*
 * Checked exception for a failed business initialisation whose constructors also write the message
 * to the "default" logger, so creating one logs it even if never thrown.
 */
package com.cyvolio.generator.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化业务异常
 * 
 */
public class InitGameException extends Exception {
	private Logger logger=LoggerFactory.getLogger("default");
	private static final long serialVersionUID = 1L;

	public InitGameException(String message) {
		super(message);
		logger.error(message);
	}

	public InitGameException(String message, Throwable cause) {
		super(message, cause);
		logger.error(message);
	}

	public InitGameException(Throwable cause) {
		super(cause);
		// Logs only the cause's own message, not its stack trace.
		logger.error(cause.getMessage());
	}

}
