/*
 * Lists promotion activities with a type label and name; in one mode it lets the user tick
 * activities or ask to change exchange-type ones. lineType, set through setLineType before the
 * list is bound, picks the mode. In modes 1 and 2 the list is display-only with different
 * dividers. Any other value groups adjacent rows of the same type, and 3 alone wires the checkbox,
 * row click and change button. Ticking writes isChecked back into the shared Activity, while the
 * change button reports the activity ID to a rightChangeListener. setTempList keeps a
 * field-by-field copy of a list, and confirmed is a flag the caller sets and reads.
 */
package com.arcsoft.baassistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.res.DefaultPromotionsRes.Activity;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends BaseAdapter {
	/**
	 * Defaults to 0, which takes the grouping branch in getView but attaches no listeners, since
	 * only 3 does.
	 */
	private int lineType;
	private List<Activity> list;
	private rightChangeListener rightChangeListener;

	public PromotionAdapter(List<Activity> list) {
		this.list = list;
	}
	public void setLineType(int lineType){
		this.lineType = lineType;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder h;
		if (convertView == null) {
			h = new MyHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_item, null);
			h.typeIcon = (TextView) convertView.findViewById(R.id.type_icon);
			h.detail = (TextView) convertView.findViewById(R.id.detail);
			h.rightCheck = (CheckBox) convertView.findViewById(R.id.right_check);
			h.rightChange = (TextView) convertView.findViewById(R.id.right_change);
			h.lineDivider = convertView.findViewById(R.id.line_divider);
			convertView.setTag(h);
		} else {
			h = (MyHolder) convertView.getTag();
		}
		final Activity item= list.get(position);
		String type = "";
		// Visibility is reset on each bind, because a recycled row may have been hidden by an
		// earlier item's type or mode.
		h.typeIcon.setVisibility(View.VISIBLE);
		h.rightCheck.setVisibility(View.VISIBLE);
		h.rightChange.setVisibility(View.GONE);
		switch (item.getActivityType()) {
		case 41:
		case 501:
		case 2652:
		case 2653:
			type = "特价";
			break;
		case 35:
		case 70:
		case 71:
		case 90:
		case 125:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
			type = "折扣";
			break;
		case 55:
		case 95:
		case 2001:
		case 2002:
			type = "满减";
			break;
		case 5:
			type = "会员价";
			break;
		case 60:
		case 61:
		case 65:
		case 66:
		case 85:
		case 86:
		case 105:
		case 2501:
		case 2502:
		case 2655:
			type = "换购";
			// Exchange-type activities show the change button in place of the checkbox.
			h.rightCheck.setVisibility(View.GONE);
			h.rightChange.setVisibility(View.VISIBLE);
			break;
		case 110:
			type = "现金券";
			break;
		case 111:
			type = "礼品券";
			break;
		default:
			type = "未知";
			break;
		}
		// Runs after the type switch, so modes 1 and 2 override the type-based choice and hide
		// both right-side controls.
		switch (lineType) {
		case 1:
			h.lineDivider.setVisibility(View.VISIBLE);
			h.rightCheck.setVisibility(View.GONE);
			h.rightChange.setVisibility(View.GONE);
			// In mode 1 the first row hides its divider, the reverse of PPAdapter.
			if (position == 0) {
				h.lineDivider.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			h.lineDivider.setVisibility(View.INVISIBLE);
			h.rightCheck.setVisibility(View.GONE);
			h.rightChange.setVisibility(View.GONE);
			break;
		default://显示checkbox，相邻同类型不重复显示类型
			// Compares with the previous row: for types 60, 60, 35 the second row hides both its
			// label and its divider, leaving one label per run. INVISIBLE keeps the label's space
			// so names stay aligned, and the first row always shows its label.
			if (position-1 >= 0 && list.get(position).getActivityType() ==  list.get(position-1).getActivityType()) {
				h.lineDivider.setVisibility(View.INVISIBLE);
				h.typeIcon.setVisibility(View.INVISIBLE);
			} else {
				h.lineDivider.setVisibility(View.VISIBLE);
			}
			break;
		}
		h.typeIcon.setText(type);
		h.detail.setText(item.getActivityName());
		// Only mode 3 binds the checked state and attaches listeners.
		if (lineType == 3) {
			// detach the recycled row's listener so setChecked doesn't update the previous item
			h.rightCheck.setOnCheckedChangeListener(null);
			// An isChecked value of 1 means ticked; any other value shows the box unticked.
			h.rightCheck.setChecked(item.getIsChecked() == 1);
			h.rightCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writing 1 or 2 into the item keeps the state through row recycling and lets
					// it be read back from the list; several items may be ticked at once.
					item.setIsChecked(isChecked ? 1 : 2);
					//多选
				}
			});
			// For rows without the change button, a tap anywhere on the row toggles the checkbox,
			// which in turn fires the listener above. Exchange rows clear the row listener, so a
			// recycled view doesn't toggle a hidden checkbox.
			if (h.rightChange.getVisibility() == View.GONE) {
				// h is assigned in two branches and so cannot be captured by the anonymous class;
				// this final copy can.
				final MyHolder holder = h;
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.rightCheck.setChecked(!holder.rightCheck.isChecked());
					}
				});
			} else {
				convertView.setOnClickListener(null);
			}

			// Attached for every row in mode 3, though the button is only visible for exchange
			// types.
			h.rightChange.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (rightChangeListener != null) {
						rightChangeListener.onChange(item.getActivityID());
					}
				}
			});
		}
		return convertView;
	}

	public void setRightChangeListener(rightChangeListener rightChangeListener) {
		this.rightChangeListener = rightChangeListener;
	}

	private boolean confirmed;
	public boolean isConfirmed() {
		return confirmed;
	}
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	private List<Activity> tempList;
	/**
	 * A null argument leaves the previous copy untouched. Otherwise the list is rebuilt with new
	 * Activity objects that copy ID, name, type and checked state, so later ticks on the live
	 * items don't alter the copy.
	 */
	public void setTempList(List<Activity> tempList){
		if (tempList == null) {
			return;
		}
		if (this.tempList == null) {
			this.tempList = new ArrayList<Activity>();
		}
		this.tempList.clear();
		for (Activity item : tempList) {
			Activity a = new Activity();
			a.setActivityID(item.getActivityID());
			a.setActivityName(item.getActivityName());
			a.setActivityType(item.getActivityType());
			a.setIsChecked(item.getIsChecked());
			this.tempList.add(a);
		}
	}
	/**
	 * Empties and drops the copy, so getTempList returns null afterwards; it expects setTempList
	 * to have stored a list first.
	 */
	public void clearTempList(){
		tempList.clear();
		tempList = null;
	}
	public List<Activity> getTempList() {
		return tempList;
	}
	/**
	 * Receives the ID of the activity whose change button was tapped.
	 */
	public interface rightChangeListener {
		public void onChange(int activityId);
	}
	class MyHolder {
		TextView typeIcon;
		TextView detail;
		CheckBox rightCheck;
		TextView rightChange;
		View lineDivider;
	}
}
