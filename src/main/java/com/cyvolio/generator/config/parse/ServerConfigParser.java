/*
 * Builds the whole server configuration at startup from classpath XML. parse reads the service
 * file's properties, commands and tasks. It then loads every game listed in /games.xml, creates a
 * DataSource for each configured data source and hands those to ConnectionManager. Finally it
 * passes everything to ServerConfig.init. loadGameConfg is also usable on its own to pick up added
 * or changed game files, and GameConfigParser reuses readXml and parseDataSource.
 */
package com.cyvolio.generator.config.parse;

import com.cyvolio.generator.config.CommandConfig;
import com.cyvolio.generator.config.DataSourceConfig;
import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.config.ServerConfig;
import com.cyvolio.generator.config.TaskConfig;
import com.cyvolio.generator.context.IDGenServerContext;
import com.cyvolio.generator.dao.util.ConnectionManager;
import com.cyvolio.generator.dao.util.DataSourceUtil;
import com.cyvolio.generator.exception.CopyObjectException;
import com.cyvolio.generator.exception.DBException;
import com.cyvolio.generator.exception.InitGameException;
import com.cyvolio.generator.exception.LoadFileException;
import com.cyvolio.generator.task.LoadConfigTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerConfigParser {
	private static final ServerConfigParser instance = new ServerConfigParser();

	private Logger logger = LoggerFactory.getLogger("init");

	public static ServerConfigParser getInstance() {
		return instance;
	}

	private ServerConfigParser() {
	}

	/**
	 * Steps run in a fixed order: properties, commands, tasks, games, data sources. Data sources
	 * are registered with ConnectionManager before ServerConfig.init is called.
	 */
	public ServerConfig parse(String file) throws LoadFileException,
			InitGameException, CopyObjectException, DBException {
		ServerConfig serverConfig = new ServerConfig();
		Document doc = null;
		try {
			doc = readXml(file);
		} catch (Exception e) {
			// The cause is only logged here; the thrown exception carries just the message.
			logger.error("parse " + file + " exception", e);
			throw new LoadFileException("parse " + file + " exception");
		}

		Element root = doc.getRootElement();
		if (!root.getName().equals("service")) {
			throw new LoadFileException("service is not root element in "
					+ file);
		}

		List childrenProperty = root.elements("property");
		Map<String, String> propertyMap = new HashMap<String, String>();
		for (Object obj : childrenProperty) {
			Element property = (Element) obj;
			propertyMap.put(property.attributeValue("name"), property
					.attributeValue("value"));
		}

		Element commands = root.element("commands");
		Map<Integer, CommandConfig> commandConfigMap = new HashMap<Integer, CommandConfig>();
		List commandChildren = commands.elements("command");
		for (Object obj : commandChildren) {
			Element commandEle = (Element) obj;
			String commandStr = commandEle.attributeValue("id");
			String responseIdStr = commandEle.attributeValue("responseId");
			String className = commandEle.attributeValue("className");
			String checkIp = commandEle.attributeValue("checkIp");
			CommandConfig command = new CommandConfig();
			command.setClassName(className);
			// A missing or non-numeric id or responseId throws NumberFormatException, which is not
			// caught and ends parse.
			int commmandId = Integer.parseInt(commandStr);
			command.setCommandId(commmandId);
			command.setResponseCommandId(Integer.parseInt(responseIdStr));
			// For example, checkIp="TRUE" sets true, checkIp="yes" sets false, and an absent
			// attribute leaves the default.
			if(StringUtils.isNotEmpty(checkIp)){
				command.setCheckIp(Boolean.parseBoolean(checkIp));
			}
			// A second command with the same id replaces the first.
			commandConfigMap.put(commmandId, command);

		}

		Element tasks = root.element("tasks");
		List<TaskConfig> taskList = new ArrayList<TaskConfig>();
		List taskChildren = tasks.elements("task");
		for (Object obj : taskChildren) {
			Element property = (Element) obj;
			TaskConfig task = new TaskConfig();

			String name = property.attributeValue("name");
			if (StringUtils.isNotEmpty(name)) {
				task.setName(name.trim());
			}

			String repeatInterval = property.attributeValue("repeatInterval");
			// Without the attribute the task keeps TaskConfig's default of 600. With
			// repeatInterval="60" it becomes 60.
			if (StringUtils.isNotEmpty(repeatInterval)) {
				task.setRepeatInterval(Long.parseLong(repeatInterval));
			}
			
			String executeOnStartup = property.attributeValue("executeOnStartup");
			if (StringUtils.isNotEmpty(executeOnStartup)) {
				task.setExecuteOnStartup(Boolean.parseBoolean(executeOnStartup));
			}
			
			String executeOnShutdown = property.attributeValue("executeOnShutdown");
			if (StringUtils.isNotEmpty(executeOnShutdown)) {
				task.setExecuteOnShutdown(Boolean.parseBoolean(executeOnShutdown));
			}

			taskList.add(task);

		}

		ConcurrentHashMap<String, GameConfig> gameConfigMap = new ConcurrentHashMap<String, GameConfig>();
		// The map starts empty, so every listed game is parsed. With isReload false, no customer
		// id entries are added at startup.
		loadGameConfg(gameConfigMap,false);
		logger.info("games.xml信息加载完毕");

		Map<String, DataSource> dataSourceMap = new HashMap<String, DataSource>();
		Element dataSources = root.element("dataSources");
		List dataSourceChildren = dataSources.elements("dataSource");
		for (Object obj : dataSourceChildren) {
			Element dataSourceEle = (Element) obj;
			String dataSourceName = dataSourceEle.attributeValue("name");
			DataSourceConfig dataSourceConfig = parseDataSource(dataSourceEle);

			DataSourceUtil c3p0Factory = new DataSourceUtil(dataSourceConfig);
			// A data source that fails to build is logged and left out of the map, and the
			// remaining ones are still created.
			try {
				DataSource dataSource = c3p0Factory.createDataSource();
				dataSourceMap.put(dataSourceName, dataSource);
			} catch (Exception e) {
				logger.error("init dataSource exception .dataSourceName="
						+ dataSourceName, e);

			}
		}

		ConnectionManager.setDataSourceMap(dataSourceMap);

		serverConfig.init(propertyMap, commandConfigMap, taskList,
				gameConfigMap);

		return serverConfig;
	}
	
	/**
	 * 读取classpath上的xml文件
	 */
	Document readXml(String file) throws Exception {
		// The path is resolved through Class.getResourceAsStream, so a leading slash means a path
		// from the classpath root, as in /games.xml.
		SAXReader saxReader = new SAXReader();
		// do not resolve external entities or DTDs
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// The stream is closed once read returns or throws.
		try (InputStream is = super.getClass().getResourceAsStream(file)) {
			return saxReader.read(is);
		}
	}

	/**
	 * Only collects the name and property pairs into a config object; no connection is made here.
	 */
	DataSourceConfig parseDataSource(Element dataSourceEle) {
		String dataSourceName = dataSourceEle.attributeValue("name");
		List dataSourcePropertyChildren = dataSourceEle
				.elements("property");
		Map<String, String> dataSourcePropertyMap = new HashMap<String, String>();
		for (Object temp : dataSourcePropertyChildren) {
			Element dataSourcePropertyEle = (Element) temp;
			dataSourcePropertyMap.put(dataSourcePropertyEle
					.attributeValue("name"), dataSourcePropertyEle
					.attributeValue("value"));
		}

		DataSourceConfig dataSourceConfig = new DataSourceConfig();
		dataSourceConfig.setName(dataSourceName);
		dataSourceConfig.setPropertyMap(dataSourcePropertyMap);
		return dataSourceConfig;
	}

	/**
	 * Returns true when at least one game was newly added or re-parsed. Games already in the map
	 * whose file is not reported as modified keep their existing config.
	 */
	public boolean loadGameConfg(ConcurrentHashMap<String, GameConfig> gameMap,boolean isReload) throws LoadFileException,
		InitGameException, CopyObjectException, DBException{
		boolean isChange = false;
		Document doc = null;
		try {
			doc = readXml("/games.xml");
		} catch (Exception e) {
			logger.error("parse /games.xml exception", e);
			throw new LoadFileException("parse /games.xml exception");
		}
		
		Element root = doc.getRootElement();
		List games = root.elements("game");
		for (Object obj : games) {
			Element gameinfo = (Element) obj;
			String configfile = gameinfo.attributeValue("configfile");
			String gameid = gameinfo.attributeValue("id");
			// The lookup uses the id attribute from games.xml, while the entry is stored under the
			// id read from the game's own file.
			GameConfig game = gameMap.get(gameid);
			if(game == null){
				game = GameConfigParser.getInstance()
				.parse(configfile);

				gameMap.put(game.getGameId(), game);
				logger.info("gameid:" + gameid + "配置信息载入成功");
				// Only a reload registers a customer id entry for the game in IDGenServerContext.
				if(isReload){
					IDGenServerContext.addNewGameMaxCustomerId(gameid);
					logger.info("gameid:" + gameid + "maxCustomerId添加成功");
				}
				isChange = true;
				// A game just added skips the modification check below.
				continue;
			}
			
			// An existing game is re-parsed and replaced only when LoadConfigTask.isFileModify
			// reports its file as changed.
			if(LoadConfigTask.isFileModify(configfile)){
				game = GameConfigParser.getInstance()
				.parse(configfile);

				gameMap.put(game.getGameId(), game);
				logger.info("gameid:" + gameid + "配置信息更新成功");
				if(isReload){
					IDGenServerContext.addNewGameMaxCustomerId(gameid);
					logger.info("gameid:" + gameid + "maxCustomerId添加成功");
				}
				isChange = true;
			}
			
			
		}
		return isChange;
	}

	/**
	 * Parses /server.xml, stores the result in IDGenServerContext and prints it.
	 */
	public static void main(String[] args) throws LoadFileException,
			InitGameException, CopyObjectException, DBException {

		ServerConfig server = getInstance().parse("/server.xml");
		IDGenServerContext.setServerConfig(server);
		System.out.println(server);
	}
}
