/*
 * Command-line entry point. "-startup" starts the service through LifeProcess and registers a JVM
 * shutdown hook that calls its shutdown. "-shutdown" connects to a running instance and sends it a
 * fixed 16-byte request. Any other first argument does nothing, and no argument logs an error and
 * exits with status 1.
 */
package com.cyvolio.generator.startup;

import com.cyvolio.generator.util.ProtocolUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 服务启动
 * 
 */
public class GenerateServerStartup {
	private static Logger logger = LoggerFactory.getLogger("init");

	public static void main(String[] args) {
		if (args == null || args.length == 0) {
			logger.error("miss parameter.");
			System.exit(1);
		}

		final LifeProcess process = new LifeProcess();
		try {
			// The first argument is trimmed and compared case-insensitively, so " -STARTUP" also
			// starts the service.
			if (args[0].trim().equalsIgnoreCase("-startup")) {
				process.startup();
				Runtime.getRuntime().addShutdownHook(new Thread() {
					@Override
					public void run() {
						process.shutdown();
					}
				});
			} else if (args[0].trim().equalsIgnoreCase("-shutdown")) {
				sendShutdown(args);
			}
		} catch (Exception e) {
			logger.error("Startup exception.", e);
		}
	}

	/**
	 * 向运行中的服务发送关闭请求，可选参数为端口和主机
	 */
	private static void sendShutdown(String[] args) {
		Socket socket = null;
		try {
			int port = 51750;
			String host = "127.0.0.1";
			if (args.length > 1) {
				port = Integer.parseInt(args[1]);
			}
			if (args.length > 2) {
				host = args[2];
			}

			socket = new Socket(host, port);
			OutputStream out = socket.getOutputStream();
			out.write(getShutDownResquest());
			out.flush();
		} catch (IOException e) {
			logger.error("Shutdown Exception.", e);
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e1) {
				logger.error("sendShutdown close socket Exception.", e1);
			}
		}
	}

	private static byte[] getShutDownResquest() {
		// Packs four ints, each converted by ProtocolUtil.intToByteArray, into consecutive 4-byte
		// slots at offsets 0, 4, 8 and 12 with the values 0, 1, 12 and 10002.
		byte[] requestData = new byte[16];
		System.arraycopy(ProtocolUtil.intToByteArray(0), 0, requestData, 0, 4);
		System.arraycopy(ProtocolUtil.intToByteArray(1), 0, requestData, 4, 4);
		System.arraycopy(ProtocolUtil
				.intToByteArray(12), 0,
				requestData, 8, 4);
		System.arraycopy(ProtocolUtil.intToByteArray(10002),
				0, requestData, 12, 4);
		return requestData;
	}
}
