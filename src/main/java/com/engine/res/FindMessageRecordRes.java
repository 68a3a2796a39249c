/*
 * Wraps a list of message records. URLDecode decodes every non-null record in place before calling
 * the inherited URLDecode, and it accepts both a null list and null elements.
 */
package com.engine.res;

import com.engine.data.MessageRecordInfo;

import java.util.List;

public class FindMessageRecordRes extends CommonRes {
	private List<MessageRecordInfo> MessageList;

	public List<MessageRecordInfo> getMessageList() {
		return MessageList;
	}

	public void setMessageList(List<MessageRecordInfo> messageList) {
		MessageList = messageList;
	}

	@Override
	public void URLDecode() {
		if (MessageList != null) {
			for (int i = 0; i < MessageList.size(); i++) {
				MessageRecordInfo info = MessageList.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
}
