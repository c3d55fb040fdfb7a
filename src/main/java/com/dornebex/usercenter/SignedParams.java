package com.dornebex.usercenter;

import com.dornebex.login.LoginServiceImpl;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.Md5Util;
import com.dornebex.util.Utils;

/**
 * @description 用户中心请求的签名参数串：各值 URL 编码后用 & 连接，再接上 & 和 MD5(参数串 + 密钥)
 */
final class SignedParams {

	private SignedParams() {
	}

	static String sign(String... values) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				joined.append(StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}));
			}
			joined.append(Utils.toURLEncoded(values[i]));
		}
		String content = joined.toString();
		return content + StringDecryptor.decrypt(new byte[]{74}, new byte[]{108, -1}) + Md5Util.getMD5(content + LoginServiceImpl.SIGN_KEY);
	}
}
