/*
 * Response with a list of consumer tags. URLDecode skips a null list, decodes each non-null tag in
 * index order, then decodes the inherited message.
 */
package com.engine.res;

import com.engine.data.ConsumerTagInfo;

import java.util.List;

public class FindConsumerTagsRes extends CommonRes
{
	private List<ConsumerTagInfo> Tags;

	public List<ConsumerTagInfo> getTags() {
		return Tags;
	}

	public void setTags(List<ConsumerTagInfo> tags) {
		Tags = tags;
	}
	
	@Override
	public void URLDecode()
	{
		if(Tags != null)
		{
			for(int i = 0; i < Tags.size(); i++)
			{
				ConsumerTagInfo tag = Tags.get(i);
				if(tag != null)
				{
					tag.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
