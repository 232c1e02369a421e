/*
 * Checked exception for a failed file read whose constructors also write the message to the
 * "default" logger, so creating one logs it even if never thrown.
 */
package com.cyvolio.generator.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 文件读取异常类
 * 
 */
public class LoadFileException extends Exception {
	private Logger logger=LoggerFactory.getLogger("default");
	private static final long serialVersionUID = 1L;

	public LoadFileException(String message) {
		super(message);
		logger.error(message);
	}

	public LoadFileException(String message, Throwable cause) {
		super(message, cause);
		logger.error(message);
	}

	public LoadFileException(Throwable cause) {
		super(cause);
		// Logs only the cause's own message, not its stack trace.
		logger.error(cause.getMessage());
	}

}
