package com.dornebex.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import com.dornebex.stringfrog.StringDecryptor;

public class RequestSigner {
	private static final int MAX_ENCRYPT_BLOCK = 117;
	public static final String keyAlgorithm = StringDecryptor.decrypt(new byte[]{}, new byte[]{});

	/**
	 * 使用 Base64 编码的公钥分段加密字符串，返回 Base64 编码的结果。
	 */
	public static String encryptByPublicKey(String publicKey, String str) throws Exception {
		byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
		byte[] data = str.getBytes();
		X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
		PublicKey publicK = keyFactory.generatePublic(x509EncodedKeySpec);

		// 对数据加密
		Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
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
			out.write(cache, 0, cache.length);
			i++;
			offSet = i * MAX_ENCRYPT_BLOCK;
		}
		byte[] encryptedData = out.toByteArray();
		out.close();
		return new String(Base64.encode(encryptedData, Base64.NO_WRAP));
	}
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
	public static String getDecodeParams(String[] str) {
		String param = "";
		for (int i = 0; i < str.length; i++) {
			param += str[i] + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
		}

		String sign = Md5Util.getMD5(param.substring(0, param.length() - 1)
				+ StringDecryptor.decrypt(new byte[]{},new byte[]{}));

		param += sign;
		return param;
	}

	public static String getMobileVerifyCode(String rsaSeed, String[] param) {
		String encryStr = "";
		try {
			encryStr = RequestSigner.encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},new byte[]{}), rsaSeed);
		} catch (Exception e) {
			e.printStackTrace();
			encryStr = "";
		}

		String jsonStr = getURLEncoded(param);

		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(encryStr);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
					+ Utils.toURLEncoded(encryStr);
		}

		
		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		
		jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{}) + sign;

		return jsonStr;
	}
	

	// 手机注册
	public static String getPhoneRegistParams(String[] head, String[] body,
			String seed, Boolean mainIsHead) {
		String param = "";
		for (int i = 0; i < head.length; i++) {
			param += head[i] + StringDecryptor.decrypt(new byte[]{},new byte[]{});
		}
		
		if (!param.equals("")) {
			int length = param.length();
			param = param.substring(0, length - 1);
		}
		
		String rsa = null;
		try {
			rsa = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},new byte[]{}), param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonStr = getURLEncoded(body);

		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(rsa);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
					+ Utils.toURLEncoded(rsa)
					+ StringDecryptor.decrypt(new byte[]{},new byte[]{})
					+ Utils.toURLEncoded(seed);
		}

		String sign = Md5Util.getMD5(jsonStr
				+ StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{}) + sign;

		return jsonStr;
	}

	public static String getRegisterAndLoginParams(String[] head, String[] body,
			String[] rsaContent, Boolean mainIsHead) {
		String jsonStr = "";

		if (head != null) {
			jsonStr = getURLEncoded(head);
		}

		String param = "";

		for (int i = 0; i < body.length; i++) {
			param += body[i] + StringDecryptor.decrypt(new byte[]{},new byte[]{});
		}
		
		if (!param.equals("")) {
			int length = param.length();
			param = param.substring(0, length - 1);
		}

		String rsa = null;
		try {
			rsa = encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},new byte[]{}), param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String jsonStr1 = getURLEncoded(rsaContent);

		if (jsonStr1.equals("") || jsonStr1 == null) {
			if (jsonStr.equals("")) {
				jsonStr = Utils.toURLEncoded(rsa);
			} else {
				if (rsa != null && !rsa.equals("")) {
					jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ Utils.toURLEncoded(rsa);
				}
			}
		} else {
			// mainIsHead 决定加密内容放在附加参数之前还是之后
			if (!mainIsHead) {
				if (jsonStr.equals("")) {
					jsonStr = 
							Utils.toURLEncoded(rsa)
							+ StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ jsonStr1;
				} else {
					jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ Utils.toURLEncoded(rsa)
							+ StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ jsonStr1;
				}
			} else {
				if (jsonStr.equals("")) {
					jsonStr = 
							jsonStr1
							+ StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ Utils.toURLEncoded(rsa);
				} else {
					jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ jsonStr1
							+ StringDecryptor.decrypt(new byte[]{},new byte[]{})
							+ Utils.toURLEncoded(rsa);
				}
			}
		}

		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{}) + sign;
		return jsonStr;
	}


	public static String getURLEncoded(String[] params) {

		String jsonStr = "";

		if (params != null) {

			for (int i = 0; i < params.length; i++) {
				jsonStr += Utils.toURLEncoded(params[i])
						+ StringDecryptor.decrypt(new byte[]{},new byte[]{});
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
		String encryStr = "";
		try {
			encryStr = RequestSigner.encryptByPublicKey(StringDecryptor.decrypt(new byte[]{},new byte[]{}), rsaSeed);
		} catch (Exception e) {
			e.printStackTrace();
			encryStr = "";
		}
		
		
		String jsonStr = getURLEncoded(params);
		if (jsonStr.equals("") || jsonStr == null) {
			jsonStr = Utils.toURLEncoded(encryStr);
		} else {
			jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{})
					+ Utils.toURLEncoded(encryStr);
		}

		
		jsonStr +=StringDecryptor.decrypt(new byte[]{},new byte[]{})
				+seed;

		
		String sign = Md5Util.getMD5(jsonStr + StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		
		jsonStr += StringDecryptor.decrypt(new byte[]{},new byte[]{}) + sign;

		return jsonStr;
	}

}
