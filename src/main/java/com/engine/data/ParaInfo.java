/*
 * Pairs a parameter description with its value, both as strings. URLDecode replaces each field in
 * place with Utils.URLDecode of itself, so calling it twice decodes twice.
 */
package com.engine.data;

import com.engine.Utils;

public class ParaInfo {

	private String ParaDes;
	private String ParaValue;

	public String getParaDes() {
		return ParaDes;
	}

	public void setParaDes(String paraDes) {
		ParaDes = paraDes;
	}

	public String getParaValue() {
		return ParaValue;
	}

	public void setParaValue(String paraValue) {
		ParaValue = paraValue;
	}

	public void URLDecode() {
		ParaDes = Utils.URLDecode(ParaDes);
		ParaValue = Utils.URLDecode(ParaValue);
	}

}
