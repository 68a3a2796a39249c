/*
 * Offers a fixed two-item gender list and returns the chosen entry to the caller. initData builds
 * two SexTypeInfo items: the female string with id 5 and the male string with id 10. It shows them
 * through MemberSexSelectAdapter. Tapping a row puts that item under "selectedSexTypeInfo", sets
 * RESULT_OK and finishes; the cancel button goes to prevOnClick.
 */
package com.arcsoft.baassistant.application.members.select;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员性别选择界面
 */
public class MemberSexSelectActivity extends BaseActivity {

	// *********************** 成员变量定义区 **************************
	/**
	 * 数据列表ListView
	 */
	private ListView mMyListView = null;

	/**
	 * SexTypeInfo对象列表
	 */
	private List<SexTypeInfo> mSexTypeList = new ArrayList<SexTypeInfo>();

	/**
	 * 自定义的列表适配器
	 */
	private MemberSexSelectAdapter mMemberSexSelectAdapter = null;

	/**
	 * 重写onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getResouceId() {
		return R.layout.skin_select;
	}

	@Override
	protected void initView() {
		mMyListView = (ListView) findViewById(R.id.mlv_member_skin_list);
	}

	@Override
	protected void initData() {
		setTitle(R.string.member_sex);

		// Items are appended to the field list, which initData does not clear first.
		SexTypeInfo skinTypeInfo = new SexTypeInfo();
		skinTypeInfo.setName(getString(R.string.female));
		// The id travels to the caller inside the selected item.
		skinTypeInfo.setID(5);
		mSexTypeList.add(skinTypeInfo);

		SexTypeInfo skinTypeInfo1 = new SexTypeInfo();
		skinTypeInfo1.setName(getString(R.string.male));
		skinTypeInfo1.setID(10);
		mSexTypeList.add(skinTypeInfo1);

		// 设置适配器
		if (mMyListView != null) {
			// The adapter holds this same list object, so the two items added above are what it
			// shows.
			mMyListView.setVerticalScrollBarEnabled(true); // 设置垂直滚动条是否有效

			// 创建适配器对象，将数据传入适配器
			mMemberSexSelectAdapter = new MemberSexSelectAdapter(this,
					mSexTypeList);
			mMyListView.setAdapter(mMemberSexSelectAdapter);
		}
	}

	@Override
	protected void initListener() {

		// OnItemClickListener监听ListView的点击事件
		// position 表示用户点击的项的位置
		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 根据索引position获取SexTypeInfo类中的信息
				try {
					// Position 0 is the female entry and position 1 the male one, matching the
					// order they were added in initData.
					SexTypeInfo selectedSexTypeInfo = mSexTypeList
							.get(position);

					// 传值给输入界面
					Bundle bundle = new Bundle();
					// The caller reads the chosen item from the result extras under this key; it
					// is stored as a Serializable.
					bundle.putSerializable("selectedSexTypeInfo",
							selectedSexTypeInfo);

					// 创建Intent对象，完成切换
					Intent intent = new Intent();
					intent.putExtras(bundle);
					// 回传Result
					setResult(RESULT_OK, intent);
					// 关闭Activity
					finish();

				} catch (Exception e) {
				}
			}
		});

	}

	@Override
	public void onClick(View btn) {
		super.onClick(btn);

		try {
			switch (btn.getId()) {
			// Only the cancel button is handled here, after the base class has seen the click;
			// exceptions are swallowed.
			case R.id.btn_cancel:
				prevOnClick();
				break;
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with the boolean extra IsFromMode set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle b = new Bundle();
		b.putBoolean("IsFromMode", true);
		intent.putExtras(b);
		startActivity(intent);
	}

}
