/*
 * Lets the user find a cart member by typing or submitting digits, and returns the chosen one to
 * the caller. initData preloads the member whose id came in "MemberId" from the local cache.
 * Typing sends remote searches gated by isSearch. Replies with code 309 rebuild the row maps
 * shared with SearchMemberAdapter. Tapping a row returns MemberId, MemberName and MemberCode with
 * RESULT_OK and closes the screen.
 */
package com.arcsoft.baassistant.application.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTypeInfo;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindConsumersRes;
import com.engine.res.FindDictionaryRes;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 购物车搜索会员界面
 */
public class SearchMemberActivity extends Activity implements OnRequestListener{
	
	private AssistantApplication mApp;
	private Button mBtnCancel;
	private ClearEditText mTVSearch;
	private ListView mListView;
	private SearchMemberAdapter mAdapter;
	//适配器数据	
	private ArrayList<HashMap<String, String>> mAdapterInfo = null;
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * While true, text changes send no new request. It is reset when a 309 response is
	 * handled or not 200, setAdapterInfo finishes or onRequestError is called.
	 */
	private boolean isSearch=false;
	/** Text of the last search sent from the text watcher. */
	private String mSearchText = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResouceId());		
        
        // Order matters: initData needs mListView from initView, and initListener uses mAdapter
        // from initData.
        initView();
        initData();
        initListener();
	}
	
	/**
	 * 获取布局id
	 */
	protected int getResouceId(){
		return R.layout.activity_search_member; 
	}
	
	/**
	 * 初始化控件
	 */
	protected void initView(){
		mTVSearch = (ClearEditText)this.findViewById(R.id.searchmember_btn_input);
		// Shows a numeric keyboard without turning the field into a number-only filter.
		mTVSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		mListView = (ListView)this.findViewById(R.id.searchmember_resultlist);
		mBtnCancel = (Button)this.findViewById(R.id.searchmember_btn_cancel);
	}
	
	/**
	 * 初始化数据
	 */
	protected void initData(){
        mApp = (AssistantApplication)getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		mAdapterInfo = new ArrayList<HashMap<String,String>>(); 
		//查询会员
		FindConsumersDetailRes SelectedConsumer = null;
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras(); 
        int id = bundle.getInt("MemberId", 0);
        // Only positive ids are looked up; a detail with member id 0 is treated as no member,
        // leaving the list empty.
        if (id > 0) {
        	SelectedConsumer = mSNSAssistantContext.getConsumersDetail(id);
		}       
        if(SelectedConsumer !=null && SelectedConsumer.getMemberID()!=0){
            // 调用HashMap来创建一条列表项
        	HashMap<String, String> map = new HashMap<String, String>();           
            // 将数据存入map中
            //数据Id和项布局子对象的Id对应起来
       		map.put("ItemName", SelectedConsumer.getName());
            
       		if(SelectedConsumer.getMobile() !=null){
       			String mobile = "(" + SelectedConsumer.getMobile() + ")";
           		// Masks the middle of the bracketed number. For example, "(13812345678)" is 13
           		// chars and becomes "(138" + "****" + "5678)". Values of 9 chars or fewer are
           		// shown whole.
           		if ( mobile.length() > 9) {
	           		map.put("ItemMobile",mobile.substring(0, 4) + "****" + mobile.substring(8, mobile.length()));
	           	}else{
	           		map.put("ItemMobile", mobile);
	           	}
       		}
           	map.put("ItemLevel",Integer.toString(SelectedConsumer.getCategory()));
           	map.put("ItemId", Integer.toString(SelectedConsumer.getMemberID()));
           	// MemberCode comes from the extras, not the cached detail. This row sets no
           	// ItemMobileAll, so selecting it returns the name alone.
           	map.put("MemberCode", Integer.toString(bundle.getInt("MemberCode", 0)));
           	mAdapterInfo.add(map);
        }
        // 放入适配器
        mAdapter = new SearchMemberAdapter(this, mAdapterInfo,R.layout.members_item, new String[] {"ItemName", "ItemMobile", "ItemLevel"}, 
        								 new int[] {R.id.title, R.id.mobile, R.id.tv_memberlevel_in_members}); 
      
        // 添加并且显示
        mListView.setAdapter(mAdapter); 
	}
	
	/**
	 * 初始化监听器
	 */
	protected void initListener(){
		//取消
		if(mBtnCancel !=null){
			mBtnCancel.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
		}
		//input edittext
		if(mTVSearch !=null) {
			
			mTVSearch.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					// Only the first non-empty change while no search is pending sends a request.
					// Keys typed while it is pending are sent when its response arrives.
					if(!isSearch && !s.toString().isEmpty()){
						search(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
				
			});
			
			// 自定义软键盘
			mTVSearch.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        	/**
	        	 * 点击输入键触发
	        	 */
	            @Override
	            public boolean onEditorAction(TextView v, int actionId,
	                                          KeyEvent event) {
	                // Fires on the Enter key. This path calls requestConsumers directly without
	                // touching isSearch or mSearchText, then hides the keyboard.
	                if (actionId == EditorInfo.IME_NULL) {// 点击键盘上面的输入键时
	                FlurryAgent.logEvent("MemberSearch_V4.0");
	                if (mTVSearch != null) {
		                String strSearch = mTVSearch.getText().toString();// 从输入框获取字符
		                if (strSearch != null && !strSearch.isEmpty()) {

		                    // 根据搜索框的值查询会员并显示出来
		                    try {
		                    	mSNSAssistantContext.requestConsumers(SearchMemberActivity.this, null, 200, 1,strSearch,"",0);
		                    	
							    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
		                        imm.hideSoftInputFromWindow(mTVSearch.getWindowToken(),0);  
		                        mTVSearch.clearFocus();
		                        
		                    } catch (Exception e) {

		                    }
		                }
	                }
	           
	                }
	                // Returning false lets the editor's default Enter handling still run.
	                return false;
	            }
	        });
		}
		
		//list
		if(mListView !=null){
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
					
					// Returns null for out-of-range positions, in which case the tap is ignored.
					HashMap<String, String> info = mAdapter.getSelectedConsumer(position);
					if(info!=null){
						int id = Integer.parseInt(info.get("ItemId"));
						String nameString = info.get("ItemName");
						String mobileString = info.get("ItemMobileAll");
						if (mobileString == null) {
							mobileString = "";
						}
						int MemberCode = Integer. parseInt(info.get("MemberCode"));
						if (id > 0) {
		                	Intent settlementintent = new Intent();
		                	settlementintent.putExtra("MemberId", id);
		                	// The caller receives the name followed by the unmasked bracketed
		                	// mobile, or the name alone when no mobile was stored.
		                	settlementintent.putExtra("MemberName", nameString+mobileString);
		                	settlementintent.putExtra("MemberCode", MemberCode);
		                    setResult(RESULT_OK,settlementintent);
		                    finish();
		                }				
					}
				}
				
			});
		}
	}
	
	
	/**
	 * 根据查询条件查询出变化的信息
	 * @param SearchText
	 */
	private void setAdapterInfo(String SearchText){
		// Rebuilds rows from the local cache. Empty text searches nothing and clears the rows. A
		// null list from the cache leaves both the rows and isSearch as they were.
		if (SearchText != null) {
			List<ConsumerInfo> list = new ArrayList<ConsumerInfo>();
			if(SearchText.compareTo("") != 0){
				list = mSNSAssistantContext.getConsumersDetailsBySearch(SearchText);
			}
			if(list != null){
				if (mAdapterInfo !=null) {
					mAdapterInfo.clear();
				} else {
					mAdapterInfo = new ArrayList<HashMap<String,String>>();
				}
				// A missing dictionary passes a null type list, which makes the adapter hide the
				// level labels.
				FindDictionaryRes findDictionaryRes = mSNSAssistantContext.getDictionary();
				List<ConsumerTypeInfo> typeinfolist = null;
				if(findDictionaryRes!=null){
					 typeinfolist = findDictionaryRes.getConsumerType();
				}
				
				int size = list.size();
				for(int i = 0; i < size; i++){
					if(list.get(i) != null){
						HashMap<String, String> map = new HashMap<String, String>();           
			            // 将数据存入map中
			            //数据Id和项布局子对象的Id对应起来
			       		map.put("ItemName", list.get(i).getName());
			       		
			       		
			       		if (list.get(i).getMobile() !=null) {
			       			String mobile = "(" + list.get(i).getMobile() + ")";
			       			if ( mobile.length() > 9) {
				           		map.put("ItemMobile",mobile.substring(0, 4) + "****" + mobile.substring(8, mobile.length()));
				           	}else{
				           		map.put("ItemMobile", mobile);
				           	}
			       		}
			           	map.put("ItemLevel",Integer.toString(list.get(i).getCategory()));
			           	map.put("ItemId", Integer.toString(list.get(i).getMemberID()));
			           	mAdapterInfo.add(map);
					}
				}
				mAdapter.setConsumerTypeList(typeinfolist);
				mAdapter.notifyDataSetChanged();
				isSearch=false;
			}	
		}
		
	}
	

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		
		if (result == 200) {
			// Null payloads leave both the rows and isSearch unchanged; non-200 results clear isSearch.
			if (obj != null) {
				switch (requestCode) {
				// 309 is the request code whose reply is a FindConsumersRes; other codes fall
				// through with nothing done.
				case 309:
					FindConsumersRes consumer = (FindConsumersRes)obj;
					List<ConsumerInfo> searchMemberList = consumer.getConsumers();
					
					// Cleared before filling, so an empty result empties the list. The type list
					// is only replaced when there are results.
					mAdapterInfo.clear();
					if (searchMemberList != null && searchMemberList.size() >0) {
						
						FindDictionaryRes findDictionaryRes = mSNSAssistantContext.getDictionary();
						List<ConsumerTypeInfo> typeinfolist = null;
						if(findDictionaryRes!=null){
							 typeinfolist = findDictionaryRes.getConsumerType();
						}
						int size = searchMemberList.size();
						for(int i = 0; i < size; i++){
							
							if(searchMemberList.get(i) != null){
								HashMap<String, String> map = new HashMap<String, String>();           
					            // 将数据存入map中
					            //数据Id和项布局子对象的Id对应起来
					       		map.put("ItemName", searchMemberList.get(i).getName());
					       		if (searchMemberList.get(i).getMobile() !=null) {
					       			String mobile = "(" + searchMemberList.get(i).getMobile() + ")";
					       			if ( mobile.length() > 9) {
						           		map.put("ItemMobile",mobile.substring(0, 4) + "****" + mobile.substring(8, mobile.length()));
						           	}else{
						           		map.put("ItemMobile", mobile);
						           	}
					       			map.put("ItemMobileAll", mobile);
					       		}
					           	map.put("ItemLevel",Integer.toString(searchMemberList.get(i).getCategory()));
					           	map.put("ItemId", Integer.toString(searchMemberList.get(i).getMemberID()));
					           	map.put("MemberCode", Integer.toString(searchMemberList.get(i).getMemberCode()));
					           	mAdapterInfo.add(map);
							}
						}
						mAdapter.setConsumerTypeList(typeinfolist);
					}	
					mAdapter.notifyDataSetChanged();
					isSearch=false;
					if (mTVSearch != null) {
						String text = mTVSearch.getText().toString();
						// Catches keys typed while a request was pending. Typing "1" sends "1";
						// typing "13" before its reply is ignored. When the reply comes, "13"
						// differs from "1" and is sent.
						if (!text.isEmpty() && !text.equals(mSearchText)) {
							search(text);
						}
					}
					break;
				}
			}
		} else {
			isSearch=false;
		}
		
	}

	/** Sends a member search for the text; no other is sent until its answer arrives. */
	private void search(String text) {
		// Set before the request is sent, so text changes made before the reply cannot start a
		// second request.
		isSearch=true;
		mSearchText = text;
		mSNSAssistantContext.requestConsumers(SearchMemberActivity.this, null, 200, 1,text,"",0);
	}

	@Override
	public void onRequestError(int e) {
		// Without this, a failed request would leave isSearch true and block every later typed
		// search.
		isSearch=false;
	}


}
