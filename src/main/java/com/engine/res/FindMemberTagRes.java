/*
 * Pairs a member id with that member's tags. URLDecode decodes each non-null tag in place and then
 * runs the inherited step. MemberID is an int and has nothing to decode.
 */
package com.engine.res;

import com.engine.data.MemberTagInfo;

import java.util.List;

public class FindMemberTagRes extends CommonRes {

	private int MemberID;
	private List<MemberTagInfo> Tags;

	public int getMemberID() {
		return MemberID;
	}

	public void setMemberID(int memberID) {
		MemberID = memberID;
	}

	public List<MemberTagInfo> getTags() {
		return Tags;
	}

	public void setTags(List<MemberTagInfo> tags) {
		Tags = tags;
	}

	@Override
	public void URLDecode() {
		if (Tags != null) {
			for (int i = 0; i < Tags.size(); i++) {
				MemberTagInfo info = Tags.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
