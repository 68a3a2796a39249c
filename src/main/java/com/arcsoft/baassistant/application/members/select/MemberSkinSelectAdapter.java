/*
 * Lists skin types for the member selection screen, one text row per SkinTypeInfo. The list is
 * swapped through updateListView and may be null, which shows no rows. Rows are reused through a
 * ViewHolder tag, except that a footer view handed back as convertView is never reused as a row.
 */
package com.arcsoft.baassistant.application.members.select;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.SkinTypeInfo;

import java.util.List;

/**
 * 
 * 会员肤质选择Adapter类。
 * 
 */
public class MemberSkinSelectAdapter extends BaseAdapter {

	/**
	 * 用于持有当前的Activity。
	 */
	private Activity mContext;

	/**
	 * 肤质信息列表，字典未下载时为null。
	 */
	private List<SkinTypeInfo> mList = null;

	/**
	 * ViewHolder类，用于保存各项数据。
	 */
	static final class ViewHolder {
		int position;
		TextView tvSkinTypeInfo;
	}

	/**
	 * 空布局。
	 */
	private View mEmptyView;

	/**
	 * 构造函数，将Adapter中需要的参数传入。
	 * 
	 * @param context
	 *            Activity。
	 * @param list
	 *            肤质信息列表。
	 */
	public MemberSkinSelectAdapter(Activity context, List<SkinTypeInfo> list) {
		mContext = context;

		mList = list;
	}

	/**
	 * 当肤质信息列表改变时，刷新ListView。
	 * 
	 * @param list
	 *            肤质信息列表。
	 */
	public void updateListView(List<SkinTypeInfo> list) {
		mList = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = mList != null ? mList.size() : 0;
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the list size, as a footer slot would report, gives null instead of
		// reading past the end.
		Object item = mList != null && position != mList.size() ? mList
				.get(position) : null;
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The footer view carries no ViewHolder tag, so a fresh row is inflated in its place.
		if (convertView == null || convertView == getCurrentFooter(parent)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.member_skin_item, null);
			holder = new ViewHolder();
			holder.tvSkinTypeInfo = (TextView) convertView
					.findViewById(R.id.tv_member_skin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row records which position it shows now, since recycled rows move between positions.
		holder.position = position;
		// 设置其它内容
		setViewData((ViewHolder) convertView.getTag(), mList.get(position));
		return convertView;
	}

	/**
	 * 加载空白的页面布局，用于ListView的滚动到底部出现空白。
	 * 
	 * @param parent
	 *            父布局。
	 * @return 布局对象。
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		// The footer is inflated once and kept, so every call returns the same view.
		if (mEmptyView == null) {
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}

		mEmptyView.setFocusableInTouchMode(false);
		return mEmptyView;
	}

	/**
	 * 根据布局资源产生View。
	 * 
	 * @param resId
	 *            layout资源ID。
	 * @param parent
	 *            父布局。
	 * @return view
	 */
	protected View inflateView(int resId, ViewGroup parent) {
		LayoutInflater vi = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attachToRoot false keeps the layout's size parameters without
		// adding the view to the parent.
		return vi.inflate(resId, parent, false);
	}

	/**
	 * 设置其它内容。
	 * 
	 * @param holder
	 *            {@link ViewHolder}实例。
	 * @param skinTypeInfo
	 *            当前{@link SkinTypeInfo}实例的数据。
	 */
	protected void setViewData(ViewHolder holder, SkinTypeInfo skinTypeInfo) {
		// A null holder or item leaves the row unchanged; any exception while setting the name is
		// caught and ignored.
		if (holder == null || skinTypeInfo == null) {
			return;
		}

		try {
			// 设置肤质标签
			holder.tvSkinTypeInfo.setText(skinTypeInfo.getName());

		} catch (Exception e) {
		}

	}

}
