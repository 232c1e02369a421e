/*
 * Reads one game's XML file from the classpath and turns it into a GameConfig. The file must have
 * a gameid root element with id and name attributes, property children holding name/value pairs,
 * and an optional dataSources block. Reading goes through ServerConfigParser.readXml and each data
 * source entry through ServerConfigParser.parseDataSource. Read failures become LoadFileException,
 * and structural failures become InitGameException.
 */
package com.cyvolio.generator.config.parse;

import com.cyvolio.generator.config.DataSourceConfig;
import com.cyvolio.generator.config.GameConfig;
import com.cyvolio.generator.exception.CopyObjectException;
import com.cyvolio.generator.exception.InitGameException;
import com.cyvolio.generator.exception.LoadFileException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameConfigParser {
	private static final GameConfigParser instance = new GameConfigParser();

	private Logger logger = LoggerFactory.getLogger("init");

	public static GameConfigParser getInstance() {
		return instance;
	}

	private GameConfigParser() {
	}

	public GameConfig parse(String file) throws LoadFileException,
			InitGameException, CopyObjectException {
		Document doc = null;
		try {
			// Any failure to open or parse the file, including a missing resource, is logged and
			// rethrown with the cause attached.
			doc = ServerConfigParser.getInstance().readXml(file);
		} catch (Exception e) {
			logger.error("load file " + file + " exception . " + e.getMessage());
			throw new LoadFileException("load file " + file + " exception.", e);
		}

		Element root = doc.getRootElement();
		if (!root.getName().equals("gameid")) {
			throw new InitGameException("parse file " + file
					+ " error. gameid must be root element.");
		}

		Map<String, String> propertyMap = null;
		Map<String, DataSourceConfig> dataSourceMap = new HashMap<String, DataSourceConfig>();
		String gameId = null;
		String gameName = null;

		try {
			gameId = root.attributeValue("id");
			gameName = root.attributeValue("name");
			List propertyChildren = root.elements("property");
			propertyMap = new HashMap<String, String>();
			// Properties with a repeated name overwrite earlier ones. For example, two entries
			// named a with values 1 then 2 leave a=2.
			for (Object obj : propertyChildren) {
				Element property = (Element) obj;
				String name = property.attributeValue("name");
				String value = property.attributeValue("value");
				propertyMap.put(name, value);
			}
			Element dataSources = root.element("dataSources");
			if (dataSources != null) {
				// Data source configs are keyed by their name attribute. A later entry with the
				// same name replaces an earlier one.
				for (Object obj : dataSources.elements("dataSource")) {
					Element dataSourceEle = (Element) obj;
					dataSourceMap.put(dataSourceEle.attributeValue("name"),
							ServerConfigParser.getInstance().parseDataSource(dataSourceEle));
				}
			}
		} catch (Exception e) {
			logger.error("parse file " + file + " exception."
					+ e.getMessage());
			throw new InitGameException("load file " + file + " exception.", e);
		}

		// The name is set before init receives the properties and id. The parsed data sources are
		// then added to the config's own map.
		GameConfig gameConfig = new GameConfig();
		gameConfig.setGameName(gameName);
		gameConfig.init(propertyMap, gameId);
		gameConfig.getDataSourceMap().putAll(dataSourceMap);

		return gameConfig;
	}

}
