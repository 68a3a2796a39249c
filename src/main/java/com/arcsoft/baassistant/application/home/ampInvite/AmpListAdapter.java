/*
 * Binds a list of InteractiveOrderInfo to amp_list_item rows, showing user name, title and reserve
 * date through a ChildHolder. For an empty list it returns a single cached refresh_footer row with
 * a message and its progress bar hidden. updateListView swaps in a new list and redraws.
 */
package com.arcsoft.baassistant.application.home.ampInvite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.InteractiveOrderInfo;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AmpListAdapter extends BaseAdapter {
	private static final String TAG = AmpListAdapter.class.getSimpleName();

	private Activity mContext;
	private View mEmptyView;
	protected View mWaitingView;

	/**
	 * Public so the activity's click handlers can look up the order at a tapped position.
	 */
	public List<InteractiveOrderInfo> mList = null;

	public AmpListAdapter(Activity c, List<InteractiveOrderInfo> list) {
		mContext = c;
		mList = list;
	}

	/**
	 * Replaces the reference rather than copying, so the caller's list becomes the adapter's list.
	 */
	public void updateListView(List<InteractiveOrderInfo> data) {
		mList = data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// an empty list still shows one placeholder row
		return mList == null || (mList != null && mList.size() == 0) ? 1
				: mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null at position size, such as position 0 of an empty list, where the
		// placeholder row sits.
		if (mList == null || position == mList.size()) {
			return null;
		}

		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder view is inflated once and cached; its text and progress bar are reset on
		// every call.
		if (position == 0 && mList.size() == 0) {
			if (mWaitingView == null) {
				mWaitingView = inflateView(R.layout.refresh_footer, parent);
			}

			if (mWaitingView != null) {
				TextView textView = (TextView) mWaitingView
						.findViewById(R.id.pull_to_refresh_text);
				if (textView != null) {
					textView.setText(mContext
							.getString(R.string.notthismemberlist));
				}

				ProgressBar progressBar = (ProgressBar) mWaitingView
						.findViewById(R.id.pull_to_refresh_progress);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}

			return mWaitingView;
		} else {
			ChildHolder holder = null;
			// A recycled view is reused only when its tag is a ChildHolder, so a view without one,
			// such as the placeholder, is replaced by a freshly inflated row.
			if (convertView == null
					|| !(convertView.getTag() instanceof ChildHolder)) {
				holder = new ChildHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.amp_list_item, null);
				holder.textName = (TextView) convertView
						.findViewById(R.id.tv_name_in_amp_list);
				holder.textContent = (TextView) convertView
						.findViewById(R.id.tv_content_in_amp_list);
				holder.textTime = (TextView) convertView
						.findViewById(R.id.tv_time_in_amp_list);

				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			if (holder.textName != null) {
				String name = mList.get(position).getUserName();
				if (name != null && !name.equals("")) {
					holder.textName.setText(name);
				} else {
					// A missing or empty name shows "no name", while a missing title or date shows
					// blank.
					holder.textName.setText("no name");
				}
			}

			if (holder.textContent != null) {
				String content = mList.get(position).getTitle();
				if (content != null && !content.equals("")) {
					holder.textContent.setText(content);
				} else {
					holder.textContent.setText("");
				}
			}

			if (holder.textTime != null) {
				String time = mList.get(position).getReserveDate();
				if (time != null && !time.equals("")) {
					holder.textTime.setText(time);
				} else {
					holder.textTime.setText("");
				}
			}
			return convertView;
		}
	}

	/**
	 * Inflates empty_footer once, then returns the cached view each time, not focusable in touch
	 * mode.
	 */
	protected View getCurrentFooter(ViewGroup parent) {
		if (mEmptyView == null) {
			mEmptyView = inflateView(R.layout.empty_footer, parent);
		}
		mEmptyView.setFocusableInTouchMode(false);

		return mEmptyView;
	}

	/**
	 * Passes parent so the view gets its layout params, but with false so it is not attached to
	 * parent.
	 */
	protected View inflateView(int resource, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resource, parent, false);
	}

	class ChildHolder {
		TextView textName;
		TextView textContent;
		TextView textTime;
	}
}
