/*
 * Supplies the group and child rows of the effect list from a list of SelectEffectGroupInfo,
 * taking each group's children from getEffectList. Selection is kept in each ProductEffectInfo's
 * flag. setChildDataSelected and clearOldSelected change that flag, and getChildView shows the
 * tick icon from it. The data list is held by reference, so any change the activity makes to it
 * appears on the next redraw.
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ProductEffectInfo;

import java.util.List;

public class SelectEffectExpandeAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater = null;
	/**
	 * The same list object the constructor receives; it is not copied.
	 */
	private List<SelectEffectGroupInfo> mData = null;
	private Context mContext;

	public SelectEffectExpandeAdapter(Context context,List<SelectEffectGroupInfo> data) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
	}
	
	/**
	 * Positions must be valid and the group must have an effect list. The flag is set on the
	 * stored entry itself.
	 */
	public void setChildDataSelected(int groupPosition,int childPosition,boolean select){
		ProductEffectInfo productEffectInfo = mData.get(groupPosition).getEffectList().get(childPosition);
		if(productEffectInfo !=null){
			productEffectInfo.setIsSelectinAddProduct(select);
		}
	}
	/**
	 * Unticks every flagged child of one group. It does nothing for -1 or for a group with no
	 * effect list.
	 */
	public void clearOldSelected(int groupposition){
		if(-1 != groupposition && mData.get(groupposition) != null && mData.get(groupposition).getEffectList() != null){
			for(int i = 0; i < mData.get(groupposition).getEffectList().size(); i++){
				ProductEffectInfo productEffectInfo = mData.get(groupposition).getEffectList().get(i);
				if(productEffectInfo != null && true == productEffectInfo.getIsSelectinAddProduct()){
					productEffectInfo.setIsSelectinAddProduct(false);
				}
			}
		}
	}
	@Override
	public ProductEffectInfo getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getEffectList().get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; otherwise it inflates the child layout.
		if (convertView == null) {
			convertView = (View) mInflater.inflate(
					R.layout.selecteffect_listitem_child, null);
		}
		// A new holder is made on each call and is not attached to the view, so the view lookups
		// run on every bind.
		ChildViewHolder holder = new ChildViewHolder();
		holder.mIcon = (ImageView) convertView
				.findViewById(R.id.selecteffect_listitem_child_button);
		holder.mChildName = (TextView) convertView
				.findViewById(R.id.selecteffect_listitem_child_name);
		holder.mChildName.setText(getChild(groupPosition, childPosition)
				.getName());
		ProductEffectInfo data = mData.get(groupPosition).getEffectList().get(childPosition);
		if (data != null && true == data.getIsSelectinAddProduct()) {
			holder.mIcon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE hides the icon but keeps its space in the layout, whereas onChildClick
			// sets GONE on the tapped row.
			holder.mIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ChildViewHolder {
		ImageView mIcon;
		TextView mChildName;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no effect list reports zero children, so it shows up as an empty group.
		return (mData.get(groupPosition).getEffectList() != null) ? mData.get(
				groupPosition).getEffectList().size() : 0;
	}

	@Override
	public SelectEffectGroupInfo getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = (View) mInflater.inflate(
					R.layout.selecteffect_listitem_group, null);
		}
		GroupViewHolder holder = new GroupViewHolder();
		holder.mGroupName = (TextView) convertView
				.findViewById(R.id.selecteffect_listitem_group_name);
		holder.mGroupName.setText(getGroup(groupPosition).getName());
		holder.mLayout = (RelativeLayout) convertView
				.findViewById(R.id.selecteffect_listitem_layout);
		holder.mGroupIcon = (ImageView) convertView
				.findViewById(R.id.selecteffect_listitem_group_button);
	
		// An expanded group gets the down arrow and the highlight background; a collapsed group
		// gets the other arrow and white.
		if (true == isExpanded) {
			holder.mGroupIcon.setImageResource(R.drawable.img_arrow_down);
			holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.addproduct_selected));
		} else {
			holder.mGroupIcon.setImageResource(R.drawable.icon_arrow_my);
			holder.mLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}

		return convertView;
	}

	private class GroupViewHolder {
		TextView mGroupName;
		RelativeLayout mLayout;
		ImageView mGroupIcon;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
