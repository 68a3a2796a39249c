/*
 * Sex option with an id and a display name; it is Serializable, so it can be placed in an Intent
 * or Bundle and read back by the caller.
 */
package com.arcsoft.baassistant.application.members.select;

import java.io.Serializable;

/**
 * 性别选项对象，由会员性别选择界面回传给调用者。
 */
public class SexTypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 性别ID */
	private int ID;
	/** 性别名称 */
	private String Name;

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}
}
