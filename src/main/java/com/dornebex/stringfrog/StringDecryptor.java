/*
 * Static wrapper that passes each byte array and key to one shared StringFog XOR decoder.
 */
package com.dornebex.stringfrog;

import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * @description 字符串解密工具类
 */
public final class StringDecryptor {

    private static final StringFogImpl impl = new StringFogImpl();

    public static String decrypt(byte[] data, byte[] key) {
        return impl.decrypt(data, key);
    }

}
