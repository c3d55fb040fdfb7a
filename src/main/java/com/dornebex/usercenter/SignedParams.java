/*
 * Builds a signed parameter string. Each value is URL-encoded in argument order, with null
 * becoming an empty string, and the array goes to RequestSigner.getDecodeParams, so callers set
 * the parameter order.
 */
package com.dornebex.usercenter;

import com.dornebex.util.RequestSigner;
import com.dornebex.util.Utils;

/**
 * @description 用户中心请求的签名参数串：各值 URL 编码后按 RequestSigner 的规则连接并签名
 */
final class SignedParams {

	private SignedParams() {
	}

	static String sign(String... values) {
		String[] encoded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			encoded[i] = Utils.toURLEncoded(values[i]);
		}
		return RequestSigner.getDecodeParams(encoded);
	}
}
