/*
 * Single callback carrying the result of the underage check as one boolean.
 */
package com.dornebex;

/**
 * @description 防沉迷检查的结果：检查通过后登录才完成
 */
public interface UnderAgeCallback {

	void isLoginLimit(boolean isUnlimited);
}
