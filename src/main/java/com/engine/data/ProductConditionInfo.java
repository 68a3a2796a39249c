/*
 * Describes one product filter condition: icon, function key and title, condition key, a list of
 * ParaInfo parameters, a display position and an icon name. URLDecode rewrites the four string
 * fields in place and then calls URLDecode on each ParaInfo in Para.
 */
package com.engine.data;

import com.engine.Utils;

import java.util.List;

public class ProductConditionInfo {
	private String Icon;
	private String FunctionKey;
	private String FunctionTitle;
	private String ConditionKey;
	private List<ParaInfo> Para;

	private int Position;
	/**
	 * IconName is public as well as having accessors, and URLDecode leaves both it and Position
	 * untouched.
	 */
	public String IconName;

	public int getPosition() {
		return Position;
	}

	public void setPosition(int position) {
		Position = position;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public String getFunctionKey() {
		return FunctionKey;
	}

	public void setFunctionKey(String functionKey) {
		FunctionKey = functionKey;
	}

	public String getFunctionTitle() {
		return FunctionTitle;
	}

	public void setFunctionTitle(String functionTitle) {
		FunctionTitle = functionTitle;
	}

	public String getConditionKey() {
		return ConditionKey;
	}

	public void setConditionKey(String conditionKey) {
		ConditionKey = conditionKey;
	}

	public List<ParaInfo> getPara() {
		return Para;
	}

	public void setPara(List<ParaInfo> para) {
		Para = para;
	}

	public String getIconName() {
		return IconName;
	}

	public void setIconName(String iconName) {
		IconName = iconName;
	}

	public void URLDecode() {
		Icon = Utils.URLDecode(Icon);
		FunctionKey = Utils.URLDecode(FunctionKey);
		FunctionTitle = Utils.URLDecode(FunctionTitle);
		ConditionKey = Utils.URLDecode(ConditionKey);
		// Para must be non-null here because the loop iterates it directly; an empty list simply
		// skips this step.
		for (ParaInfo it : Para) {
			it.URLDecode();
		}
	}

}
