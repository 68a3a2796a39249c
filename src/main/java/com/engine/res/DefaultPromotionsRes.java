/*
 * URL-decodes the name of each listed promotion, then msg through CommonRes. IDs, types and the
 * checked state are numbers and stay as received.
 */
package com.engine.res;

import com.engine.Utils;

import java.util.List;

/**
 * The promotions that apply to a cart by default.
 */
public class DefaultPromotionsRes extends CommonRes
{
	private static final long serialVersionUID = 1L;

	private List<Activity> ActivityList;

	public List<Activity> getActivityList()
	{
		return ActivityList;
	}

	@Override
	public void URLDecode()
	{
		// A response without ActivityList leaves the field null, so decoding skips it instead of
		// failing.
		if (ActivityList != null)
		{
			for (int i = 0; i < ActivityList.size(); i++)
			{
				Activity activity = ActivityList.get(i);
				// Null entries in the list are passed over and the loop goes on.
				if (activity != null)
				{
					activity.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

	/**
	 * One promotion. IsChecked 1 means it is applied, 2 that the user (or an exchange) turned it
	 * off.
	 */
	public static class Activity
	{
		private int ActivityID;
		private String ActivityName;
		private int ActivityType;
		private int IsChecked;

		public int getActivityID()
		{
			return ActivityID;
		}

		public void setActivityID(int activityID)
		{
			ActivityID = activityID;
		}

		public String getActivityName()
		{
			return ActivityName;
		}

		public void setActivityName(String activityName)
		{
			ActivityName = activityName;
		}

		public int getActivityType()
		{
			return ActivityType;
		}

		public void setActivityType(int activityType)
		{
			ActivityType = activityType;
		}

		public int getIsChecked()
		{
			return IsChecked;
		}

		public void setIsChecked(int isChecked)
		{
			IsChecked = isChecked;
		}

		public void URLDecode()
		{
			// Only the name is text. The setters let the list change IsChecked and the other
			// values after decoding.
			ActivityName = Utils.URLDecode(ActivityName);
		}
	}
}
