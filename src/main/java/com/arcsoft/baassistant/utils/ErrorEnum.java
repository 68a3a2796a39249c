/*
 * Pairs each server result code with a Chinese message. getByCode scans the constants in
 * declaration order and returns UNKNOW_ERROR when no code matches. getMsgByCode reads the message
 * of whichever constant getByCode returns. All declared codes are distinct.
 */
package com.arcsoft.baassistant.utils;

/**
 * 错误码对应错误信息枚举类
 */
public enum ErrorEnum {
	
	SUCCESS(200, "成功"),
	INVALID_JSON_FORMAT(-201, "JSON格式错误"),
	INTERFACE_INTERNAL_ERROR(-202, "接口内部错误"),
	INVALID_EMAIL_ADDRESS(-203,"无效的Email"),
	EMAIL_ADDRESS_ALREADY_EXIST(-204,"已存在email"),
	ACCOUNT_PASSWORD_ERROR(-205, "帐号或密码错误"),
	INVALID_SIGNATURE(-206,"无效的签名"),
	INVALID_APPKEY(-207,"无效的appkey"),
	EMAIL_ADDRESS_NOT_EXSIT(-208,"邮件不存在"),
	INVALID_PARAMETERS(-210,"参数无效"),
	TARGET_RECORD_NOT_EXIST(-211,"没有匹配的目标记录"),
	CONTENT_DUPLICATE(-212,"已请求过，请稍候！"),
	USER_NOT_EXSIT(-213,"用户不存在"),
	EMAIL_ADDRESS_NOT_VERIFY(-214,"用户没有激活"),
	OLD_PASSWORD_NOT_CORRECT(-215, "旧密码无效"),
	EXECUTE_FAILED(-216, "执行未成功"),
	NOT_LOGGED_IN(-217, "未登录"),
	ARREADY_LOGGED_IN(-218, "已经登录， 不能再登录"),
	SERVER_STOP(-219, "服务停止"),
	SERVER_CLOSED(-220, "服务关闭"),
	SERVER_EXPIRED(-221, "服务到期"),
	PWD_ERROR(-222, "密钥错误"),
	LOGIN_TYPE_ERROR(-223, "用户登录账户类型错误 EX.只能门店登录，结果用总部或者管理员账号登录"),
	DATA_NOT_EXIST(-224, "查询的内容为空"),
	NOT_ALOW_LOGIN(-228, "不允许该帐户登录"),
	ACCOUNT_LOCKED(-240, "帐号被锁定"),
	PACKAGE_CONTENT_MD5_NOT_MATCH(-300, "文件内容md5不匹配"),
	FILE_UPLOAD_FAILED(-301, "文件上传失败"),
	PACKAGE_CONTENT_EMPTY(-302, "文件内容为空"),
	FILE_NOT_EXSIT(-303, "文件不存在"),
	VALID_CODE_ERROR(-310, "验证码错误"),	
	FILE_STATUS_UPDATE_FAILED(-304, "更改目标状态出错"),
	ACCOUNT_ERROR(-1350, "用户名或者密码错误"),
	MEMBER_CARD_REGISTERED(-1401, "此会员卡号已登记"),
	MOBILE_NUMBER_REGISTERED(-1402, "此手机号码已注册"),
	BINDED(-1431, "手机号已经与其他BA账号绑定"),
	NOT_FIND_ACCOUNT_INFO(-1433, "手机未绑定任何门店，无法获取"),
	AREADY_CLOCK_IN(-2020, "已经打了上班卡"),
	UNKNOW_ERROR(-99999, "未知错误");

	/**
	 * Code and message are mutable fields on shared enum constants, so a setter call changes every
	 * later lookup in the process.
	 */
	private int code;// 错误码
	private String msg;// 错误信息 
	
	private ErrorEnum(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}

	/**
	 * After a change, getByCode finds this constant by its new code and no longer by the old one.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	/**
	 * 静态方法，根据错误码获取错误信息
	 */
	public static String getMsgByCode(int code){
		// An unknown code gives a message instead of null, e.g. -209 maps to UNKNOW_ERROR's
		// "未知错误".
		return getByCode(code).getMsg();
	}
	
	/**
	 * 静态方法，根据错误码获取错误枚举项
	 */
	public static ErrorEnum getByCode(int code){
		for (ErrorEnum e : values()) {
			if (e.getCode() == code) {
				return e;
			}
		}
		// Fallback for any code not declared above, including 0.
		return UNKNOW_ERROR;
	}
	

}
