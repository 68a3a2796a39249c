/*
 * Adapts a list of ConsumerInfo records to a sectioned member list with two row layouts: header
 * rows for the birthday, callback and today-invite groups, and member rows grouped under the first
 * character of each record's sort letters. getView picks the layout through getItemViewType,
 * recycles views through holder objects stored as tags, and hands them to the matching setViewData
 * overload. Section boundaries come from getSectionForPosition and getPositionForSection, and they
 * decide where letter captions and parting lines appear. Header counts are read from the
 * application's child member lists, so setParentFragment must run before any header row is drawn.
 * updateListView swaps the data and the search mode and then triggers a redraw.
 */
package com.arcsoft.baassistant.application.members;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	/**
	 * Maps a consumer type ID to the first character of its type name. It is built lazily on the
	 * first member row that finds a dictionary, and its values are used as the level badge text.
	 */
	private LinkedHashMap<String, String> mConsumerTypeMap = null;
	private List<ConsumerInfo> mList = null;
	List<ConsumerTypeInfo> mConsumerTypeInfoList;
	private static final String TAG = SortAdapter.class.getSimpleName();
	protected View mWaitingView;
	protected View waiting, getMore;
	protected boolean isMetNetworkError = false;
	protected boolean hasMoreItems = true;
	protected Object lastReqObject = null;
	private MembersFragment mParentFragment;
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;

	private final int VIEW_TYPE = 2;
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	/**
	 * When true, every row uses the plain member layout, so search results never show group
	 * headers.
	 */
	private boolean mIsSearchMember = false;

	public SortAdapter(Context mContext, List<ConsumerInfo> list) {
		this.mContext = mContext;
		mList = list;
	}

	/**
	 * Replaces the list reference instead of copying the list, then notifies the view, which calls
	 * getItemViewType again with the new search mode.
	 */
	public void updateListView(List<ConsumerInfo> list, boolean isSearchMember) {
		mIsSearchMember = isSearchMember;
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setLastReqObject(Object obj) {
		lastReqObject = obj;
	}

	/**
	 * Resolves the application and its assistant context from the fragment's activity. Header rows
	 * and level badges depend on these, so a null fragment leaves them unset.
	 */
	public void setParentFragment(MembersFragment parentFragment) {
		mParentFragment = parentFragment;
		if (mParentFragment != null) {
			mApp = (AssistantApplication) mParentFragment.getActivity()
					.getApplication();
			mSNSAssistantContext = mApp.getAssistantContext();
		}
	}

	public int getCount() {
		return this.mList != null ? this.mList.size() : 0;
	}

	public Object getItem(int position) {
		return this.mList != null && this.mList.size() > position ? this.mList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is a header only when not searching and its sort type is not -1. For example, sortType
	 * 0 gives TYPE_1, while sortType -1, or any row in search mode, gives TYPE_2.
	 */
	public int getItemViewType(int position) {
		return !mIsSearchMember ? mList.size() == 0 ? this.TYPE_2
				: this.mList.get(position).getSortType() != -1 ? this.TYPE_1
						: this.TYPE_2 : this.TYPE_2;
	}

	/**
	 * 获取item layout 的view type总数(总共2个,括布局)
	 **/
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (TYPE_1 and TYPE_2),
		// since the list recycles views separately for each type.
		return this.VIEW_TYPE;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		HeadHolder groupHolder = null;
		int type = getItemViewType(position);

		// A recycled view that is the cached footer carries no holder, so it is re-inflated just
		// like a missing view. The footer itself is created on the first comparison.
		if (view == null || view == this.getCurrentFooter(parent)) {
			switch (type) {
			case TYPE_1:
				view=LayoutInflater.from(mContext).inflate(
						R.layout.spetical_head_member_list_item, null);
				// Only the first two header positions receive accessibility descriptions, for the
				// birthday and callback groups.
				if(position == 0){
					view.setContentDescription(mContext.getResources().getString(R.string.list_members_birsday));
				}
				if(1 == position){
					view.setContentDescription(mContext.getResources().getString(R.string.list_members_unvisit));
				}
				
				groupHolder = new HeadHolder();
				groupHolder.headImage = (ImageView) view
						.findViewById(R.id.head_image_icon_in_members);
				groupHolder.headName = (TextView) view
						.findViewById(R.id.head_name_in_members);
				groupHolder.tvNumber = (TextView) view
						.findViewById(R.id.tv_number_in_member);
				groupHolder.tvTotleNumber = (TextView) view
						.findViewById(R.id.tv_totle_number_in_member);
				groupHolder.tvPartingLine = (TextView) view
						.findViewById(R.id.tv_parting_line_in_member_item);
				view.setTag(groupHolder);
				break;
			case TYPE_2:
				view = LayoutInflater.from(mContext).inflate(
						R.layout.members_item, null);
				// Member rows get a description made of the item label followed by the position;
				// for example, position 7 appends "7".
				view.setContentDescription(mContext.getResources().getString(R.string.list_members_item)+position);
				viewHolder = new ViewHolder();
				viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
				viewHolder.tvMobile = (TextView) view.findViewById(R.id.mobile);
				viewHolder.tvLetter = (TextView) view
						.findViewById(R.id.catalog);
				viewHolder.tvLevel = (TextView) view
						.findViewById(R.id.tv_memberlevel_in_members);
				viewHolder.tvPartingLine = (TextView) view
						.findViewById(R.id.tv_parting_line_in_member_item);
				view.setTag(viewHolder);
				break;

			default:
				break;
			}
		} else {
			// The cast matches the tag because the list only hands back recycled views of the same
			// view type.
			switch (type) {
			case TYPE_1:
				groupHolder = (HeadHolder) view.getTag();
				break;
			case TYPE_2:
				viewHolder = (ViewHolder) view.getTag();
				break;
			}
		}
		
		switch (type) {
		case TYPE_1:
			setViewData(groupHolder, position);
			break;
		case TYPE_2:
			setViewData(viewHolder, mList.get(position), position);
			break;
		}

		return view;
	}

	/**
	 * Fills a header row from mApp.mMembersChildList, reading index 0 for the birthday header, 1
	 * for the callback header and 2 for today's invitations. For birthdays it counts members not
	 * yet messaged: with five members of whom two were messaged, it shows "3" followed by "/5".
	 * With no members it shows "0" and hides the total.
	 */
	protected void setViewData(HeadHolder groupHolder, int position) {
		if (groupHolder != null) {
			List<List<ConsumerInfo>> membersChildList = mApp.mMembersChildList;
			switch (mList.get(position).getSortType()) {
			case 0:
				groupHolder.headImage
						.setBackgroundResource(R.drawable.icon_birthday);
				groupHolder.headName.setText(mParentFragment
						.getString(R.string.birth_hint));
				groupHolder.tvPartingLine.setVisibility(View.VISIBLE);
				if (membersChildList != null && membersChildList.size() > 0) {
					int totlenumber = membersChildList.get(0).size();
					int number = 0;
					for (ConsumerInfo info : membersChildList.get(0)) {
						if (!info.getHasSMSed())
							number++;
					}
					if (totlenumber > 0) {
						groupHolder.tvNumber.setText(String.valueOf(number));
						groupHolder.tvTotleNumber.setText("/"
								+ String.valueOf(totlenumber));
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
						groupHolder.tvTotleNumber.setVisibility(View.VISIBLE);
					} else {
						groupHolder.tvNumber.setText("0");
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
						groupHolder.tvTotleNumber.setVisibility(View.GONE);
					}
				}
				break;
			case 1:
				groupHolder.headImage
						.setBackgroundResource(R.drawable.icon_visit);
				groupHolder.headName.setText(mParentFragment
						.getString(R.string.waitcallback));
				groupHolder.tvPartingLine.setVisibility(View.VISIBLE);
				groupHolder.tvTotleNumber.setVisibility(View.GONE);
				if (membersChildList != null && membersChildList.size() > 0) {
					int number = membersChildList.get(1).size();
					if (number > 0) {
						groupHolder.tvNumber.setText(String.valueOf(number));
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
					} else {
						groupHolder.tvNumber.setText("0");
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 2:
				groupHolder.headImage
						.setBackgroundResource(R.drawable.icon_booking_today);
				groupHolder.headName.setText(mParentFragment
						.getString(R.string.today_invite));
				groupHolder.tvPartingLine.setVisibility(View.GONE);
				groupHolder.tvTotleNumber.setVisibility(View.GONE);
				// This case checks that index 2 exists and is non-null before reading it.
				if (membersChildList != null && membersChildList.size() > 2
						&& membersChildList.get(2) != null) {
					int number = membersChildList.get(2).size();
					if (number > 0) {
						groupHolder.tvNumber.setText(String.valueOf(number));
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
					} else {
						groupHolder.tvNumber.setText("0");
						groupHolder.tvNumber.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Decides the parting line and the letter caption from section boundaries, then fills in the
	 * name, the masked mobile number and the level badge.
	 */
	protected void setViewData(ViewHolder viewHolder, ConsumerInfo consumerInfo, int position) {
		//判断是继续划线
				int section = getSectionForPosition(position);
				// The parting line shows only when the next row is in the same section, so lines
				// separate members inside one letter group; the last row never gets one.
				if (position < mList.size() - 1) {
					int nextSection = getSectionForPosition(position + 1);
					if(nextSection!=section){
						viewHolder.tvPartingLine.setVisibility(View.GONE);
					}else{
						viewHolder.tvPartingLine.setVisibility(View.VISIBLE);
					}
				} else {
					viewHolder.tvPartingLine.setVisibility(View.GONE);
				}
		//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
				if (position == getPositionForSection(section)) {
					viewHolder.tvLetter.setVisibility(View.VISIBLE);
					viewHolder.tvLetter.setText(consumerInfo.getSortLetters());
				} else {
					viewHolder.tvLetter.setVisibility(View.GONE);
				}
		viewHolder.tvTitle.setText(this.mList.get(position).getName());
		String mobile=this.mList.get(position).getMobile();
		// The number is wrapped in parentheses before masking. For example, "13812345678" becomes
		// "(13812345678)", which is 13 characters long; the first four characters and everything
		// from index 8 are kept, giving "(138****5678)". Shorter strings such as "(12345)" are
		// shown unmasked.
		mobile="("+mobile+")";
		//隐藏手机号中间四位
		if(mobile.length()>9){
			viewHolder.tvMobile.setText(mobile.substring(0, 4)+"****"+mobile.substring(8, mobile.length()));
		}else{
			viewHolder.tvMobile.setText(mobile);
		}
		
		// The lookup is built only while the type list is still null. Once a dictionary with
		// consumer types is found, the map is cached for the adapter's lifetime; if the dictionary
		// is missing, later rows try again.
		if (mConsumerTypeInfoList == null && mSNSAssistantContext != null) {
			FindDictionaryRes findDictionaryRes = mSNSAssistantContext
					.getDictionary();
			if (findDictionaryRes != null) {
				mConsumerTypeInfoList = findDictionaryRes.getConsumerType();

				mConsumerTypeMap = new LinkedHashMap<String, String>();
				if (mConsumerTypeInfoList != null) {
					for (ConsumerTypeInfo item : mConsumerTypeInfoList) {
						// Each badge text is the first character of the type name. If two types
						// share an ID, the later name wins.
						mConsumerTypeMap.put(item.getID(),
								item.getName().substring(0, 1));
					}
				}
			}
		}
		if (mConsumerTypeMap != null) {
			String memberLevel = mList.get(position).getMemberLevel();
			// A record without a member level falls back to its numeric category as a string; for
			// example, category 2 is looked up as "2".
			if (memberLevel == null) {
				int category = mList.get(position).getCategory();
				try {
					memberLevel = String.valueOf(category);
				} catch (Exception e) {
				}
			}
			if (mConsumerTypeMap.containsKey(memberLevel)) {
				String strKey = mConsumerTypeMap.get(memberLevel);
				viewHolder.tvLevel.setText(strKey);
				// Levels "1", "2" and "3" get their own badges, and any other known level gets the
				// normal badge. Unknown levels clear the text and badge.
				if ("1".equals(memberLevel)) {
					viewHolder.tvLevel
							.setBackgroundResource(R.drawable.icon_senior_member);
				} else if ("2".equals(memberLevel)) {
					viewHolder.tvLevel.setBackgroundResource(R.drawable.icon_vip);
				} else if ("3".equals(memberLevel)) {
					viewHolder.tvLevel
							.setBackgroundResource(R.drawable.icon_copper_member);
				} else {
					viewHolder.tvLevel
							.setBackgroundResource(R.drawable.icon_normal_member);
				}
			} else {
				// This also keeps a recycled row from showing the previous member's badge.
				viewHolder.tvLevel.setText("");
				viewHolder.tvLevel.setBackgroundResource(0);
			}
		}
	}

	/**
	 * Inflates the refresh footer once and returns the same instance on every call. getView uses
	 * it to recognise a recycled footer.
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		if (mWaitingView == null) {
			mWaitingView = inflateView(R.layout.refresh_footer, parent);
		}
		mWaitingView.setFocusableInTouchMode(false);
		return mWaitingView;
	}

	protected View inflateView(int res, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(res,
				parent, false);
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the first sort letter as it is stored; for example, "B" gives
		// 66. A null record, null or empty letters, or an index outside the list all yield -1, the
		// last through the catch.
		int section = -1;
		try {
			if (mList != null) {
				ConsumerInfo contact = (ConsumerInfo) mList.get(position);
				if (contact != null) {
					String sortStr = contact.getSortLetters();
					if (sortStr != null && sortStr.length() > 0) {
						section = sortStr.charAt(0);
					}
				}
			}
		} catch (Exception e) {
			section = -1;
		}
		return section;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first index whose upper-cased first sort letter
		// equals section. It returns -1 when nothing matches or the list is null or empty, and
		// each call costs time linear in the list size.
		int s, c = -1;
		if (mList == null || mList != null && mList.size() <= 0)
			return -1;
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((ConsumerInfo) mList.get(i)).getSortLetters();
			if (sortStr != null && sortStr.length() > 0) {
				s = sortStr.toUpperCase().charAt(0);
				if (s == section) {
					c = i;
					break;
				}
			}
		}
		return c;
	}

	/**
	 * Holds a member row's views so that recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		TextView tvTitle, tvMobile, tvLetter, tvLevel, tvPartingLine;
	}

	/**
	 * Holds a header row's icon, title, count, total and parting line.
	 */
	static final class HeadHolder {
		ImageView headImage;
		TextView headName, tvNumber, tvTotleNumber, tvPartingLine;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
