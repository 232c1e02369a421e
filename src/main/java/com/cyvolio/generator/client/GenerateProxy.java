/*
 * Client for a binary request/response service over TCP. Each public method encodes its arguments
 * as name string then value string, wraps them in a 16-byte header with makeRequestData, and sends
 * them through sendQuest, which opens a fresh socket for every call. The response has the same
 * header followed by name/value string pairs, and each caller reads these into a map after
 * skipping the header. Host, port, timeout, charset and version are fixed at construction and
 * shared by all calls, and each request gets a new random 4-byte serial number. Four methods wrap
 * failures and throw, while bind, generateHZSUserId, queryHZSUserId and bindTourist log them and
 * return a fallback.
 */
package com.cyvolio.generator.client;

import com.cyvolio.generator.util.ProtocolUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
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
	/**
	 * Server result codes carried as text; the methods below never translate a code, they pass the
	 * server's string through in result objects or in the bind and bindTourist output.
	 */
	public final static String BIND_SUCCESS = "0";
	public final static String BIND_EXCEPTION = "1";
	public final static String INVALID_CHECKCODE = "2";
	public final static String COPARTNER_ACCOUNT_NOT_LOGGED_GAME= "3";
	public final static String USERID_BEEN_FROZEN = "4";
	public final static String COPARTNERUSERID_BEEN_FROZEN= "5";
	public final static String CACHE_EXCEPTION = "6";
	public final static String USERID_BEEN_BOUND = "7";
	public final static String COPARTNERUSERID_BEEN_BOUND = "8";
	public final static String LOGGED_SAME_GAME = "9";
    
	/**
	 * Account-type strings; "1" and "2" reuse values from the result codes above, so a value only
	 * has meaning together with the field it came from.
	 */
	public final static String COPARTNER_ACCOUNT = "1";
	public final static String COPARTNER_USERID = "2";
	public final static String XUNLEI_INNNERUSERID = "3";
	
	/**
	 * Logs go to the logger named "proxy" rather than one named after this class.
	 */
	private Logger logger = LoggerFactory.getLogger("proxy");
	private String host ;
	private int port ;
	/**
	 * Milliseconds, applied through setSoTimeout to each blocking read on the socket; it does not
	 * bound the connect or the exchange as a whole.
	 */
	private int timeout;
	/**
	 * Shared across calls to produce each request's 4-byte serial number.
	 */
	private Random random;
	/**
	 * Encoding for request strings only; every response string is decoded as UTF-8 whatever this
	 * is set to.
	 */
	private String charset;
	/**
	 * Written into bytes 4 to 7 of every request header.
	 */
	private int version;
	
	/**
	 * 
	 * @param host
	 * @param port
	 * @param timeout 超时时间(毫秒)
	 * @param charset 字符编码 
	 * @param version 协议版本
	 */
	public GenerateProxy(String host,int port,int timeout ,String charset , int version){
		// No connection is made here; sendQuest connects on each call.
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		this.random = new Random();
		this.charset = charset;
		this.version = version;
	}
	
	/**
	 * 开启socket，发送请求并读取响应(16字节包头 + 数据)
	 * @param requestData
	 * @return
	 * @throws java.lang.Exception
	 */
	private byte[] sendQuest(byte[] requestData) throws java.lang.Exception {
		byte[] responseData = null;
		Socket socket = null;
		try { 
			// A new connection per request, closed in the finally block, so no socket state
			// survives between calls.
			socket = new Socket(this.host, this.port);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			out.write(requestData);
			byte[] head = new byte[16];
			// readFully blocks until all 16 header bytes arrive, or fails on end of stream or
			// timeout, so a short first packet cannot yield a partial header.
			new DataInputStream(in).readFully(head);
			// The body length is decoded from the header by ProtocolUtil.byteArrayToInt, and a
			// negative value is rejected before any reading is based on it.
			int len = ProtocolUtil.byteArrayToInt(head);
			if (len < 0) {
				throw new IOException("Invalid response length: " + len);
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int remaining = len;
			// read may return fewer bytes than asked, so the loop runs until the declared length
			// is consumed; e.g. len 20 read as 12 then 8 leaves remaining at 8, then 0. Capping
			// each read at remaining keeps it from consuming bytes past this response.
			while (remaining > 0) {
				int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
				if (n < 0) {
					throw new IOException("Connection closed with " + remaining + " bytes of the response unread");
				}
				body.write(buffer, 0, n);
				remaining -= n;
			}
			byte[] data = body.toByteArray();

			// The header is copied back in front of the body because every caller skips exactly 16
			// bytes before parsing.
			responseData = new byte[16 + data.length];
			System.arraycopy(head, 0, responseData, 0, 16);
			System.arraycopy(data, 0, responseData, 16, data.length);
		} catch (IOException e) {
			// Only the message survives the wrapping; the IOException is not attached as a cause.
			throw new java.lang.Exception("An Exception Occurs when doing sendQuest . "+ e.getMessage());
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
					// An exception thrown here replaces anything the try block was already
					// throwing.
					throw new java.lang.Exception("An Exception Occurs when closing sendQuest socket . "+ e.getMessage());
				}
			}
		}
		return responseData;
	}
	

	
	/**
	 * Layout is four 4-byte fields and then the body; the length field counts only the body, so a
	 * 30-byte body gives a 46-byte array whose first field encodes 30. sn and cmdId must hold at
	 * least 4 bytes, and only their first 4 are copied.
	 */
	private byte[] makeRequestData(byte[] sn, byte[] cmdId, byte[] data) {
		byte[] requestData = new byte[16 + data.length];
		// 数据包长度(4个字节)
		System.arraycopy(ProtocolUtil.intToByteArray(data.length), 0, requestData, 0, 4);
		// 版本号(4个字节)
		System.arraycopy(ProtocolUtil.intToByteArray(version), 0, requestData, 4, 4);
		// 序列号(4个字节)
		System.arraycopy(sn, 0, requestData, 8, 4);
		// 命令ID(4个字节)
		System.arraycopy(cmdId, 0, requestData, 12, 4);
		// 命令数据
		System.arraycopy(data, 0, requestData, 16, data.length);
		return requestData;
	}

	/**
	 * 用合作伙伴ID，游戏ID，账号生成customerId
	 * @param copartnerId 合作伙伴ID
	 * @param gameId ，游戏ID 
	 * @param userId 游戏账号
	 * @return code,userId,customerId,gameId
	 * @throws java.lang.Exception
	 */
	public GenerateCustomeIdResult generateCustomerId(String copartnerId, String gameId, String userId) throws java.lang.Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateCustomeIdResult result = new GenerateCustomeIdResult(); 
		// Command 10001 selects this operation; each public method sends its own command id.
		byte[] cmdId = ProtocolUtil.intToByteArray(10001);
		try {
			// Each field goes out as its name string followed by its value string, both encoded by
			// ProtocolUtil.stringToByteArray in the configured charset.
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("gameId", charset));
			out.write(ProtocolUtil.stringToByteArray(gameId, charset));
			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));
			
			byte[] sn = new byte[4];
			// A fresh random serial number per request; the response's serial is not compared
			// against it.
			random.nextBytes(sn);
			byte[] data = out.toByteArray();
			out.close();

			byte[] requestData = makeRequestData(sn, cmdId, data);

			byte[] responseData = sendQuest(requestData);
			// A header-only response (body length 0) is not parsed, and the default result is
			// returned unchanged.
			if (responseData != null && responseData.length > 16) {
				ByteArrayInputStream in = new ByteArrayInputStream(responseData);
				in.skip(16);
				Map<String, String> properties = new HashMap<String, String>();
				// available() on a ByteArrayInputStream is the count of unread bytes, so the loop
				// ends exactly when the body is used up; a repeated name overwrites its earlier
				// value in the map.
				while (in.available() > 0) {
					String propertyName = ProtocolUtil.readString(in, "utf-8");
					String propertyValue = ProtocolUtil.readString(in, "utf-8");
					properties.put(propertyName, propertyValue);
				}
				if(properties!=null&&properties.size()>0){
					// Missing keys come back from the map as null and overwrite the defaults, the
					// code included.
					result.setCode(properties.get("code"));
					result.setCustomerId(properties.get("customerId"));
					result.setGameId(properties.get("gameId"));
					result.setUserId(properties.get("userId"));
				}
			} 
			return result;
		} catch (Exception e) {
			// Any failure, including one from sendQuest, is rethrown with the original as its
			// cause.
			throw new java.lang.Exception("GenerateProxy.generateCustomerId Exception!",e);
		}
	}
	
	
	/**
	 * 生成合作伙伴的USERID
	 * @param copartnerId 合作伙伴ID
	 * @param copartnerAccount 合作伙伴账户
	 * @return code,copartnerId,copartnerAccount,copartnerUserId
	 * @throws java.lang.Exception
	 */
	public GenerateCopartnerUserIdResult generateCopartnerUserId(String copartnerId, String copartnerAccount) throws java.lang.Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateCopartnerUserIdResult result = new GenerateCopartnerUserIdResult();
		// Same flow as generateCustomerId, with command 10003, two request fields and four
		// response properties copied into the result.
		byte[] cmdId = ProtocolUtil.intToByteArray(10003);
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerAccount", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccount, charset));
			byte[] sn = new byte[4];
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
				if(properties!=null&&properties.size()>0){
					result.setCode(properties.get("code"));
					result.setCopartnerId(properties.get("copartnerId"));
					result.setCopartnerAccount(properties.get("copartnerAccount"));
					result.setCopartnerUserId(properties.get("copartnerUserId"));
				}
			} 
			return result;
		} catch (Exception e) {
			throw new java.lang.Exception("GenerateProxy.generateCopartnerUserId Exception!",e);
		}
	}
	
	
	/**
	 * 用copartnerAccount查询合作伙伴的userId，如果没有返回"0000"
	 * @param copartnerId 合作伙伴ID
	 * @param copartnerAccount 合作伙伴账户 
	 * @return 
	 * @throws java.lang.Exception
	 */
	public String queryCopartnerUserId(String copartnerId, String copartnerAccount) throws java.lang.Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Returned as is only when the response has no body; if a body arrives without a
		// copartnerUserId key, null is returned instead.
		String copartnerUserId = "0000";
		byte[] cmdId = ProtocolUtil.intToByteArray(10005);
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerAccount", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccount, charset));
			
			byte[] sn = new byte[4];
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
				
				copartnerUserId = properties.get("copartnerUserId");
				
			} 
			return copartnerUserId;
		} catch (Exception e) {
			throw new java.lang.Exception("GenerateProxy.queryCopartnerUserId Exception!",e);
		}
	}
	
	
	
	/**
	 * 绑定游戏账号和 游戏合作伙伴账号
	 * @param userId 游戏账户
	 * @param copartnerId 合作伙伴ID
	 * @param copartnerAccount 合作伙伴账户 
	 * @param checkCode 验证码 
	 * @return String
	 */
	public String bind(String userId, String copartnerId, String copartnerAccount
			, String checkCode) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] cmdId = ProtocolUtil.intToByteArray(10004);
		// Stays empty when the response has no body or any step throws, so callers then get ""
		// rather than an object literal.
		StringBuilder json=new StringBuilder();
		try {
			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerAccount", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccount, charset));
			out.write(ProtocolUtil.stringToByteArray("checkCode", charset));
			out.write(ProtocolUtil.stringToByteArray(checkCode, charset));
			
			byte[] sn = new byte[4];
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
				// Builds a single-quoted literal such as {code:'0',message:'ok'}; a missing key
				// prints as null, because append and String.valueOf turn a null into the text
				// "null".
				json.append("{code:'").append(code).append("',");
				// Backslashes are doubled before quotes are escaped; in the reverse order, the
				// backslash added for each quote would itself be doubled, turning it's into it\\'s
				// instead of it\'s.
				json.append("message:'").append(String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'")).append("'}");
				
			} 
		} catch (Exception e) {
			// Only the message is logged, and the method then returns whatever the builder holds,
			// normally "".
			logger.error("GenerateProxy.bind Exception!"+e.getMessage());
		}
		return json.toString();
	}
	
	
	/**
	 * 判断该账户是否已经绑定(根据copartnerId 判断)
	 * @param copartnerId 合作伙伴ID，以"0"开头时检查copartnerUserId，否则检查userId
	 * @param innerId (合作伙伴账户 ，合作伙伴ID或 userId )
	 * @param accountType  (=2 合作伙伴账户，=3 userId)
	 * @return 
	 * @throws java.lang.Exception
	 */

	public boolean isBind(String copartnerId, String innerId, String accountType) throws java.lang.Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Command 10006; the request carries copartnerId, innerId and accountType as given.
		byte[] cmdId = ProtocolUtil.intToByteArray(10006);
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("innerId", charset));
			out.write(ProtocolUtil.stringToByteArray(innerId, charset));
			out.write(ProtocolUtil.stringToByteArray("accountType", charset));
			out.write(ProtocolUtil.stringToByteArray(accountType, charset));
			
			byte[] sn = new byte[4];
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
				if(properties!=null&&properties.size()>0){
					// The copartnerId prefix decides which key signals a binding: copartnerUserId
					// for ids starting with "0", userId otherwise; only the key's presence counts,
					// not its value.
					if(copartnerId.startsWith("0")){
						return properties.get("copartnerUserId")!=null;
					}else{
						return properties.get("userId")!=null;	
					}
				}else{
					return false;
				}
			} 
		} catch (Exception e) {
			throw new java.lang.Exception("GenerateProxy.isBindXL Exception!",e);
		}
		// Reached when the response has no body, which counts as not bound.
		return false;
	}
	
	
	
	
	/**
	 * 调用接口生成合作伙伴USERID
	 * @param copartnerType ，合作伙伴类型 
	 * @param copartnerAccId 合作伙伴帐号  
	 * @return code,copartnerId,copartnerAccount,copartnerUserId
	 */
	public GenerateHZSUserIdResult generateHZSUserId(String copartnerType, String copartnerAccId)  {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GenerateHZSUserIdResult result = new GenerateHZSUserIdResult();
		// Command 10007; unlike generateCopartnerUserId, failures are logged and the default
		// result is returned instead of an exception.
		byte[] cmdId = ProtocolUtil.intToByteArray(10007);
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerType", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerType, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerAccId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccId, charset));
			byte[] sn = new byte[4];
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
				if(properties!=null&&properties.size()>0){
					result.setCode(properties.get("code"));
					result.setCopartnerId(properties.get("copartnerId"));
					result.setCopartnerAccount(properties.get("copartnerAccount"));
					result.setCopartnerUserId(properties.get("copartnerUserId"));
				}
			} 
		} catch (Exception e) {
			logger.error("GenerateProxy.generateCopartnerUserId Exception!"+e.getMessage());
		}
		return result;
	}
	
	
	
	/**
	 * 用copartnerAccount查询对应的USERID，没有该USERID 则返回"0000"，请求失败时返回null
	 * @param copartnerId 合作伙伴ID
	 * @param copartnerAccount 合作伙伴帐号  
	 * @return 
	 */
	public String queryHZSUserId(String copartnerId, String copartnerAccount) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Three outcomes: "0000" when the response has no body, null when the request fails, and
		// otherwise the server's copartnerUserId, which is null if the key is absent.
		String copartnerUserId = "0000";
		byte[] cmdId = ProtocolUtil.intToByteArray(10008);
		try {
			out.write(ProtocolUtil.stringToByteArray("copartnerId", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerId, charset));
			out.write(ProtocolUtil.stringToByteArray("copartnerAccount", charset));
			out.write(ProtocolUtil.stringToByteArray(copartnerAccount, charset));
			
			byte[] sn = new byte[4];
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
				
				copartnerUserId = properties.get("copartnerUserId");
				
			} 
		} catch (Exception e) {
			logger.error("GenerateProxy.queryHZSUserId Exception!"+e.getMessage());
			copartnerUserId = null;
		}
		return copartnerUserId;
	}

	/**
	 * 绑定游客帐号 
	 * @param userId 
	 * @param touristId 游客账户 
	 * @param gameIdList 需要将账号信息 同步到 游戏账号上 的游戏   游戏列表，不需要同步填null
	 * @param isNewUserId 是否是新账号  <br /> true，新账号 <br /> false，老账号 
	 * @return code,message
	 */
	public String bindTourist(String userId, String touristId, List<String> gameIdList, boolean isNewUserId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] cmdId = ProtocolUtil.intToByteArray(10009);
		StringBuilder gameIdSB=new StringBuilder();
		// Joins the ids with commas and drops the trailing one, e.g. [g1, g2] becomes "g1,g2"; a
		// null or empty list sends an empty gameIds value.
		if(gameIdList!=null&&gameIdList.size()>0){
			for (String gameId : gameIdList) {
				gameIdSB.append(gameId).append(",");
			}
			 gameIdSB.deleteCharAt(gameIdSB.length()-1);
		}
		String gameIds=gameIdSB.toString();
		
		StringBuilder json=new StringBuilder();
		try {
			out.write(ProtocolUtil.stringToByteArray("userId", charset));
			out.write(ProtocolUtil.stringToByteArray(userId, charset));
			out.write(ProtocolUtil.stringToByteArray("touristId", charset));
			out.write(ProtocolUtil.stringToByteArray(touristId, charset));
			out.write(ProtocolUtil.stringToByteArray("gameIds", charset));
			out.write(ProtocolUtil.stringToByteArray(gameIds, charset));
			
			
			out.write(ProtocolUtil.stringToByteArray("isNewUserId", charset));
			// Sent as the text "true" or "false".
			out.write(ProtocolUtil.stringToByteArray(Boolean.toString(isNewUserId), charset));
			
			
			byte[] sn = new byte[4];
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
				
				// Same literal and escaping as bind, so this also returns "" on failure or on an
				// empty response.
				json.append("{code:'").append(code).append("',");
				json.append("message:'").append(String.valueOf(message).replace("\\", "\\\\").replace("'", "\\'")).append("'}");
			}
		} catch (Exception e) {
			logger.error("bindTourist Exception!"+e.getMessage());
		}
		return json.toString();
	}
	
	/**
	 * Sends one generateCustomerId request to the configured host and prints the returned result.
	 */
	public static void main(String[] args) throws Exception {
		String host = "generator-server.example";
		int port = 51750;
		int version = 1;
		int timeout = 40000000;
		String charset ="utf-8" ;
		
		GenerateProxy proxy = new GenerateProxy(host,port,timeout,charset,version);
		System.out.println(proxy.generateCustomerId("0004","00054","84840048908484"));
	}

}
