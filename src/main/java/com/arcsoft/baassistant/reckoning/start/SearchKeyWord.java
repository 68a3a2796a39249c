package com.arcsoft.baassistant.reckoning.start;

/**
 * One search suggestion, shown by its name. Each suggestion is its own map key (identity), so two
 * products of the same name stay apart.
 */
public class SearchKeyWord {
	private String keyname;

	public String getKeyname() {
		return keyname;
	}

	public void setKeyname(String keyname) {
		this.keyname = keyname;
	}

	/**
	 * ArrayAdapter's filtering and display use toString(), so both go by keyname.
	 */
	@Override
	public String toString() {
		return this.keyname;
	}
}
