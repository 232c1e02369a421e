/*
 * Provides the wire primitives that the encoder and decoder share: ints as 4 big-endian bytes, and
 * strings as a 4-byte length followed by the bytes in the given charset.
 */
package com.cyvolio.generator.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 协议工具：整数为4字节大端，字符串为4字节长度加内容
 * 
 */
public class ProtocolUtil {

	public static byte[] intToByteArray(int value) {
		// Unsigned shifts take the bytes from high to low; 300 gives {0, 0, 1, 44}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int byteArrayToInt(byte[] bytes) {
		// Masking with 0xff undoes sign extension of each byte; {0, 0, 1, 44} gives back 300. The
		// array needs at least 4 bytes.
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	public static byte[] stringToByteArray(String str, String charset) throws UnsupportedEncodingException {
		// null and "" both encode as length 0 with no content, so the reader gets "" back and null
		// is not preserved.
		byte[] data = str == null ? new byte[0] : str.getBytes(charset);
		byte[] result = new byte[4 + data.length];
		System.arraycopy(intToByteArray(data.length), 0, result, 0, 4);
		System.arraycopy(data, 0, result, 4, data.length);
		return result;
	}

	public static String readString(InputStream in, String charset) throws IOException {
		// DataInputStream does no read-ahead, so wrapping the stream anew on each call loses no
		// bytes between calls.
		DataInputStream dataIn = new DataInputStream(in);
		// A negative length makes the array creation throw NegativeArraySizeException, and a
		// stream shorter than the length makes readFully throw EOFException.
		byte[] data = new byte[dataIn.readInt()];
		dataIn.readFully(data);
		return new String(data, charset);
	}
}
