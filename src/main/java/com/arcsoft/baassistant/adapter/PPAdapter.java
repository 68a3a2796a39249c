/*
 * Shows a read-only list of promotion activities, each row holding a type label and the activity
 * name. The numeric activity type is mapped to one of seven Chinese labels by a fixed switch, and
 * any unmatched value is labelled as unknown. Only the first row's divider is visible, and the
 * right-side change control is hidden on every row. Rows are recycled through a holder kept in the
 * view tag.
 */
package com.arcsoft.baassistant.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.res.DefaultPromotionsRes.Activity;

import java.util.List;

public class PPAdapter extends BaseAdapter {
	private List<Activity> list;

	public PPAdapter(List<Activity> list) {
		this.list = list;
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
			h.rightChange = (TextView) convertView.findViewById(R.id.right_change);
			h.lineDivider = convertView.findViewById(R.id.line_divider);
			convertView.setTag(h);
		} else {
			h = (MyHolder) convertView.getTag();
		}
		Activity item = list.get(position);
		String type = "";
		// Several codes share a label, e.g. 41 and 2653 both give 特价; the same mapping appears in
		// PromotionAdapter, so changing it here alone leaves the two out of step.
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
		h.typeIcon.setText(type);
		h.detail.setText(item.getActivityName());
		
		// Hidden on every bind, so a recycled row never shows it.
		h.rightChange.setVisibility(View.GONE);
		// Position 0 shows the divider; later rows hide it with INVISIBLE, which keeps its space
		// so row heights stay equal.
		if (position == 0) {
			h.lineDivider.setVisibility(View.VISIBLE);
		} else {
			h.lineDivider.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class MyHolder {
		TextView typeIcon;
		TextView detail;
		TextView rightChange;
		View lineDivider;
	}
}
