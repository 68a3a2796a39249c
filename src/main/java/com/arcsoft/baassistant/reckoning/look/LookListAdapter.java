/*
 * A BaseAdapter over a list of ProductInfo that shows each product's barcode, name and actual
 * quantity in either a read layout or an edit layout, chosen by EditState. In edit mode, the add
 * and subtract buttons and the text field change the quantity shown. Each real change to the text
 * is parsed and passed to OnNumberListener with the row position. The adapter never writes a
 * quantity back to ProductInfo, so that is left to the listener. setEditState does not refresh the
 * list, so rows switch layout only once getView runs again.
 */
package com.arcsoft.baassistant.reckoning.look;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.data.ProductInfo;

import java.util.List;

public class LookListAdapter extends BaseAdapter {
	private static final String TAG = LookListAdapter.class.getSimpleName();
	private List<ProductInfo> mList = null;
	private Activity mContext = null;

	public static enum EditState {
		No_Edit, Edit,
	};

	/**
	 * Read layout by default until setEditState is called.
	 */
	private EditState mEditState = EditState.No_Edit;

	public LookListAdapter(Activity context, List<ProductInfo> list) {
		this.mContext = context;
		mList = list;
	}

	/**
	 * Replaces the list reference instead of copying it, then redraws.
	 */
	public void updateListView(List<ProductInfo> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Takes effect only on the next getView, such as after notifyDataSetChanged or updateListView.
	 */
	public void setEditState(EditState state) {
		this.mEditState = state;
	}

	public EditState getEditState() {
		return this.mEditState;
	}

	public List<ProductInfo> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when position equals the size; any other position outside the list reaches
		// mList.get, which throws IndexOutOfBoundsException.
		return (mList != null && position != mList.size()) ? mList.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the listeners added
		// in setViewData always go onto a fresh EditText and never pile up on a reused one.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.reckoning_look_list_item, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.tvBarcode = (TextView) view
				.findViewById(R.id.tv_barcode_in_reckoning_item);
		viewHolder.tvProductName = (TextView) view
				.findViewById(R.id.tv_proname_in_reckoning_item);
		viewHolder.tvProductNumbers = (TextView) view
				.findViewById(R.id.tv_pronumbers_in_reckoning_item);

		viewHolder.llNoEdit = (LinearLayout) view
				.findViewById(R.id.ll_no_edit_content_in_reckoning_item);
		viewHolder.llEdit = (LinearLayout) view
				.findViewById(R.id.ll_is_edit_content_in_reckoning_item);

		viewHolder.etProductNumbers = (EditText) view
				.findViewById(R.id.et_pronumbers_in_reckoning_item);
		viewHolder.add = (Button) view
				.findViewById(R.id.btn_add);
		viewHolder.subtract = (Button) view
				.findViewById(R.id.btn_subtract);
		view.setTag(viewHolder);

		if (EditState.No_Edit == mEditState) {
			viewHolder.llNoEdit.setVisibility(View.VISIBLE);
			viewHolder.llEdit.setVisibility(View.GONE);
		} else {
			viewHolder.llEdit.setVisibility(View.VISIBLE);
			viewHolder.llNoEdit.setVisibility(View.GONE);
		}
		viewHolder.position = position;
		// getCount returns 0 when mList is null, so ListView does not request rows in that case.
		setViewData((ViewHolder) view.getTag(), mList.get(position));
		return view;
	}

	/**
	 * With attachToRoot false, the parent's LayoutParams are applied but the view is not added to
	 * the parent.
	 */
	protected View inflateView(int resource, ViewGroup parent) {
		return ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				resource, parent, false);
	}

	protected void setViewData(final ViewHolder viewHolder,
			ProductInfo productEffectInfo) {
		if (viewHolder != null && productEffectInfo != null) {
			try {
				viewHolder.tvBarcode.setText(productEffectInfo.getBarCode());
				viewHolder.tvProductName.setText(productEffectInfo
						.getProductCNName());
				viewHolder.tvProductNumbers.setText(Integer
						.toString(productEffectInfo.getActualNum()));
				viewHolder.etProductNumbers.setText(Integer
						.toString(productEffectInfo.getActualNum()));
				// Runs after the field already holds the quantity and before the buttons and
				// watcher are attached.
				if (mOnNumberListener != null) {
					mOnNumberListener.onNumberView(viewHolder.position,
							viewHolder.etProductNumbers);
				}
				viewHolder.add.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty field makes the button do nothing; otherwise, for example, "5"
						// becomes "6", and the watcher reports 6.
						if (!viewHolder.etProductNumbers.getText().toString().isEmpty()) {
							int num = Integer.valueOf(viewHolder.etProductNumbers.getText().toString());
							viewHolder.etProductNumbers.setText(num+1+"");
						}
					}
				});
				viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!viewHolder.etProductNumbers.getText().toString().isEmpty()) {
							int num = Integer.valueOf(viewHolder.etProductNumbers.getText().toString());
							// Stops at zero: "0" stays "0", while "3" becomes "2".
							if (num <= 0) {
								return;
							}
							viewHolder.etProductNumbers.setText(num-1+"");
						}
					}
				});
				// The watcher is added after the setText above, so the first fill of the field
				// does not trigger onNumberChange.
				viewHolder.etProductNumbers
						.addTextChangedListener(new TextWatcher() {
							String st;

							@Override
							public void onTextChanged(CharSequence s,
									int start, int before, int count) {

							}

							@Override
							public void beforeTextChanged(CharSequence s,
									int start, int count, int after) {
								// Saving the old text lets afterTextChanged skip edits that leave
								// the text the same.
								st = s.toString();
							}

							@Override
							public void afterTextChanged(Editable s) {
								if (!st.equals(s.toString())) {
									try {
										// Text that is not a number, such as an empty field after
										// all digits are deleted, is logged and not reported.
										int amount = Integer.parseInt(s
												.toString());
										if (mOnNumberListener != null) {
											mOnNumberListener
													.onNumberChange(
															viewHolder.position,
															amount);
										}
									} catch (Exception ex) {
										Log.e(TAG, ex.getMessage());
									}
								}
							}
						});
				// Stores the row position on the field after onNumberView has already run.
				viewHolder.etProductNumbers.setTag(viewHolder.position);
			} catch (Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
	}

	public void setOnNumberChangeListener(OnNumberListener l) {
		this.mOnNumberListener = l;
	}

	private OnNumberListener mOnNumberListener;

	/**
	 * onNumberChange receives the parsed new quantity; onNumberView receives the row's quantity
	 * EditText each time a row is bound.
	 */
	public interface OnNumberListener {
		public void onNumberChange(int position, int amount);

		public void onNumberView(int position, View v);
	}

	/**
	 * Holds the views of one row and the row position, which the button listeners and the watcher
	 * use to report changes.
	 */
	static final class ViewHolder {
		 LinearLayout llNoEdit, llEdit;
		 TextView tvBarcode, tvProductName, tvProductNumbers;
		 EditText etProductNumbers;
		 Button add,subtract;
		 int position;
	}
}
