/*
 * Shows the member callback terms fetched from the assistant context. initData fires
 * getCallBackTerms(this), and the reply arrives in onRequest. For request code 610, each term is
 * inflated as a row with a coloured label, its type and its content, and appended to the scroll
 * container. An empty list, a non-200 result or a request error reveals the empty-state view
 * instead.
 */
package com.arcsoft.baassistant.application.members;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.utils.EmptyFactory;
import com.engine.SNSAssistantContext;
import com.engine.data.CallBackTerm;
import com.engine.res.GetCallBackTermsRes;

import java.util.List;

public class CallBackTermActivity extends BaseActivity {

	private SNSAssistantContext mSNSAssistantContext;
	
	/**
	 * 列表
	 */
	private LinearLayout mScrollView;
	
	private FrameLayout mEmptyView;
	/**
	 * Label colours for rows. Row i takes COLORS[i % 5], so the sixth row reuses the first colour.
	 */
	private static final int [] COLORS = new int[]{
		-7421883,-627964,-738001,-6498062,-2329698
	};
	
	@Override
	protected int getResouceId() {
		return R.layout.activity_callback_term;
	}

	@Override
	protected void initView() {
		mScrollView = (LinearLayout) findViewById(R.id.scroll_view);
		mEmptyView = (FrameLayout) findViewById(R.id.empty_view);
		// The empty-state content is added once here. Only the response handlers make it visible.
		mEmptyView.addView(EmptyFactory.getInstance(this).getEmptyView(R.drawable.icon_jilu2, R.string.empty_callback_term));
		
	}

	@Override
	protected void initData() {
		AssistantApplication application = (AssistantApplication)getApplication();
		mSNSAssistantContext = application.getAssistantContext();
		mSNSAssistantContext.getCallBackTerms(this);
	} 

	@Override
	protected void initListener() {
		
	}
	@Override
	protected void OnAfterGetCurrentMode() {
		
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId,
			Object object) {
		// The base handler runs first, before any result is inspected.
		super.onRequest(result, requestCode, requestId, object);
		if(result == 200 && object != null){
			switch(requestCode){
			case 610:
				GetCallBackTermsRes res = (GetCallBackTermsRes)object;
				List<CallBackTerm> callBackTerms = res.getCallBackTerms();
				// A null or empty term list is treated as nothing to show.
				if(callBackTerms != null && callBackTerms.size() > 0){
					for(int i = 0 ; i < callBackTerms.size() ; i++){
						CallBackTerm term = callBackTerms.get(i);
						
						// Inflating against the container supplies its layout params. Because
						// attachToRoot is false, the row is attached only by the addView below.
						LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.callback_term_item, mScrollView,false);
						View label = layout.findViewById(R.id.label);
						label.setBackgroundColor(COLORS[i % COLORS.length]);
						TextView title = (TextView) layout.findViewById(R.id.title);
						title.setText(term.getTermsType());
						
						TextView content = (TextView) layout.findViewById(R.id.content);
						content.setText(term.getTermsContent());
						
						mScrollView.addView(layout);
					}
				}else{
					mEmptyView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}else{
			// Any non-200 result, or a 200 with a null object, shows the error and the empty view.
			showError(result);
			mEmptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRequestError(int errno) {
		// Transport-level failures also fall back to the empty view.
		super.onRequestError(errno);
		mEmptyView.setVisibility(View.VISIBLE);
	}
}
