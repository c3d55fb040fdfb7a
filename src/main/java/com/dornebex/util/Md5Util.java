package com.dornebex.util;

import java.security.MessageDigest;

import com.dornebex.stringfrog.StringDecryptor;

public class Md5Util {
	public static String getMD5(String url) {
		try {
			char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'a', 'b', 'c', 'd', 'e', 'f' };// 用来将字节转换成 16 进制表示的字符

			byte[] temp = new byte[]{50, 87, 74};
			MessageDigest mdTemp = MessageDigest.getInstance(StringDecryptor.decrypt(temp,new byte[]{127, 19}));
			mdTemp.update(url.getBytes());

			// 取摘要的前 16 个字节
			byte[] md = mdTemp.digest();
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符

			// 所以表示成 16 进制需要 32 个字符

			int k = 0; // 表示转换结果中对应的字符位置

			for (int i = 0; i < 16; i++) { // 从第一个字节开始
				byte b = md[i]; // 取第 i 个字节
				str[k++] = hexDigits[b >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
				str[k++] = hexDigits[b & 0xf]; // 取字节中低 4 位的数字转换
			}
			return new String(str); // 换后的结果转换为字符串
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
