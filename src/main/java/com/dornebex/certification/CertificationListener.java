package com.dornebex.certification;

/**
 * @description 实名认证窗口的结果回调
 */
public interface CertificationListener {

    /** 服务器确认实名认证成功 */
    void onSuccess();

    /** 用户关闭了认证窗口（强制模式下不会回调） */
    void onCancelClick();
}
