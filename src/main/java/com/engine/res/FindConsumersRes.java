/*
 * Response with a sync time and a list of consumers. URLDecode decodes each non-null consumer in
 * index order and then the inherited message; SyncTime is left as received.
 */
package com.engine.res;

import com.engine.data.ConsumerInfo;

import java.util.List;

public class FindConsumersRes extends CommonRes {

	private String SyncTime;
	private List<ConsumerInfo> Consumers;
	
	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	public List<ConsumerInfo> getConsumers() {
		return Consumers;
	}

	public void setConsumers(List<ConsumerInfo> consumers) {
		Consumers = consumers;
	}
	
	@Override
	public void URLDecode()
	{
		// A null list skips the loop entirely, and the message is still decoded.
		if(Consumers != null)
		{
			for(int i = 0; i < Consumers.size(); i++)
			{
				ConsumerInfo consumerinfo = Consumers.get(i);
				if(consumerinfo != null)
				{
					consumerinfo.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
