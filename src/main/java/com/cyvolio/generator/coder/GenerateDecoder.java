/*
 * Netty 3 frame decoder that turns inbound bytes into Request objects. A frame is a 16-byte header
 * (body length, version, sn, command id as ints) followed by length-prefixed UTF-8 name/value
 * pairs, which are read with ProtocolUtil.readString. Returning null tells FrameDecoder to keep
 * the bytes and call decode again when more arrive.
 */
package com.cyvolio.generator.coder;

import com.cyvolio.generator.util.ProtocolUtil;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * 请求解码：16字节包头后为属性名/值对，UTF-8
 * 
 */
public class GenerateDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		if (buffer.readableBytes() < 16) {
			return null;
		}
		// getInt at readerIndex peeks at the length without consuming it, so an incomplete frame
		// leaves the buffer as it was; a length of 20 needs 36 readable bytes before anything is
		// read.
		int length = buffer.getInt(buffer.readerIndex());
		if (buffer.readableBytes() < 16 + length) {
			return null;
		}
		// Skips the length int that was only peeked at above.
		buffer.skipBytes(4);
		Request request = new Request(buffer.readInt(), buffer.readInt(), buffer.readInt());
		// The slice bounds the property loop to this frame's body, so bytes of a following frame
		// are never read as properties.
		ChannelBufferInputStream in = new ChannelBufferInputStream(buffer.readSlice(length));
		while (in.available() > 0) {
			// Name and value are read in that order; a body that ends after a name makes
			// readString throw EOFException, and a repeated name keeps its last value.
			request.setProperty(ProtocolUtil.readString(in, "UTF-8"), ProtocolUtil.readString(in, "UTF-8"));
		}
		return request;
	}
}
