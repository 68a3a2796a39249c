/*
 * Backs the category list, where each ConsumerTypeInfo becomes a member_skin_item row showing its
 * name. getView reuses a convertView through its ViewHolder tag unless that view is missing or is
 * the shared empty footer. getCurrentFooter inflates the footer once and caches it. setViewData
 * then fills in the text. A null list gives zero rows, and updateListView swaps in a new list and
 * asks the ListView to redraw.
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
import com.engine.data.ConsumerTypeInfo;

import java.util.List;

/**
 * 
 * 会员卡分类选择Adapter类。
 * 
 */
public class MemberCategorySelectAdapter extends BaseAdapter {

	/**
	 * 当前类的TAG。
	 */
	private static final String TAG = MemberCategorySelectAdapter.class
			.getSimpleName();

	/**
	 * 用于持有当前的Activity。
	 */
	private Activity mContext;

	/**
	 * 会员卡分类信息列表，用于Adapter中重要数据的传输。
	 */
	private List<ConsumerTypeInfo> mList = null;

	/**
	 * ViewHolder类，用于保存各项数据。
	 */
	static final class ViewHolder {
		/**
		 * Index of the row last bound; written in getView but not read inside the adapter.
		 */
		int position;
		TextView tvConsumerTypeInfo;
	}

	/**
	 * 传入MemberCategorySelectActivity对象。
	 */
	private MemberCategorySelectActivity mParentActivity;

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
	 *            会员卡分类列表。
	 */
	public MemberCategorySelectAdapter(Activity context,
			List<ConsumerTypeInfo> list) {
		mContext = context;

		// The list is kept by reference, not copied.
		mList = list;
	}

	/**
	 * 当会员卡分类列表改变时，刷新ListView。
	 * 
	 * @param list
	 *            会员卡分类列表。
	 */
	public void updateListView(List<ConsumerTypeInfo> list) {
		mList = list;

		notifyDataSetChanged();
	}

	public void setParentActivity(MemberCategorySelectActivity parent) {
		mParentActivity = parent;
	}

	/**
	 * 重写getCount方法，返回列表的个数。
	 * 
	 * @return 列表的个数。
	 */
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear until updateListView supplies one.
		int count = mList != null ? mList.size() : 0;
		return count;
	}

	/**
	 * 重写getItem方法，返回当前选择的某一项。
	 * 
	 * @param position
	 *            当前项的position。
	 * @return 列表中的某一项。
	 */
	@Override
	public Object getItem(int position) {
		// Returns null for a null list or when position equals the size; any other out-of-range
		// position still throws from get.
		Object item = mList != null && position != mList.size() ? mList
				.get(position) : null;
		return item;
	}

	/**
	 * 重写getItemId方法。
	 * 
	 * @return 直接返回用户选择当前项的位置。
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 重写getView方法，显示页面中的会员卡分类列表项。
	 * 
	 * @return 显示的item view。
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The footer is compared by identity: if the footer comes back as convertView, a new row
		// is inflated instead of reading a ViewHolder from it. The first call here also inflates
		// the footer.
		if (convertView == null || convertView == getCurrentFooter(parent)) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.member_skin_item, null);
			holder = new ViewHolder();
			holder.tvConsumerTypeInfo = (TextView) convertView
					.findViewById(R.id.tv_member_skin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.position = position;
		// 设置其它内容
		setViewData((ViewHolder) convertView.getTag(), mList.get(position));
		return convertView;
	}

	/**
	 * 加载空白的页面布局，用于ListView的滚动到底部出现空白，这个布局是一个空布局，没有任何的内容。
	 * 
	 * @param parent
	 *            父布局。
	 * @return 布局对象。
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		if (mEmptyView == null) {
			// Inflated against parent so it gets layout params but is not attached, then cached
			// for later identity checks.
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}

		// This runs on every call, including when the cached view is returned.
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
		return vi.inflate(resId, parent, false);
	}

	/**
	 * 设置其它内容。
	 * 
	 * @param holder
	 *            {@link ViewHolder}实例。
	 * @param consumerTypeInfo
	 *            当前{@link ConsumerTypeInfo}实例的数据。
	 */
	protected void setViewData(ViewHolder holder,
			ConsumerTypeInfo consumerTypeInfo) {
		// 检验ViewHolder与consumerTypeInfo
		if (holder == null || consumerTypeInfo == null) {
			// A null holder or item leaves a recycled row showing its previous text.
			return;
		}

		// Any exception while setting the text is swallowed.
		try {
			// 设置会员分类标签
			holder.tvConsumerTypeInfo.setText(consumerTypeInfo.getName());

		} catch (Exception e) {
		}

	}

}
