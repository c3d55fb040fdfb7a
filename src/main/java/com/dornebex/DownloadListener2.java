package com.dornebex;

/**
 * @description 下载结果回调（在下载线程上回调）
 */
public interface DownloadListener2 {

    /**
     * @param result 文件已完整下载到目标位置时为 true
     */
    void onDownloadResult(boolean result);
}
