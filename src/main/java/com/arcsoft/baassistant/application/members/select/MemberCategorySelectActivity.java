/*
 * Lets the user pick a member category and returns it to the caller as a result. initData takes
 * the consumer types from the dictionary cached in the assistant context, or starts a dictionary
 * request when none is cached. The response arrives in onRequest, is forwarded to myHandler as a
 * message with what 104, and is stored in mFindDictionaryRes. Tapping a row puts the chosen
 * ConsumerTypeInfo under "selectedConsumerTypeInfo", sets RESULT_OK and finishes. When no
 * dictionary is cached, the adapter starts with a null list and shows no rows.
 */
package com.arcsoft.baassistant.application.members.select;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerTypeInfo;
import com.engine.res.FindDictionaryRes;

import java.util.List;

/**
 * 会员分类选择界面
 */
public class MemberCategorySelectActivity extends BaseActivity implements
		OnRequestListener {

	// *********************** 成员变量定义区 **************************
	/**
	 * 数据列表ListView
	 */
	private ListView mMyListView = null;

	/**
	 * 字典响应对象
	 */
	private FindDictionaryRes mFindDictionaryRes = null;

	/**
	 * 字典请求序列ID
	 */
	private int mRequestDictionaryId = 0;

	/**
	 * ConsumerTypeInfo对象列表
	 */
	private List<ConsumerTypeInfo> mConsumerTypeInfoList = null;

	/**
	 * 自定义的列表适配器
	 */
	private MemberCategorySelectAdapter mMemberCategorySelectAdapter = null;

	/**
	 * Assistant业务全局上下文对象
	 */
	private SNSAssistantContext mSNSAssistantContext = null;

	/**
	 * 全局assistant
	 */
	private AssistantApplication mApplication = null;

	/**
	 * Handler消息处理
	 */
	private Handler myHandler = new Handler() {
		// onRequest hands responses to this method as messages instead of writing the fields
		// itself; exceptions are swallowed.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// 字典响应回来时
				case 104: {
					// 获取字典数据
					mFindDictionaryRes = (FindDictionaryRes) msg.obj;
					if (mFindDictionaryRes != null) {
					}
				}
					break;

				}

			} catch (Exception e) {
			}
		}
	};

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
		setTitle(R.string.member_cart_category);

		// 获取SNS助手业务全局上下文对象
		mApplication = (AssistantApplication) this.getApplication();
		mSNSAssistantContext = mApplication.getAssistantContext();

		// 验证是否字典已下载
		mFindDictionaryRes = mSNSAssistantContext.getDictionary();
		// A request is sent only when nothing is cached and no request id is held yet, so a
		// repeated initData call does not send a second one.
		if (mFindDictionaryRes == null) {
			// 发起查询字典请求
			if (mRequestDictionaryId == 0) {
				mRequestDictionaryId = mSNSAssistantContext
						.requestDictionary(this);
			}
		} else {
			// With a cached dictionary, the list is ready before the adapter is built below.
			mConsumerTypeInfoList = mFindDictionaryRes.getConsumerType();
		}

		// 设置适配器
		if (mMyListView != null) {
			mMyListView.setVerticalScrollBarEnabled(true); // 设置垂直滚动条是否有效

			// 创建适配器对象，将所查询到的数据传入适配器
			mMemberCategorySelectAdapter = new MemberCategorySelectAdapter(
					this, mConsumerTypeInfoList);
			// The adapter keeps a reference back to this activity.
			mMemberCategorySelectAdapter.setParentActivity(this);

			mMyListView.setAdapter(mMemberCategorySelectAdapter);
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
				// 根据索引position获取ConsumerTypeInfo类中的信息
				try {
					// position indexes mConsumerTypeInfoList directly; if that list is null or too
					// short, the exception is swallowed and the screen stays open.
					ConsumerTypeInfo selectedConsumerTypeInfo = mConsumerTypeInfoList
							.get(position);

					// 传值给输入界面
					Bundle bundle = new Bundle();
					// The caller reads the chosen item from the result extras under this key; it
					// is stored as a Serializable.
					bundle.putSerializable("selectedConsumerTypeInfo",
							selectedConsumerTypeInfo);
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
			// Only the cancel button is handled here, through prevOnClick, after the base class
			// has seen the click.
			switch (btn.getId()) {
			case R.id.btn_cancel:
				prevOnClick();
				break;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		// Only results equal to 200 with request code 104 are forwarded; the result code goes in
		// arg1 and the response object in obj.
		if (200 == result && myHandler != null) {
			// 查询字典响应
			if (requestCode == 104) {

				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestCode;
				newMessage.obj = obj;
				myHandler.sendMessage(newMessage);
			}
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
