/*
 * Shows a member's tags as main-tag groups with their sub-tags in rows of three, lets the user
 * toggle up to ten sub-tags, and submits the chosen IDs. initData reads the member ID and any
 * preselected tag IDs from the launching Intent, then loads the tag catalogue from the shared
 * SNSAssistantContext. It splits the catalogue into main and sub tags, marks the preselected
 * sub-tags, and builds the views. Each click updates mTagIDList and the count badge. The top-right
 * title button sends the list as a comma-separated string, and onRequest hands the reply to
 * mHandler, which closes the page when the save succeeds.
 */
package com.arcsoft.baassistant.application.members.impression;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.widget.T;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ConsumerTagInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签编辑页面
 */

public class SelectImpressionActivity extends BaseActivity implements View.OnClickListener, OnRequestListener {

	private static final String TAG = SelectImpressionActivity.class.getSimpleName();
	private SNSAssistantContext mSNSAssistantContext;
	/**
	 * Main tags, whose IDs are below 100.
	 */
	private List<ConsumerTagInfo> mBTaginfos = new ArrayList<ConsumerTagInfo>();
	/**
	 * Sub-tags, whose IDs are 100 or more; each one's isSelected flag mirrors whether its ID is in
	 * mTagIDList.
	 */
	private List<ConsumerTagInfo> mSTaginfos = new ArrayList<ConsumerTagInfo>();
	private LinearLayout mllImpression; // 展示标签
	private AssistantApplication mApplication;
	/**
	 * Selected sub-tag IDs in the order they were chosen; that order carries into the submitted
	 * string.
	 */
	private List<Integer> mTagIDList = new ArrayList<Integer>();
	private TextView mtvCount; // 展示选择标签数目的控件
	private String mTagID = ""; // 提交的标签ID，逗号分隔
	private int mMemberId; // 消费者id
	private static final int Intent_Member_Detail_From_GroupList = 2011;
	private static final int Intent_Start_Visit_From_GroupList = 2012;

	private Handler mHandler = new Handler() {

		// Re-enables the top-right button found in initView whatever the reply, so the user can
		// submit again after a failure.
		public void handleMessage(android.os.Message msg) {
			mBtnComplete.setClickable(true);
			switch (msg.arg2) {
				// 添加标签
				case 601:
					// Request type 601 is the tag save; only result code 200 counts as success,
					// and success closes the page.
					if (msg.arg1 == 200) {
						T.makeText(getString(R.string.impression_submitted), R.drawable.icon_chenggong).show();
						finish();
					} else {
						T.makeText(getString(R.string.setting_err), R.drawable.icon_shibai).show();
					}
					break;
				default:
					break;
			}

		}
	};

	private View mBtnComplete;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected int getResouceId() {
		return R.layout.impression;
	}

	protected void initView() {
		mBtnComplete = findViewById(R.id.btn_top_right);
		mllImpression = (LinearLayout) findViewById(R.id.ll_in_impression);
		mtvCount = (TextView) findViewById(R.id.tv_count_in_impression);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void initData() {
		try {
			Intent intent = getIntent();
			mMemberId = intent.getIntExtra("MemberID", 0);
			// If this extra is null or empty, mTagIDList stays the empty list built at
			// construction.
			List<Integer> tags = getIntent().getIntegerArrayListExtra("MemberImpression");

			mApplication = (AssistantApplication) getApplication();
			mSNSAssistantContext = mApplication.getAssistantContext();
			List<ConsumerTagInfo> consumerTaginfos = mSNSAssistantContext.getConsumerTagInfos();
			if (consumerTaginfos != null && consumerTaginfos.size() > 0) {
				filterTags(consumerTaginfos);
				if (tags != null && tags.size() > 0) {
					for (Integer id : tags) {
						for (ConsumerTagInfo tagInfo : mSTaginfos) {
							// Marks each sub-tag whose ID appears in the preselected list so
							// displayTags draws it selected.
							if (id == tagInfo.getID()) {
								tagInfo.setIsSelected(true);
							}
						}
					}
					// The Intent's list becomes the live selection, so later clicks add to and
					// remove from it directly.
					mTagIDList = tags;
					setTag(mTagIDList.size());
				}
				displayTags();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 过滤标签，主标签，次标签
	 * 
	 * @param consumerTaginfos
	 */
	private void filterTags(List<ConsumerTagInfo> consumerTaginfos) {
		if (consumerTaginfos != null && consumerTaginfos.size() > 0) {
			for (ConsumerTagInfo tagInfo : consumerTaginfos) {
				// IDs below 100 are main tags, for example 3; everything else is a sub-tag, for
				// example 305.
				if (tagInfo.getID() < 100) {
					mBTaginfos.add(tagInfo);
				} else {
					mSTaginfos.add(tagInfo);
				}
			}
		}
	}

	private void displayTags() {
		// Nothing is drawn unless there is at least one main tag and at least one sub-tag.
		if (mBTaginfos != null && mBTaginfos.size() > 0 && mSTaginfos != null && mSTaginfos.size() > 0) {
			for (ConsumerTagInfo bInfo : mBTaginfos) {
				View outImpression = getLayoutInflater().inflate(R.layout.impression_item, null);
				LinearLayout ll_in_impression = (LinearLayout) outImpression
						.findViewById(R.id.layout_in_impression_item);
				TextView title = (TextView) outImpression.findViewById(R.id.tag_in_impression_item);
				title.setText(bInfo.getName());
				List<ConsumerTagInfo> sTags = getSubList(bInfo.getID());
				int count;
				// Rows of three, rounded up: 7 sub-tags give 7 / 3 = 2 with a remainder, so 3
				// rows, the last holding one tag. A main tag with no sub-tags gets its title and
				// no rows.
				if (sTags.size() % 3 == 0) {
					count = sTags.size() / 3;
				} else {
					count = sTags.size() / 3 + 1;
				}
				// j runs across rows and is only advanced when a slot is filled, so the last row
				// leaves its unused slots at their layout default.
				for (int i = 0, j = 0; i < count; i++) {
					View innerImpression = getLayoutInflater().inflate(R.layout.impression_item_ll, null);
					if (sTags.size() > j) {
						final ConsumerTagInfo tag1 = sTags.get(j++);
						TextView title1 = (TextView) innerImpression.findViewById(R.id.tag1_in_impression_item_ll);
						title1.setText(tag1.getName());
						title1.setVisibility(View.VISIBLE);
						if (tag1.getIsSelected()) {
							title1.setSelected(true);
						}
						title1.setOnClickListener(new View.OnClickListener() {
							ConsumerTagInfo tagInfo = tag1;

							@Override
							public void onClick(View v) {
								// A selected view is being deselected; the (Integer) cast makes
								// List.remove drop the ID by value rather than treat it as an
								// index.
								if (v.isSelected()) {
									mTagIDList.remove((Integer) tagInfo.getID());
									tagInfo.setIsSelected(false);
									v.setSelected(v.isSelected() ? false : true);
									setTag(mTagIDList.size());
								} else {
									// Allows at most ten selections: a tap with ten already chosen
									// shows a warning and changes nothing.
									if (mTagIDList.size() < 10) {
										mTagIDList.add((Integer) tagInfo.getID());
										tagInfo.setIsSelected(true);
										v.setSelected(v.isSelected() ? false : true);
										setTag(mTagIDList.size());
									} else {
										T.makeText(getString(R.string.more_ten), R.drawable.icon_jingshi).show();
									}
								}
							}
						});
					}
					if (sTags.size() > j) {
						final ConsumerTagInfo tag2 = sTags.get(j++);
						TextView title2 = (TextView) innerImpression.findViewById(R.id.tag2_in_impression_item_ll);
						title2.setText(tag2.getName());
						title2.setVisibility(View.VISIBLE);
						if (tag2.getIsSelected()) {
							title2.setSelected(true);
						}
						title2.setOnClickListener(new View.OnClickListener() {
							ConsumerTagInfo tagInfo = tag2;

							@Override
							public void onClick(View v) {
								// Same toggle logic as the first slot, applied to the second tag
								// in the row.
								if (v.isSelected()) {
									mTagIDList.remove((Integer) tagInfo.getID());
									tagInfo.setIsSelected(false);
									v.setSelected(v.isSelected() ? false : true);
									setTag(mTagIDList.size());
								} else {
									if (mTagIDList.size() < 10) {
										mTagIDList.add((Integer) tagInfo.getID());
										tagInfo.setIsSelected(true);
										v.setSelected(v.isSelected() ? false : true);
										setTag(mTagIDList.size());
									} else {
										T.makeText(getString(R.string.more_ten), R.drawable.icon_jingshi).show();
									}
								}
							}
						});
					}
					if (sTags.size() > j) {
						final ConsumerTagInfo tag3 = sTags.get(j++);
						TextView title3 = (TextView) innerImpression.findViewById(R.id.tag3_in_impression_item_ll);
						title3.setText(tag3.getName());
						title3.setVisibility(View.VISIBLE);
						if (tag3.getIsSelected()) {
							title3.setSelected(true);
						}
						title3.setOnClickListener(new View.OnClickListener() {
							ConsumerTagInfo tagInfo = tag3;

							@Override
							public void onClick(View v) {
								// Same toggle logic as the first slot, applied to the third tag in
								// the row.
								if (v.isSelected()) {
									mTagIDList.remove((Integer) tagInfo.getID());
									tagInfo.setIsSelected(false);
									v.setSelected(v.isSelected() ? false : true);
									setTag(mTagIDList.size());
								} else {
									if (mTagIDList.size() < 10) {
										mTagIDList.add((Integer) tagInfo.getID());
										tagInfo.setIsSelected(true);
										v.setSelected(v.isSelected() ? false : true);
										setTag(mTagIDList.size());
									} else {
										T.makeText(getString(R.string.more_ten), R.drawable.icon_jingshi).show();
									}
								}
							}
						});
					}

					ll_in_impression.addView(innerImpression);
				}
				mllImpression.addView(outImpression);
			}
		}
	}

	/**
	 * Collects the sub-tags of one main tag by integer division of their IDs, so sub-tags 301 and
	 * 305 both belong to main tag 3.
	 */
	private List<ConsumerTagInfo> getSubList(int id) {
		List<ConsumerTagInfo> tags = new ArrayList<ConsumerTagInfo>();
		for (ConsumerTagInfo info : mSTaginfos) {
			if (info.getID() / 100 == id) {
				tags.add(info);
			}
		}
		return tags;
	}

	protected void initListener() {
	}

    @Override
    protected void onTitleLeftBtnClick(View v) {
        // Reports RESULT_OK with an empty Intent before leaving through prevOnClick.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        prevOnClick();
    }

    @Override
    protected void onTitleRightBtnClick(View v) {
            // Disables the button until mHandler receives the reply, so a second tap cannot send a
            // duplicate request.
            v.setClickable(false);
            if (mTagIDList != null && mTagIDList.size() > 0) {
                mTagID = "";
                // Joins IDs with commas and no trailing separator: [305, 112] becomes "305,112".
                for (Integer id : mTagIDList) {
                    if (!mTagID.equals("")) {
                        mTagID = mTagID + "," + id.toString();
                    } else {
                        mTagID = mTagID + id.toString();
                    }
                }
                String mTagID = this.mTagID;
                mSNSAssistantContext.requestSetConsumerTag(this, mMemberId, mTagID);
            } else {
                // With nothing selected, an empty string is sent, so the save clears the member's
                // tags.
                mSNSAssistantContext.requestSetConsumerTag(this, mMemberId, "");
                mTagID = "";
            }

    }
    
	@Override
	public void onRequest(int result, int requestType, int requestId, Object obj) {
		// checkExpired runs on each reply before it is forwarded.
		checkExpired(obj);
		Message msg = new Message();
		msg.arg1 = result;
		msg.arg2 = requestType;
		msg.obj = obj;
		// Packs result and request type into arg1 and arg2 so the UI work happens in mHandler, on
		// the thread that created it.
		mHandler.sendMessage(msg);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		// Opens MainActivity with IsFromMode set to true.
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	/**
	 * Shows the selection count on the badge and hides it at zero; mtvCount is null until initView
	 * has run, and the check skips the update then.
	 */
	public void setTag(int newindex) {
		if (mtvCount != null) {
			if (newindex == 0) {
				mtvCount.setVisibility(View.INVISIBLE);
			} else {
				mtvCount.setText(Integer.toString(newindex));
				mtvCount.setVisibility(View.VISIBLE);
				scaleBigView(mtvCount, newindex);
			}
		}
	}

	public void scaleBigView(View view, int newindex) {
		if (view != null) {
			AnimationSet animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnimation;
			AlphaAnimation alphaAnimation;
			// The first selection grows the badge from 10% size and 20% opacity, and later ones
			// from 50% of both. Each runs for 1000 ms, scaling about the badge's centre.
			if (1 == newindex) {
				scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
			} else {
				scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			}
			scaleAnimation.setDuration(1000);
			animationSet.addAnimation(scaleAnimation);
			alphaAnimation.setDuration(1000);
			animationSet.addAnimation(alphaAnimation);
			view.startAnimation(animationSet);
		}
	}

}
