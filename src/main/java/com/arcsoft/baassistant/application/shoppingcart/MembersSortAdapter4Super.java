/*
 * Renders the member list for the ShoppingCartFragment4Super screen in alphabetical order, with
 * letter headers, names and level badges. A non-null but empty list shows one footer row with a
 * no-result message in place of members. A row shows its header only when it is the first row
 * whose upper-cased first letter matches its own. Badge text comes from a consumer-type map built
 * on first need from the SNSAssistantContext dictionary. That context is only available after
 * setParentFragment, so rows drawn earlier get no badge. updateListView swaps in a new list and
 * redraws.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.res.FindDictionaryRes;

import java.util.LinkedHashMap;
import java.util.List;

public class MembersSortAdapter4Super extends BaseAdapter implements
		SectionIndexer {
	private final static String TAG = MembersSortAdapter.class.getSimpleName();
	/**
	 * A non-null value means the type map has been built; it stays null until the dictionary can
	 * be read, so the build is retried on each row.
	 */
	List<ConsumerTypeInfo> mConsumerTypeInfoList;
	/**
	 * Type ID to the first character of the type name, shown as the level text.
	 */
	private LinkedHashMap<String, String> mConsumerTypeMap = null;
	private List<ConsumerInfo> mList = null;
	private Context mContext;

	protected View getMore;
	private ShoppingCartFragment4Super mParentFragment;

	protected View waiting;
	/**
	 * One shared footer view. getView also compares against it to detect a recycled footer that
	 * lacks a ViewHolder.
	 */
	protected View mWaitingView;
	protected boolean isMetNetworkError = false;
	protected boolean hasMoreItems = true;

	protected Object lastReqObject = null;

	private AssistantApplication mApp;

	public MembersSortAdapter4Super(Context mContext, List<ConsumerInfo> list) {
		this.mContext = mContext;
		mList = list;
	}

	/**
	 * Replaces the member list and refreshes the view.
	 * 
	 * @param list
	 */
	public void updateListView(List<ConsumerInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setLastReqObject(Object req) {
		lastReqObject = req;
	}

	/**
	 * Requires an attached fragment, since the application and its assistant context are reached
	 * through getActivity().
	 */
	public void setParentFragment(ShoppingCartFragment4Super membersFragment) {
		this.mParentFragment = membersFragment;
		if (mParentFragment != null) {
			mApp = (AssistantApplication) mParentFragment.getActivity()
					.getApplication();
			mSNSAssistantContext = mApp.getAssistantContext();
		}
	}

	public int getCount() {
		if (null != mList) {
			// Zero members still yield one row, used for the empty-state footer; null yields none.
			return mList.size() == 0 ? 1 : mList.size();
		} else {
			return 0;
		}

	}

	public Object getItem(int position) {
		// The footer position of an empty list has no member, so null is returned.
		if (mList != null && mList.size() > position) {
			return mList.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvLevel;
	}

	private SNSAssistantContext mSNSAssistantContext;

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// mList cannot be null here, because with a null list getCount() is 0 and no view is
		// requested.
		if (position == 0 && mList.size() == 0) {
			if (mWaitingView == null) {
				mWaitingView = (View) inflateView(R.layout.refresh_footer,
						parent);
			}
			if (mWaitingView != null) {
				TextView txt = (TextView) mWaitingView
						.findViewById(R.id.pull_to_refresh_text);
				if (txt != null)
					txt.setText(mContext.getString(R.string.notsuitresult));
				ProgressBar waiting = (ProgressBar) mWaitingView
						.findViewById(R.id.pull_to_refresh_progress);
				if (waiting != null)
					waiting.setVisibility(View.GONE);
			}
			return getCurrentFooter(parent);
		} else {
			final ConsumerInfo mContent = mList.get(position);
			ViewHolder viewHolder;
			// A recycled footer has no ViewHolder tag, so a new member row is inflated instead of
			// reusing it.
			if (convertView == null || convertView == getCurrentFooter(parent)) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.members_item, null);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.title);
				viewHolder.tvLetter = (TextView) convertView
						.findViewById(R.id.catalog);
				viewHolder.tvLevel = (TextView) convertView
						.findViewById(R.id.tv_memberlevel_in_members);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Show the letter header only on the first item of each section
			int section = getSectionForPosition(position);
			// With letters "a", "b", "B", rows 1 and 2 both get section 66, the first row matching
			// 66 is 1, and only row 1 shows its letters.
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.getSortLetters());
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			viewHolder.tvTitle.setText(this.mList.get(position).getName());

			// The map is built once, after setParentFragment has supplied the context and the
			// dictionary is available.
			if (mConsumerTypeInfoList == null && mSNSAssistantContext != null) {
				FindDictionaryRes findDictionaryRes = mSNSAssistantContext
						.getDictionary();
				if (findDictionaryRes != null) {
					mConsumerTypeInfoList = findDictionaryRes.getConsumerType();
					mConsumerTypeMap = new LinkedHashMap<String, String>();
					if (mConsumerTypeInfoList != null) {
						for (ConsumerTypeInfo item : mConsumerTypeInfoList) {
							// Every consumer-type name must have at least one character for
							// substring(0, 1).
							mConsumerTypeMap.put(item.getID(), item.getName()
									.substring(0, 1));
						}
					}
				}
			}

			// Reset first so a reused row does not keep an earlier badge; a level missing from the
			// map leaves the badge empty.
			viewHolder.tvLevel.setText("");
			viewHolder.tvLevel.setBackgroundResource(0);
			if (mConsumerTypeMap != null) {
				String mKey = mList.get(position).getMemberLevel();
				int iKey = 0;
				try {
					// Parsing fails for null or non-numeric levels and leaves iKey at 0, so the
					// fallback icon is used.
					iKey = Integer.parseInt(mKey);
				} catch (Exception e) {

				}
				// The map check uses the raw level string, and the icon uses its numeric value. A
				// found level "3" gets the copper icon; found levels outside 1 to 3 get the normal
				// icon.
				if (mConsumerTypeMap.containsKey(mKey)) {
					String strKey = mConsumerTypeMap.get(mKey);
					viewHolder.tvLevel.setText(strKey);
					if (1 == iKey) {
						viewHolder.tvLevel
								.setBackgroundResource(R.drawable.icon_senior_member);
					} else if (2 == iKey) {
						viewHolder.tvLevel
								.setBackgroundResource(R.drawable.icon_vip);
					} else if (3 == iKey) {
						viewHolder.tvLevel
								.setBackgroundResource(R.drawable.icon_copper_member);
					} else {
						viewHolder.tvLevel
								.setBackgroundResource(R.drawable.icon_normal_member);
					}
				}
			}
			return convertView;
		}
	}

	protected View getCurrentFooter(ViewGroup parent) {
		if (mWaitingView == null) {
			mWaitingView = inflateView(R.layout.refresh_footer, parent);
		}
		// The footer is kept non-focusable in touch mode.
		mWaitingView.setFocusableInTouchMode(false);
		return mWaitingView;
	}

	protected View inflateView(int layoutResource, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layoutResource, parent, false);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Any failure, including an out-of-range position, yields -1, as do a null list, a null
		// member or empty sort letters.
		try {
			if (mList == null)
				return -1;

			ConsumerInfo mem = mList.get(position);
			if (mem == null)
				return -1;

			String sortLetters = mem.getSortLetters();
			if (sortLetters == null || sortLetters.length() <= 0)
				return -1;
			
			// Upper-casing matches the comparison in getPositionForSection: "b" and "B" both give
			// section 66.
			return sortLetters.toUpperCase().charAt(0);
		} catch (Exception e) {
		}
		return -1;
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for an empty list; otherwise it is a linear scan for the first row whose
		// upper-cased first letter equals the section.
		if (mList == null || (mList != null && mList.size() <= 0))
			return -1;

		// The list is non-empty here, so getCount() equals its size and get(i) stays in range.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			if (sortStr == null || sortStr.length() <= 0)
				continue;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
