/*
 * Scheduled task that reloads the games configuration through ServerConfigParser into the shared
 * config map, and records in the static lastLoadTime when a reload changed something. isFileModify
 * compares an .xml file's modification time under getFilePath against that timestamp.
 */
package com.cyvolio.generator.task;

import com.cyvolio.generator.config.parse.ServerConfigParser;
import com.cyvolio.generator.context.IDGenServerContext;

import java.io.File;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 配置文件重载Task
 * 
 */
public class LoadConfigTask implements Runnable {
	private static final Logger logger = LoggerFactory.getLogger("task");

	/**
	 * Starts at class load, so files edited before the class is first used count as unchanged.
	 */
	private static long lastLoadTime = System.currentTimeMillis();

	public long getLastLoadTime() {
		return lastLoadTime;
	}

	@Override
	public void run() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Reloads only from 9:00 to 20:59 local time; outside that window the run does nothing.
		if (hour >= 9 && hour <= 20) {
			logger.info("LoadConfigTask Start.");

			boolean isChange = false;

			// 处理游戏库配置文件重载
			try {
				isChange = ServerConfigParser.getInstance().loadGameConfg(
						IDGenServerContext.getServerConfig().getGameConfigMap(),
						true);
				if (isChange)
					logger.info("更新games.xml文件结束");
			} catch (Exception e) {
				logger.error("LoadConfigTask load games.xml exception.", e);
			}
			// Left unchanged when loading throws, since isChange is only assigned on a normal
			// return.
			if (isChange)
				lastLoadTime = System.currentTimeMillis();
			logger.info("LoadConfigTask End.");
		}
	}

	/**
	 * 判断文件是否修改
	 * 
	 * @return
	 */
	public static boolean isFileModify(String fileName) {
		File file = new File((getFilePath() + fileName));

		if (file.getName().endsWith(".xml")) {
			// lastModified returns 0 for a missing file, so a missing file is reported as
			// unchanged.
			long modifiedTime = file.lastModified();
			if (modifiedTime > lastLoadTime) {
				logger.info("File " + file.getName() + " is modified.");
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取文件目录
	 * 
	 * @return
	 */
	public static String getFilePath() {
		String filePath = System.getProperty("user.dir");
		String osName = System.getProperty("os.name");
		// The Windows result has no trailing separator and the other does; for example, user.dir
		// /opt/app gives /opt/app/conf/.
		if (osName.toLowerCase().contains("windows")) {
			filePath += "\\src";
		} else {
			filePath += "/conf/";
		}
		return filePath;
	}
}
