/*
 * Carries the player's answer from SDKEntry.exitGame's dialog: true to exit, false to stay.
 */
package com.dornebex.sdk.callback;

/**
 * @description 退出游戏的询问结果
 */
public interface ExitCallback {

	void onExit(boolean isConfirm);
}
