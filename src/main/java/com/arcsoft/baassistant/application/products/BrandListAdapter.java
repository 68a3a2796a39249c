/*
 * Feeds brand rows to a ListView and maps letters to list positions for the brand list screen. A
 * section is the character code of a brand's first PY character. getView draws each row and shows
 * that character as a header only on the first row of its section, which relies on the list being
 * sorted so equal letters sit together. The list handed to setAndUpdateDataSource is held as given
 * and read by every other method.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.arcsoft.baassistant.R;
import com.engine.SNSAssistantContext;
import com.engine.data.BrandInfo;

import java.util.ArrayList;
import java.util.List;

public class BrandListAdapter extends BaseAdapter implements SectionIndexer
{

	private Context mContext;

	/**
	 * Starts empty so getCount returns 0 before any data arrives.
	 */
	private List<BrandInfo> mItemInfos = new ArrayList<BrandInfo>();

	public BrandListAdapter(Context context, SNSAssistantContext cl)
	{
		mContext = context;
	}

	public void setAndUpdateDataSource(List<BrandInfo> itemInfos)
	{
		// Keeps the caller's list itself, so sorting or other changes the caller makes to it later
		// show up here.
		mItemInfos = itemInfos;
		notifyDataSetChanged();

	}

	// 获取数据集中的条目
	@Override
	public int getCount()
	{
		return mItemInfos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItemInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is simply the position.
		return position;
	}

	static final class ViewHolder
	{
		// 品牌名称
		TextView brandname;

		TextView tvLetter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{

		if (convertView == null)
		{
			// The holder is cached in the view's tag so recycled rows skip the findViewById
			// lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_list_item, null);
			ViewHolder holderView = new ViewHolder();

			holderView.brandname = (TextView) convertView.findViewById(R.id.tv_brand);
			holderView.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(holderView);

		}
		else
		{
			ViewHolder holderView = (ViewHolder) convertView.getTag();

		}

		// Every row gets the same label text followed by its position.
		convertView.setContentDescription(mContext.getResources().getString(R.string.list_onlineclass_item) + position);

		setViewData((ViewHolder) convertView.getTag(), position, mItemInfos.get(position));

		return convertView;
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	protected void setViewData(ViewHolder view, int position, BrandInfo ItemInfo)
	{
		// Example with PY "AB", "AC", "BD": row 0 has section 65, first found at 0, so header "A"
		// shows; row 1 is hidden; row 2 shows "B". A lowercase first character never matches the
		// upper-cased scan, so such rows get no header.
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section))
		{
			view.tvLetter.setVisibility(View.VISIBLE);
			view.tvLetter.setText(ItemInfo.getPY().substring(0, 1));
		}
		else
		{
			view.tvLetter.setVisibility(View.GONE);
		}

		// A null or empty name clears the text, so a recycled row does not keep its previous
		// name.
		if (ItemInfo.getBrandName() != null && !ItemInfo.getBrandName().equals(""))
		{
			view.brandname.setText(ItemInfo.getBrandName());
		}
		else
		{
			view.brandname.setText("");
		}
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Stays -1 for a null list, a null entry, an empty PY, or a position out of range (the
		// exception is swallowed).
		int recValue = -1;

		try
		{
			if (mItemInfos != null)
			{
				BrandInfo brandModel = mItemInfos.get(position);
				if (brandModel != null)
				{
					String sortLetters = brandModel.getPY();

					if (sortLetters != null && sortLetters.length() > 0)
					{
						recValue = sortLetters.charAt(0);

					}
				}
			}
		}
		catch (Exception ex)
		{

		}

		return recValue;

	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section)
	{
		// Linear scan returning the first index whose upper-cased first PY character equals the
		// section, or -1.
		int recValue = -1;

		if (mItemInfos != null && (mItemInfos == null || mItemInfos.size() > 0))
		{
			for (int i = 0; i < getCount(); i++)
			{
				String sortStr = ((BrandInfo) mItemInfos.get(i)).getPY();
				if (sortStr != null && sortStr.length() > 0)
				{
					char firstChar = sortStr.toUpperCase().charAt(0);
					if (firstChar == section)
					{
						recValue = i;
						break;
					}
				}

			}
		}

		return recValue;
	}

	@Override
	public Object[] getSections()
	{
		// No section labels are supplied; letter jumps come from the side bar in the activity.
		return null;
	}
}
