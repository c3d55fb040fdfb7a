/*
 * Builds signed request parameter strings. Values are URL-encoded and joined with a separator, and
 * one part is encrypted with a public key whose Base64 text comes from StringDecryptor. The MD5
 * hex digest of the assembled text plus a fixed suffix is then appended as the last field. The
 * encryptByPublicKey overloads split their input into blocks of at most MAX_ENCRYPT_BLOCK bytes
 * and Base64-encode the joined ciphertext. getURLEncoded does the joining, and the builder methods
 * call both before Md5Util.getMD5. Beyond the two constants, no state is shared.
 */
package com.dornebex.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.dornebex.stringfrog.StringDecryptor;

public class RequestSigner {
	/**
	 * No doFinal call gets more than this many input bytes; longer input is cut into consecutive
	 * chunks of this size, plus a shorter final chunk.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;
	/**
	 * KeyFactory algorithm name, resolved once when the class loads; the byte-array overload also
	 * uses the factory's algorithm as its Cipher transformation.
	 */
	public static final String keyAlgorithm = StringDecryptor.decrypt(new byte[]{22, 14, 5}, new byte[]{68, 93});

	/**
	 * 使用 Base64 编码的公钥分段加密字符串，返回 Base64 编码的结果。
	 */
	public static String encryptByPublicKey(String publicKey, String str) throws Exception {
		// publicKey must be Base64 of an X.509 SubjectPublicKeyInfo encoding; bad Base64 or bad
		// key bytes throw to the caller. str.getBytes() uses the platform default charset.
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
		byte[] data = str.getBytes();
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		PublicKey publicK = keyFactory.generatePublic(x509EncodedKeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{99, 68, 112, 56, 116, 84, 115, 56, 97, 92, 114, 68, 0, 71, 80, 115, 85, 126, 95, 112}, new byte[]{49, 23}));
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		int inputLen = data.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		// 对数据分段加密
		while (inputLen - offSet > 0) {
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(data, offSet, inputLen - offSet);
			}
			// Each chunk's ciphertext is appended in order, so the result is the concatenation of
			// separately encrypted blocks.
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}
	/**
	 * Same chunked encryption with the arguments in the other order: buf is the plaintext and
	 * keyText is the Base64 key.
	 */
	public static String encryptByPublicKey(byte[] buf, String keyText)
			throws Exception {
		byte[] keyBytes = Base64.decode(keyText, Base64.NO_WRAP);
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		PublicKey publicK = keyFactory.generatePublic(x509EncodedKeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		int inputLen = buf.length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int offSet = 0;
		byte[] cache;
		int i = 0;
		while (inputLen - offSet > 0) {
			// 对数据分段加密
			if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
				cache = cipher.doFinal(buf, offSet, MAX_ENCRYPT_BLOCK);
			} else {
				cache = cipher.doFinal(buf, offSet, inputLen - offSet);
			}
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}
	/**
	 * Values are joined raw, each followed by the separator, so for {"a","b"} the result is a,
	 * separator, b, separator, digest. The hash covers the joined text minus its last character.
	 * An empty array makes substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	public static String getDecodeParams(String[] str) {
		String param = "";
		for (int i = 0; i < str.length; i++) {
			param += str[i] + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1});
		}

		// The fixed suffix only feeds the digest and never appears in the returned string.
		String sign = Md5Util.getMD5(param.substring(0, param.length() - 1)
				+ StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25},new byte[]{-98, 25}));

		param += sign;
		return param;
	}

	/**
	 * Encrypts rsaSeed with the key text from StringDecryptor. The URL-encoded Base64 ciphertext
	 * goes after the URL-encoded params, then a separator and the MD5 of that text plus the fixed
	 * suffix.
	 */
	public static String getMobileVerifyCode(String rsaSeed, String[] param) {
		String encryStr = "";
		try {
			encryStr = RequestSigner.encryptByPublicKey(StringDecryptor.decrypt(new byte[]{-3, -53, -9, -28, -3, -61, -128, -59, -13, -47, -63, -59, -29, -53, -46, -79, -12, -45, -11, -64, -15, -45, -27, -61, -15, -74, -9, -52, -15, -58, -13, -64, -39, -45, -5, -64, -41, -45, -13, -80, -57, -6, -57, -57, -9, -50, -10, -57, -12, -76, -59, -57, -44, -79, -43, -54, -36, -27, -28, -23, -33, -73, -31, -16, -46, -18, -5, -45, -101, -41, -61, -22, -43, -23, -4, -8, -59, -26, -5, -52, -6, -80, -25, -22, -57, -6, -44, -38, -34, -24, -58, -54, -119, -74, -119, -51, -15, -19, -60, -54, -36, -19, -29, -73, -57, -74, -56, -40, -23, -77, -36, -41, -123, -42, -3, -76, -127, -10, -41, -11, -47, -19, -31, -23, -23, -32, -36, -79, -27, -57, -54, -55, -44, -78, -27, -73, -5, -53, -54, -61, -2, -47, -64, -80, -1, -21, -6, -48, -41, -29, -45, -52, -2, -25, -59, -69, -121, -46, -23, -58, -34, -47, -64, -41, -6, -52, -97, -21, -97, -25, -31, -42, -29, -5, -44, -13, -27, -87, -45, -77, -15, -74, -120, -27, -33, -79, -24, -23, -4, -40, -38, -46, -13, -87, -12, -56, -35, -13, -22, -49, -13, -19, -46, -70, -25, -6, -123, -60, -119, -45, -7, -58, -15, -45, -15, -64},new byte[]{-80, -126}), rsaSeed);
		} catch (Exception e) {
			// Any failure, including a null rsaSeed reaching getBytes, leaves the ciphertext
			// empty, so the string is still built and signed.
			e.printStackTrace();
			encryStr = "";
		}

		String jsonStr = getURLEncoded(param);

		// This branch runs when getURLEncoded yields an empty string, as it does for a null or
		// empty array; no leading separator is written then.
		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(encryStr);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
					+ Utils.toURLEncoded(encryStr);
		}

		
		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25},new byte[]{-98, 25}));
		
		jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1}) + sign;

		return jsonStr;
	}
	

	// 手机注册
	public static String getPhoneRegistParams(String[] head, String[] body,
			String seed, Boolean mainIsHead) {
		// The head values are joined without URL encoding, and that joined text is what gets
		// encrypted.
		String param = "";
		for (int i = 0; i < head.length; i++) {
			param += head[i] + StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1});
		}
		
		if (!param.equals("")) {
			int length = param.length();
			// Drops the final character of the joined text; an empty head skips this, so substring
			// never receives -1.
			param = param.substring(0, length - 1);
		}
		
		String rsa = null;
		// On failure rsa stays null and the exception is only printed; assembly and signing still
		// go ahead.
		try {
			rsa = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{-3, -53, -9, -28, -3, -61, -128, -59, -13, -47, -63, -59, -29, -53, -46, -79, -12, -45, -11, -64, -15, -45, -27, -61, -15, -74, -9, -52, -15, -58, -13, -64, -39, -45, -5, -64, -41, -45, -13, -80, -57, -6, -57, -57, -9, -50, -10, -57, -12, -76, -59, -57, -44, -79, -43, -54, -36, -27, -28, -23, -33, -73, -31, -16, -46, -18, -5, -45, -101, -41, -61, -22, -43, -23, -4, -8, -59, -26, -5, -52, -6, -80, -25, -22, -57, -6, -44, -38, -34, -24, -58, -54, -119, -74, -119, -51, -15, -19, -60, -54, -36, -19, -29, -73, -57, -74, -56, -40, -23, -77, -36, -41, -123, -42, -3, -76, -127, -10, -41, -11, -47, -19, -31, -23, -23, -32, -36, -79, -27, -57, -54, -55, -44, -78, -27, -73, -5, -53, -54, -61, -2, -47, -64, -80, -1, -21, -6, -48, -41, -29, -45, -52, -2, -25, -59, -69, -121, -46, -23, -58, -34, -47, -64, -41, -6, -52, -97, -21, -97, -25, -31, -42, -29, -5, -44, -13, -27, -87, -45, -77, -15, -74, -120, -27, -33, -79, -24, -23, -4, -40, -38, -46, -13, -87, -12, -56, -35, -13, -22, -49, -13, -19, -46, -70, -25, -6, -123, -60, -119, -45, -7, -58, -15, -45, -15, -64},new byte[]{-80, -126}), param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonStr = getURLEncoded(body);

		// With an empty body only the ciphertext is written and seed is left out. Otherwise the
		// order is body, ciphertext, seed, each URL-encoded and separated.
		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(rsa);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
					+ Utils.toURLEncoded(rsa)
					+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
					+ Utils.toURLEncoded(seed);
		}

		String sign = Md5Util.getMD5(jsonStr
				+ StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25},new byte[]{-98, 25}));
		jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1}) + sign;

		return jsonStr;
	}

	/**
	 * head is optional and URL-encoded. body is required, since body.length is read, and it is
	 * joined raw for encryption. rsaContent values are URL-encoded and placed before or after the
	 * ciphertext as mainIsHead selects.
	 */
	public static String getRegisterAndLoginParams(String[] head, String[] body,
			String[] rsaContent, Boolean mainIsHead) {
		String jsonStr = "";

		if (head != null) {
			jsonStr = getURLEncoded(head);
		}

		String param = "";

		for (int i = 0; i < body.length; i++) {
			param += body[i] + StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1});
		}
		
		if (!param.equals("")) {
			int length = param.length();
			param = param.substring(0, length - 1);
		}

		String rsa = null;
		try {
			rsa = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{-3, -53, -9, -28, -3, -61, -128, -59, -13, -47, -63, -59, -29, -53, -46, -79, -12, -45, -11, -64, -15, -45, -27, -61, -15, -74, -9, -52, -15, -58, -13, -64, -39, -45, -5, -64, -41, -45, -13, -80, -57, -6, -57, -57, -9, -50, -10, -57, -12, -76, -59, -57, -44, -79, -43, -54, -36, -27, -28, -23, -33, -73, -31, -16, -46, -18, -5, -45, -101, -41, -61, -22, -43, -23, -4, -8, -59, -26, -5, -52, -6, -80, -25, -22, -57, -6, -44, -38, -34, -24, -58, -54, -119, -74, -119, -51, -15, -19, -60, -54, -36, -19, -29, -73, -57, -74, -56, -40, -23, -77, -36, -41, -123, -42, -3, -76, -127, -10, -41, -11, -47, -19, -31, -23, -23, -32, -36, -79, -27, -57, -54, -55, -44, -78, -27, -73, -5, -53, -54, -61, -2, -47, -64, -80, -1, -21, -6, -48, -41, -29, -45, -52, -2, -25, -59, -69, -121, -46, -23, -58, -34, -47, -64, -41, -6, -52, -97, -21, -97, -25, -31, -42, -29, -5, -44, -13, -27, -87, -45, -77, -15, -74, -120, -27, -33, -79, -24, -23, -4, -40, -38, -46, -13, -87, -12, -56, -35, -13, -22, -49, -13, -19, -46, -70, -25, -6, -123, -60, -119, -45, -7, -58, -15, -45, -15, -64},new byte[]{-80, -126}), param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonStr1 = getURLEncoded(rsaContent);

		// Without rsaContent the ciphertext follows head. After a non-empty head, it is added only
		// if encryption produced text.
		if (jsonStr1.equals("") || jsonStr1 == null) {
			if (jsonStr.equals("")) {
				jsonStr = Utils.toURLEncoded(rsa);
			} else {
				if (rsa != null && !rsa.equals("")) {
					jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ Utils.toURLEncoded(rsa);
				}
			}
		} else {
			// mainIsHead 决定加密内容放在附加参数之前还是之后
			if (!mainIsHead) {
				// Reached when mainIsHead is false: with head h, ciphertext c and extras x, the
				// text is h, c, x, or c, x when head is empty. A null mainIsHead throws
				// NullPointerException on unboxing.
				if (jsonStr.equals("")) {
					jsonStr = 
							Utils.toURLEncoded(rsa)
							+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ jsonStr1;
				} else {
					jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ Utils.toURLEncoded(rsa)
							+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ jsonStr1;
				}
			} else {
				// mainIsHead true puts the extras first: h, x, c, or x, c without a head.
				if (jsonStr.equals("")) {
					jsonStr = 
							jsonStr1
							+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ Utils.toURLEncoded(rsa);
				} else {
					jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ jsonStr1
							+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
							+ Utils.toURLEncoded(rsa);
				}
			}
		}

		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25},new byte[]{-98, 25}));
		jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1}) + sign;
		return jsonStr;
	}


	/**
	 * Returns "" for null or empty input and never returns null. Otherwise each value is
	 * URL-encoded and followed by the separator, and the last character of the joined text is
	 * removed.
	 */
	public static String getURLEncoded(String[] params) {

		String jsonStr = "";

		if (params != null) {

			for (int i = 0; i < params.length; i++) {
				jsonStr += Utils.toURLEncoded(params[i])
						+ StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1});
			}

			if (!jsonStr.equals("")) {
				int length = jsonStr.length();
				jsonStr = jsonStr.substring(0, length - 1);
			}
		}
		return jsonStr;
	}
	//手机登陆
	public static String mobileLogin(String rsaSeed, String[] params,String seed) {
		// Works like getMobileVerifyCode, except that seed is appended without URL encoding after
		// the ciphertext and before signing, so the digest covers it.
		String encryStr = "";
		try {
			encryStr = RequestSigner.encryptByPublicKey(StringDecryptor.decrypt(new byte[]{-3, -53, -9, -28, -3, -61, -128, -59, -13, -47, -63, -59, -29, -53, -46, -79, -12, -45, -11, -64, -15, -45, -27, -61, -15, -74, -9, -52, -15, -58, -13, -64, -39, -45, -5, -64, -41, -45, -13, -80, -57, -6, -57, -57, -9, -50, -10, -57, -12, -76, -59, -57, -44, -79, -43, -54, -36, -27, -28, -23, -33, -73, -31, -16, -46, -18, -5, -45, -101, -41, -61, -22, -43, -23, -4, -8, -59, -26, -5, -52, -6, -80, -25, -22, -57, -6, -44, -38, -34, -24, -58, -54, -119, -74, -119, -51, -15, -19, -60, -54, -36, -19, -29, -73, -57, -74, -56, -40, -23, -77, -36, -41, -123, -42, -3, -76, -127, -10, -41, -11, -47, -19, -31, -23, -23, -32, -36, -79, -27, -57, -54, -55, -44, -78, -27, -73, -5, -53, -54, -61, -2, -47, -64, -80, -1, -21, -6, -48, -41, -29, -45, -52, -2, -25, -59, -69, -121, -46, -23, -58, -34, -47, -64, -41, -6, -52, -97, -21, -97, -25, -31, -42, -29, -5, -44, -13, -27, -87, -45, -77, -15, -74, -120, -27, -33, -79, -24, -23, -4, -40, -38, -46, -13, -87, -12, -56, -35, -13, -22, -49, -13, -19, -46, -70, -25, -6, -123, -60, -119, -45, -7, -58, -15, -45, -15, -64},new byte[]{-80, -126}), rsaSeed);
		} catch (Exception e) {
			e.printStackTrace();
			encryStr = "";
		}
		
		
		String jsonStr = getURLEncoded(params);
		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(encryStr);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
					+ Utils.toURLEncoded(encryStr);
		}

		
		// A null seed is appended as the text "null" and signed that way.
		jsonStr +=StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1})
				+seed;

		
		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{-6, 118, -20, 119, -5, 123, -5, 97, -77, 106, -9, 126, -16, 52, -11, 124, -25},new byte[]{-98, 25}));
		
		jsonStr += StringDecryptor.decrypt(new byte[]{74},new byte[]{108, -1}) + sign;

		return jsonStr;
	}

}
