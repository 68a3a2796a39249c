/*
 * Shows the brands from the assistant context in a list sorted by BrandComparator. A side bar
 * jumps to the first brand of a touched letter, and a search box reloads and re-sorts the list on
 * each text change. The "where" extra picks what a tap does: with FROMADDPRODUCT the tapped brand
 * is returned as this activity's result, otherwise ProductListActivity is opened for that brand.
 * initData creates the adapter only if initView has already found the list view, and every later
 * adapter use is guarded for null. A "Shoppingcart" result coming back from the product list is
 * passed on to this activity's caller.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.arcsoft.baassistant.widget.SideBar;
import com.engine.SNSAssistantContext;
import com.engine.data.BrandInfo;

import java.util.Collections;
import java.util.List;

public class BrandListActivity extends BaseActivity implements View.OnClickListener
{
	private static final String TAG = ProductListActivity.class.getSimpleName();

	private BrandListAdapter mAdapter;

	private SNSAssistantContext mSNSAssistantContext;

	private AssistantApplication mApplication;

	private TextView dialog;

	private SideBar sideBar;

	private ListView mListView;

	private BrandComparator mBrandComparator;

	private ClearAutoCompleteEditText mClearEditText;

	/**
	 * Request code for the product list launch, checked again in onActivityResult to recognise its
	 * result.
	 */
	private static final int Request_CODE_BRAND_SEARCH = 13;
	// add from product
	public static final int FROMADDPRODUCT = 20;
	public static final int FROMPRODUCT = 21;

	/**
	 * Overwritten from the "where" extra when extras exist; if extras exist without "where",
	 * getInt yields 0, which matches neither constant, so taps fall through to the product-list
	 * branch.
	 */
	private int mWhere = FROMPRODUCT;
	ProductsListAdapter.ViewHolder mClickedViewHolder;
	// 是否正在请求数据
	public boolean mIsRequestingMore = false;

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Redraws rows on return so the list reflects any change to the data it holds.
		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected int getResouceId()
	{
		return R.layout.activity_brand_list;
	}

	@Override
	protected void initView()
	{
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);

		mListView = (ListView) findViewById(R.id.brand_list);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				BrandInfo item = (BrandInfo) mAdapter.getItem(position);

				// Picker mode: the result carries keys "BrandName" and "BrandId", whereas the
				// product-list launch below uses "BrandID".
				if (FROMADDPRODUCT == mWhere && item != null)
				{
					Intent intent = new Intent();
					intent.putExtra("BrandName", item.getBrandName());
					intent.putExtra("BrandId", item.getBrandID());
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{

					// The extra's key and value are the resource entry names of the two strings,
					// not their displayed text.
					IntentFromAToB(BrandListActivity.this, ProductListActivity.class, item,
							getResources().getResourceEntryName(R.string.classification_product_query_key),
							getResources().getResourceEntryName(R.string.brand_search), Request_CODE_BRAND_SEARCH);
				}
			}
		});

		mListView.setFastScrollEnabled(true);

		mClearEditText = (ClearAutoCompleteEditText) findViewById(R.id.brandlist_search);

	}

	@SuppressLint("NewApi")
	@Override
	protected void initData()
	{

		mBrandComparator = new BrandComparator();

		mApplication = (AssistantApplication) getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();

		try
		{
			Intent intent = getIntent();
			Bundle data = intent.getExtras();
			if (data != null)
			{
				mWhere = data.getInt("where");
				if (FROMADDPRODUCT == mWhere)
				{
					setTitle(getResources().getString(R.string.product_selectbrand));
				}
				else
				{
					setTitle(getResources().getString(R.string.brand_search));
				}
			}
		}
		catch (Exception e)
		{

		}

		if (mListView != null)
		{
			mAdapter = new BrandListAdapter(this, mSNSAssistantContext);
			mListView.setAdapter(mAdapter);
		}

		// 品牌列表
		List<BrandInfo> brandInfos = mSNSAssistantContext.getBrandList();

		// With no brands the empty placeholder is shown and the adapter keeps its initial empty
		// list.
		if (brandInfos == null || brandInfos.size() == 0)
		{
			showEmptyView();
		}
		else
		{
			// Sorting keeps brands with the same first letter adjacent, which the adapter's letter
			// headers and section lookup depend on.
			Collections.sort(brandInfos, mBrandComparator);
			if (mAdapter != null)
				mAdapter.setAndUpdateDataSource(brandInfos);
		}

	}

	@Override
	protected void initListener()
	{
		if (sideBar != null)
		{
			sideBar.setTextView(dialog);
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
			{
				@Override
				public void onTouchingLetterChanged(String s)
				{
					// 该字母首次出现的位置
					if (mAdapter != null)
					{
						// The touched letter's character code is the section; -1 means no brand's
						// upper-cased PY starts with it, so the list stays where it is.
						int position = mAdapter.getPositionForSection(s.charAt(0));
						if (position != -1)
						{
							mListView.setSelection(position);

						}
					}
				}
			});
		}

		if (mClearEditText != null)
		{

			mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{

					/* 隐藏软键盘 */
					try
					{
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						// Hides the keyboard and drops focus; returning false leaves the action to
						// the default handling too.
						imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
						mClearEditText.clearFocus();

					}
					catch (Exception ex)
					{

					}

					return false;
				}
			});

			mClearEditText.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{

					// Trimming means input of only spaces, such as "  ", counts as empty and
					// restores the full brand list.
					String InqueryStr = s.toString();
					InqueryStr = InqueryStr.trim();

					if (InqueryStr != null)
					{
						List<BrandInfo> brandInfos;

						if (InqueryStr.compareTo("") == 0)
						{
							brandInfos = mSNSAssistantContext.getBrandList();
						}
						else
						{
							brandInfos = mSNSAssistantContext.getBrandListBySearch(InqueryStr);

						}

						// Results are re-sorted on every change so letter headers and side-bar
						// jumps stay correct for the filtered list.
						java.util.Collections.sort(brandInfos, mBrandComparator);

						if (mAdapter != null)
						{
							mAdapter.setAndUpdateDataSource(brandInfos);
						}

					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}
			});

		}

	}

	private void showEmptyView()
	{

		// Adds a fresh placeholder view to the frame on each call; it is called only from
		// initData.
		FrameLayout emptyFrameLayout = (FrameLayout) findViewById(R.id.empty_layout);
		emptyFrameLayout.setVisibility(View.VISIBLE);
		View emptyView = EmptyFactory.getInstance(this).getEmptyView(R.drawable.icon_shangpin,
				R.string.no_brand_list);
		emptyFrameLayout.addView(emptyView);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A "Shoppingcart" result from the product list is forwarded unchanged and this screen
		// closes too, so the caller receives it.
		if (resultCode == RESULT_OK && requestCode == Request_CODE_BRAND_SEARCH)
		{
			Bundle b = data.getExtras(); //data为B中回传的Intent  
			String getStr = b.getString("Where");//getStr即为回传的值  
			if (getStr != null && getStr.equals("Shoppingcart"))
			{
				Intent intent = new Intent();
				intent.putExtra("Where", "Shoppingcart");
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void IntentFromAToB(Context pActivity, Class<?> pTargetActivityClass, BrandInfo pItemInfo,
			String pParamName, String pParamValue, int pRequestCode)
	{
		try
		{
			android.content.Intent localIntent = new android.content.Intent();

			if (pParamName != null)
			{
				localIntent.putExtra(pParamName, pParamValue);
			}

			// Brand extras are added only for a positive id; otherwise the product list gets just
			// the query extra.
			if (pItemInfo != null && pItemInfo.getBrandID() > 0)
			{
				localIntent.putExtra("BrandID", pItemInfo.getBrandID());
				localIntent.putExtra("BrandName", pItemInfo.getBrandName());
			}
			localIntent.setClass(pActivity, pTargetActivityClass);
			startActivityForResult(localIntent, pRequestCode);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 钩子函数，获取当前营业模式前的前导函数。
	 * 
	 * @return true：钩子函数继续执行后续步骤，false：阻断钩子函数。
	 */
	@Override
	protected boolean OnBeforeGetCurrentMode()
	{
		// Returning true lets the base class hook go on to fetch the current mode.
		return true;
	}

	/**
	 * 钩子函数，获取当前营业模式后的后续函数。
	 */
	@Override
	protected void OnAfterGetCurrentMode()
	{
		// Once the mode is known, MainActivity is opened with IsFromMode set to true.
		Intent targetIntent = new Intent(this, MainActivity.class);

		Bundle bd = new Bundle();

		bd.putBoolean("IsFromMode", true);// 向下个窗口传递参数
		targetIntent.putExtras(bd);

		startActivity(targetIntent);

	}
}
