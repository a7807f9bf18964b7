/*
 * Turns Base64 text into bytes and, when the decoded prefix matches the header, unmasks everything
 * after the first 8 bytes with a repeating 4-byte mask taken from that prefix. Null input gives
 * null.
 */
package com.daltalio.airnavigation.codec;

import android.util.Base64;

/**
 * Decodes Base64 text. When the first 8 decoded bytes, XORed with the key,
 * start with the header, the remaining bytes are XORed with the 4 bytes that
 * follow the header.
 */
public final class XorBase64Decoder {
	final private static byte[] header = {0x25, 0x4D, 0x44, 0x54};
	final private static byte[] key = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
	
	public static byte[] decode(final String base64_s) {
		byte[] data = null;
		
		if ((base64_s != null)) {
			// Only NoClassDefFoundError is caught and turned into null; an
			// IllegalArgumentException from malformed Base64 reaches the caller.
			try {
				data = Base64.decode(base64_s, Base64.DEFAULT);
				// Data shorter than 8 bytes is returned as decoded, unmasked.
				if ((data.length - 8) >= 0) {
					byte[] temp = new byte[8];
					for (int i=0; i<8; i++) {
						temp[i] = (byte)(key[i]^data[i]);
					}
					
					if ((temp[0] == header[0] && temp[1] == header[1] && temp[2] == header[2] && temp[3] == header[3])) {
						// The first 8 bytes of data stay as they are; only bytes from index 8 on
						// change.
						byte[] k = {temp[4], temp[5], temp[6], temp[7]};
						int m = 0;
						for (int i=8; i<data.length; i++) {
							data[i] = (byte)(data[i] ^ k[m++]);
							// m cycles 0,1,2,3, so data[8] uses k[0], data[11] uses k[3] and
							// data[12] uses k[0] again.
							m %= 4;
						}
					}
				}
		   } catch (NoClassDefFoundError e) {
			   return null;
		   }
		}
		return data;
	}
}
