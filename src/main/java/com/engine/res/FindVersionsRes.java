/*
 * Response holding a list of versions. It has no URLDecode override, so the entries are left as
 * received.
 */
package com.engine.res;

import com.engine.data.VersionInfo;

import java.util.List;

public class FindVersionsRes extends CommonRes {
	private List<VersionInfo> Versions;

	public List<VersionInfo> getVersions() {
		return Versions;
	}

	public void setVersions(List<VersionInfo> versions) {
		Versions = versions;
	}
}
