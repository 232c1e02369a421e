/*
 * Checked exception for a failed object copy whose constructors also write the message to the
 * "default" logger, so creating one logs it even if it is never thrown.
 */
package com.cyvolio.generator.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 拷贝对象异常
 * 
 */
public class CopyObjectException extends Exception {
	private Logger logger=LoggerFactory.getLogger("default");
	private static final long serialVersionUID = 1L;

	public CopyObjectException(String message) {
		super(message);
		logger.error(message);
	}

	public CopyObjectException(String message, Throwable cause) {
		super(message, cause);
		logger.error(message);
	}

	public CopyObjectException(Throwable cause) {
		super(cause);
		// Logs only the cause's own message, not its stack trace.
		logger.error(cause.getMessage());
	}

}
