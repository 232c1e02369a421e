/*
 * Turns a Response into the same frame layout the decoder reads. The properties are serialised
 * into a byte array first, so the body size is known before the 16-byte header (length, version,
 * sn, command id) is written. Any other message is passed on unchanged.
 */
package com.cyvolio.generator.coder;

import com.cyvolio.generator.util.ProtocolUtil;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * 响应编码：16字节包头(长度,版本,序列号,命令ID)后为属性名/值对，UTF-8
 * 
 */
public class GenerateEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		// Objects that are not Response, such as buffers that are already encoded, go through
		// untouched.
		if (!(msg instanceof Response)) {
			return msg;
		}
		Response response = (Response) msg;
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Response keeps its properties in a LinkedHashMap, so pairs go out in the order
		// setProperty was first called for each name.
		for (Map.Entry<String, String> property : response.getPropertyMap().entrySet()) {
			body.write(ProtocolUtil.stringToByteArray(property.getKey(), "UTF-8"));
			body.write(ProtocolUtil.stringToByteArray(property.getValue(), "UTF-8"));
		}
		// The buffer is sized exactly; "code" with value "0" gives a 13-byte body (4+4 for the
		// name, 4+1 for the value), so 29 bytes in all, and a null value adds only its 4-byte zero
		// length.
		ChannelBuffer buffer = ChannelBuffers.buffer(16 + body.size());
		buffer.writeInt(body.size());
		buffer.writeInt(response.getVersion());
		buffer.writeInt(response.getSn());
		buffer.writeInt(response.getCommandId());
		buffer.writeBytes(body.toByteArray());
		return buffer;
	}
}
