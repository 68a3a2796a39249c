package com.arcsoft.baassistant.utils;

/**
 * 短信监听处理器
 * 用于获取验证码
 */
public interface onSMSReadListener {
    /**
     * 读取到验证码
     */
    void onGetVerifyCode(String verifiCode);
}
