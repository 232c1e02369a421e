package com.cyvolio.generator.client;

import com.cyvolio.generator.util.ProtocolUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateProxy {
	public static final String BIND_SUCCESS = "0";
	public static final String BIND_EXCEPTION = "1";
	public static final String INVALID_CHECKCODE = "2";
	public static final String COPARTNER_ACCOUNT_NOT_LOGGED_GAME = "3";
	public static final String USERID_BEEN_FROZEN = "4";
	public static final String COPARTNERUSERID_BEEN_FROZEN = "5";
	public static final String CACHE_EXCEPTION = "6";
	public static final String USERID_BEEN_BOUND = "7";
	public static final String COPARTNERUSERID_BEEN_BOUND = "8";
	public static final String LOGGED_SAME_GAME = "9";
	public static final String COPARTNER_ACCOUNT = "1";
	public static final String COPARTNER_USERID = "2";
	public static final String XUNLEI_INNNERUSERID = "3";

	private Logger logger = LoggerFactory.getLogger("proxy");

	private String host;
	private int port;
	private int timeout;
	private Random random;
	private String charset;
	private int version;

	public GenerateProxy(String host, int port, int timeout, String charset, int version) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		random = new Random();
		this.charset = charset;
		this.version = version;
	}

	private byte[] sendQuest(byte[] requestData) throws Exception {
		byte[] responseData = null;
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			socket.setSoTimeout(timeout);

			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();

			out.write(requestData);

			// 读响应头，16字节
			byte[] head = new byte[16];
			in.read(head);
			int len = ProtocolUtil.byteArrayToInt(head);

			byte[] data = new byte[len];
			in.read(data);

			responseData = new byte[16 + len];
			System.arraycopy(head, 0, responseData, 0, 16);
			System.arraycopy(data, 0, responseData, 16, len);
		} catch (IOException e) {
			throw new Exception("An Exception Occurs when doing sendQuest . " + e.getMessage());
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					throw new Exception("An Exception Occurs when closing sendQuest socket . " + e.getMessage());
				}
			}
		}

		return responseData;
	}

	private byte[] makeRequestData(byte[] sn, byte[] cmdId, byte[] data) {
		byte[] requestData = new byte[16 + data.length];
		System.arraycopy(ProtocolUtil.intToByteArray(data.length), 0, requestData, 0, 4);
		System.arraycopy(ProtocolUtil.intToByteArray(version), 0, requestData, 4, 4);
		System.arraycopy(sn, 0, requestData, 8, 4);
		System.arraycopy(cmdId, 0, requestData, 12, 4);
		System.arraycopy(data, 0, requestData, 16, data.length);

		return requestData;
	}

	public GenerateCustomeIdResult generateCustomerId(String copartnerId, String gameId, String userId)
			throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateCustomeIdResult result = new GenerateCustomeIdResult();

		byte[] cmdId = ProtocolUtil.intToByteArray(10001);// 请求命令ID
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));// 合作方ID

			out.write(ProtocolUtil.stringToByteArray("gameId", charset));
			out.write(ProtocolUtil.stringToByteArray(gameId, charset));// 游戏ID

			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));// 用户ID

			byte[] sn = new byte[4];// 包序列号
			random.nextBytes(sn);

			byte[] data = out.toByteArray();
			out.close();
			byte[] requestData = makeRequestData(sn, cmdId, data);

			byte[] responseData = sendQuest(requestData);

			if (responseData != null && responseData.length > 16) {
				ByteArrayInputStream in = new ByteArrayInputStream(responseData);

				in.skip(16);

				Map<String, String> properties = new HashMap<String, String>();
				while (in.available() > 0) {
					String propertyName = ProtocolUtil.readString(in, "utf-8");
					String propertyValue = ProtocolUtil.readString(in, "utf-8");
					properties.put(propertyName, propertyValue);
				}

				if (properties != null && properties.size() > 0) {
					result.setCode(properties.get("code"));
					result.setCustomerId(properties.get("customerId"));
					result.setGameId(properties.get("gameId"));
					result.setUserId(properties.get("userId"));
				}
			}
		} catch (Exception e) {
			throw new Exception("GenerateProxy.generateCustomerId Exception!", e);
		}
		return result;

	}

	/**
	 * 游戏帐号绑定公司帐号或用户ID
	 * 
	 * @param userId
	 * @param copartnerId
	 * @param copartnerAccount
	 * @param checkCode
	 * @return String
	 */
	public String bind(String userId, String copartnerId, String copartnerAccount, String checkCode) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] cmdId = ProtocolUtil.intToByteArray(10004);// 请求命令ID

		StringBuilder json = new StringBuilder();
		try {
			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));// 用户ID

			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));// 合作方ID

			out.write(ProtocolUtil.stringToByteArray("copartnerAccount", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccount, charset));// 合作方帐号

			out.write(ProtocolUtil.stringToByteArray("checkCode", charset));
			out.write(ProtocolUtil.stringToByteArray(checkCode, charset));// 校验码

			byte[] sn = new byte[4];// 包序列号
			random.nextBytes(sn);

			byte[] data = out.toByteArray();
			out.close();
			byte[] requestData = makeRequestData(sn, cmdId, data);

			byte[] responseData = sendQuest(requestData);

			if (responseData != null && responseData.length > 16) {
				ByteArrayInputStream in = new ByteArrayInputStream(responseData);

				in.skip(16);

				Map<String, String> properties = new HashMap<String, String>();
				while (in.available() > 0) {
					String propertyName = ProtocolUtil.readString(in, "utf-8");
					String propertyValue = ProtocolUtil.readString(in, "utf-8");
					properties.put(propertyName, propertyValue);
				}
				String message = properties.get("message");
				String code = properties.get("code");
				json.append("{code:'").append(code).append("',");
				json.append("message:'").append(message).append("'}");
			}
		} catch (Exception e) {
			logger.error("GenerateProxy.bind Exception!" + e.getMessage());
		}

		return json.toString();
	}

	/**
	 * 检测账号是否已绑定
	 * 
	 * @param copartnerId
	 * @param innerId
	 * @param accountType
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isBind(String copartnerId, String innerId, String accountType) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] cmdId = ProtocolUtil.intToByteArray(10006);// 请求命令ID

		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));// 合作方ID

			out.write(ProtocolUtil.stringToByteArray("innerId", charset));
			out.write(ProtocolUtil.stringToByteArray(innerId, charset));// 合作方帐号或用户ID

			out.write(ProtocolUtil.stringToByteArray("accountType", charset));
			out.write(ProtocolUtil.stringToByteArray(accountType, charset));// 帐号类型

			byte[] sn = new byte[4];// 包序列号
			random.nextBytes(sn);

			byte[] data = out.toByteArray();
			out.close();
			byte[] requestData = makeRequestData(sn, cmdId, data);

			byte[] responseData = sendQuest(requestData);

			if (responseData != null && responseData.length > 16) {
				ByteArrayInputStream in = new ByteArrayInputStream(responseData);

				in.skip(16);

				Map<String, String> properties = new HashMap<String, String>();
				while (in.available() > 0) {
					String propertyName = ProtocolUtil.readString(in, "utf-8");
					String propertyValue = ProtocolUtil.readString(in, "utf-8");
					properties.put(propertyName, propertyValue);
				}

				if (properties != null && properties.size() > 0) {
					if (copartnerId.startsWith("0")) {
						return properties.get("copartnerUserId") == null ? false : true;
					} else {
						return properties.get("userId") == null ? false : true;
					}
				}
			}
		} catch (Exception e) {
			throw new Exception("GenerateProxy.isBindXL Exception!", e);
		}
		return false;
	}

	/**
	 * 绑定游客账号
	 * 
	 * @param userId
	 * @param touristId
	 * @param gameIdList
	 * @param isNewUserId
	 * @return String
	 */
	public String bindTourist(String userId, String touristId, List<String> gameIdList, boolean isNewUserId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] cmdId = ProtocolUtil.intToByteArray(10009);// 请求命令ID
		StringBuilder gameIdSB = new StringBuilder();
		if (gameIdList != null && gameIdList.size() > 0) {
			for (String gameId : gameIdList) {
				gameIdSB.append(gameId).append(",");
			}
			gameIdSB.deleteCharAt(gameIdSB.length() - 1);
		}
		String gameIds = gameIdSB.toString();
		StringBuilder json = new StringBuilder();
		try {
			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));// 用户ID

			out.write(ProtocolUtil.stringToByteArray("touristId", charset));
			out.write(ProtocolUtil.stringToByteArray(touristId, charset));// 游客ID

			out.write(ProtocolUtil.stringToByteArray("gameIds", charset));
			out.write(ProtocolUtil.stringToByteArray(gameIds, charset));// 游戏ID数组

			out.write(ProtocolUtil.stringToByteArray("isNewUserId", charset));
			out.write(ProtocolUtil.stringToByteArray(Boolean.toString(isNewUserId), charset));// 是否新的迅雷ID

			byte[] sn = new byte[4];// 包序列号
			random.nextBytes(sn);

			byte[] data = out.toByteArray();
			out.close();
			byte[] requestData = makeRequestData(sn, cmdId, data);

			byte[] responseData = sendQuest(requestData);

			if (responseData != null && responseData.length > 16) {
				ByteArrayInputStream in = new ByteArrayInputStream(responseData);

				in.skip(16);

				Map<String, String> properties = new HashMap<String, String>();
				while (in.available() > 0) {
					String propertyName = ProtocolUtil.readString(in, "utf-8");
					String propertyValue = ProtocolUtil.readString(in, "utf-8");
					properties.put(propertyName, propertyValue);
				}
				String code = properties.get("code");
				String message = properties.get("message");
				json.append("{code:'").append(code).append("',");
				json.append("message:'").append(message).append("'}");
			}
		} catch (Exception e) {
			logger.error("bindTourist Exception!" + e.getMessage());
		}
		return json.toString();
	}
}
