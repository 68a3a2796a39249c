/*
 * Runs an online exam: a plist is downloaded over HTTP on a background thread and parsed into an
 * ExamDetailInfo made of QuestionInfo groups, each holding QuestionDetailInfo items. Items are
 * shown one at a time as radio options, the chosen option indexes and a per-item score are
 * recorded, and the total and an encoded answer string are submitted. With ExamStatus 1 the
 * activity opens in review mode instead: it fetches the stored record and lists correct against
 * chosen answers. The worker thread and the request callbacks report only through mHandler, so
 * every view change runs on the main thread. Navigation shares one cursor: the group index in
 * mExamDetailInfo plus an item index inside each QuestionInfo.
 */
package com.arcsoft.baassistant.application.home.onlinetest;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.ExamDetailInfo;
import com.engine.data.ExamRecordInfo;
import com.engine.data.QuestionDetailInfo;
import com.engine.data.QuestionInfo;
import com.engine.res.FindExamRecordRes;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.False;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.True;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ExamActivity extends BaseActivity implements OnRequestListener {
	
	/**
	 * Message codes handled by mHandler: load failure, item parsed, parse finished, submit
	 * response, show score, and switch to the answer list.
	 */
	private final static int MESSAGE_LOADXML_FAILED = 1101;
	private final static int MESSAGE_PARSEXML_ITEM = 1102;
	private final static int MESSAGE_PARSEXML_COMPLETE = 1103;
	private final static int MESSAGE_SUBMIT       = 1104;
	private final static int MESSAGE_RESULT       = 1105;
	private final static int MESSAGE_BEGIN_ANSWER   = 1106;
	
	/**
	 * Values of mLoadState. LOADEDITEM means the first item is already on screen while the worker
	 * thread is still parsing the rest.
	 */
	private class LoadState  {
		public final static int LOADING = 0;
		public final static int COMPLETE = 1;
		public final static int LOADEDITEM = 2;
		public final static int FAILED = -1;
	}
	
	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
		
	/**
	 * Plist dictionary keys, matched exactly with compareTo against each key of a question group
	 * or item dictionary.
	 */
	private static String TITLE = "Title";
	private static String ITEMS = "Items";
	private static String QUESTION = "Question";
	private static String OPTIONS = "Options";
	private static String ANSWERS = "Answers";
	private static String SINGLESELECT = "SingleSelect";
	private static String SCORES = "Scores";
	private RadioGroup mRadioGroup;
	
	private TextView mTitle;
	private ListView mListView;
	private AnswerAdapter mListAdapter_Answers;
	/**
	 * Rows for the review list; each row is a map keyed by Index, Title, ItemTitle, Item1, Item2
	 * and ItemResult.
	 */
	private ArrayList<HashMap<String, String>> mAnswerAdapter = null;
	
	private RelativeLayout mLoading_layout = null;
	private RelativeLayout mErrors_layout = null;
	private RelativeLayout mQuestions_layout = null;
	private RelativeLayout mAnswers_layout = null;
	private RelativeLayout mMarking_layout = null;
	private RelativeLayout mTesting_layout = null;
	
	private String mRemark = null;
	private String mUrl = null;
	private int mId = 0;
	// 1 means the exam is shown in answer review mode
	private int mState = 0;
	/**
	 * Set by goBack; the loader thread checks it between items and stops parsing once it is true.
	 */
	private boolean isCancel = false;
	/**
	 * True once the user has reached the last item. Controls the submit button and is stored in
	 * the exam through setIsReview, so a resumed exam keeps it.
	 */
	private boolean isCanReview = false;
	/**
	 * Kept false while ShowQuestion rebuilds the radio buttons, so the checks set by code there
	 * are not recorded as answers.
	 */
	private boolean isDoCheck = false;
	private ExamDetailInfo mExamDetailInfo;
	
	private TextView mQuestionTitle;
	private TextView mResult;
	private TextView mScore;
	
	private TextView mQuestionDetailTitle;
	private Button mBtnBack;
	private Button mBtnLastQuestion;
	private Button mBtnNextQuestion;
	private Button mBtnCheckQuestion;
	private Button mBtnSubmit;
	
	/**
	 * Encoded answers: the option indexes of one item are joined by "$", and items are separated
	 * by ",".
	 */
	private String mAnswer;
	private int mLoadState = LoadState.COMPLETE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate runs, so anything called during it can already read
		// mSNSAssistantContext.
		mApp = (AssistantApplication)getApplication();
		mSNSAssistantContext = mApp.getAssistantContext();
		
		super.onCreate(savedInstanceState);
	}
		
	@Override
	protected int getResouceId() {
		return R.layout.activity_exam;
	}
	
	@Override
	protected void initView(){	
		
		mTitle = (TextView) findViewById(R.id.exam_title);
		
		mListView = (ListView) findViewById(R.id.exam_scroll_answers);
		mQuestions_layout = (RelativeLayout) findViewById(R.id.exam_layout_questions);
		mErrors_layout = (RelativeLayout) findViewById(R.id.exam_layout_errorpromt);
		mLoading_layout = (RelativeLayout) findViewById(R.id.exam_layout_loading);
		
		mQuestionTitle = (TextView) findViewById(R.id.exam_group_title);
		mResult = (TextView) findViewById(R.id.exam_marking_score);
		mScore = (TextView) findViewById(R.id.exam_answer_score);
		
		mQuestionDetailTitle = (TextView) findViewById(R.id.exam_item_questions);
		mRadioGroup = (RadioGroup) findViewById(R.id.exam_radiogroup);
		mBtnLastQuestion= (Button) findViewById(R.id.exam_Button_last);
		mBtnNextQuestion=  (Button) findViewById(R.id.exam_Button_next);
		mBtnCheckQuestion= (Button) findViewById(R.id.exam_Button_check);
		mBtnSubmit= (Button) findViewById(R.id.exam_Button_submit);
		
		mAnswers_layout = (RelativeLayout) findViewById(R.id.exam_layout_answers);
		
		mMarking_layout = (RelativeLayout) findViewById(R.id.exam_marking);
		// The marking layout stays hidden until showResult displays the score.
		if (mMarking_layout != null) mMarking_layout.setVisibility(View.GONE);
	}
	
	@Override
	protected void initData(){
		
		isCancel = false;
		// Starts in the loading view; later the handler or the cached path switches it to
		// questions, answers or errors.
		mLoadState = LoadState.LOADING;
		loadingXML();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		mRemark = bundle.getString("ExamRemark");
		// An empty or missing remark hides the title view instead of showing blank text.
		if (mRemark != null && mRemark.compareTo("") != 0) {
			mTitle.setText(mRemark);
			mTitle.setVisibility(View.VISIBLE);
		}
		else {
			mTitle.setVisibility(View.GONE);
		}
		mUrl = bundle.getString("ExamUrl");
		mId = bundle.getInt("ExamId");

		mState = bundle.getInt("ExamStatus");
		// Review mode shows only the answer list, and the list's row store is created up front.
		if (1 == mState) {
			if (mQuestions_layout != null) mQuestions_layout.setVisibility(View.GONE);
			mAnswerAdapter = new ArrayList<HashMap<String, String>>();
		}
		else {
			if (mAnswers_layout != null) mAnswers_layout.setVisibility(View.GONE);
		}
		
		// Uses the exam cached in the shared context when it has questions; otherwise starts an
		// empty exam with this id and downloads it.
		mExamDetailInfo = mSNSAssistantContext.getExamDetailInfoById(mId);
		if (mExamDetailInfo == null || mExamDetailInfo.getQuestions() == null || mExamDetailInfo.getQuestions().size() <= 0) {
			mExamDetailInfo = new ExamDetailInfo();
			mExamDetailInfo.setID(mId);
			loadandParseXML();
			// A freshly downloaded exam is not reviewable until the user reaches its last item.
			if (1 != mState) {
				isCanReview = false;
				mExamDetailInfo.setIsReview(isCanReview?1:0);
			}
		}
		else {
			// Cached exam: nothing to parse. In exam mode it resumes at the stored group and item
			// positions, restoring the review flag saved with it.
			mLoadState = LoadState.COMPLETE;
			if (1 != mState) {
				isCanReview = mExamDetailInfo.getIsReview() == 1? true:false;
				// gotoCurrent returns false when no question object sits at the stored group
				// index; the exam is then downloaded again with review reset.
				boolean issuccess = gotoCurrent();
				if (true == issuccess) {
					loadXMLsuccess();
				}
				else {
					isCanReview = false;
					mExamDetailInfo.setIsReview(isCanReview?1:0);
					loadandParseXML();
				}
			}
			else {
				showAnswerDetail();
			}
		}
		// The submit button starts visible only when the exam was already reviewable; the radio
		// listener can show it later.
		if (true == isCanReview) {
			mBtnSubmit.setVisibility(View.VISIBLE);
		}
		else {
			mBtnSubmit.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initListener() {
		
		if (mBtnBack != null) mBtnBack.setOnClickListener(this);
		if (mBtnLastQuestion != null)  mBtnLastQuestion.setOnClickListener(this);
		if (mBtnNextQuestion != null)  mBtnNextQuestion.setOnClickListener(this);
		if (mBtnCheckQuestion != null)  mBtnCheckQuestion.setOnClickListener(this);
		if (mBtnSubmit != null)  mBtnSubmit.setOnClickListener(this);
		
		if (mErrors_layout != null) mErrors_layout.setOnClickListener(this);
		
		// Records a selection only while isDoCheck is true, that is after ShowQuestion has
		// finished building the options.
		if (mRadioGroup != null) mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				if (isDoCheck) {
					try {
						// checkedId is the option index, because showQuestionDetail gives each
						// RadioButton the id of its position.
						RadioButton tempButton = (RadioButton)findViewById(checkedId); 
						if (tempButton != null) {
							addAnswer(checkedId);
						}
						if (true == isCanReview) {
							mBtnSubmit.setVisibility(View.VISIBLE);
						}
						// Once an option is picked the user may move on, or use the check button
						// on the last item.
						mBtnNextQuestion.setEnabled(true);
						mBtnCheckQuestion.setEnabled(true);
					}
					catch (Exception e) {
					}
				}
			}
		});
	}
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		
		return false;
	}
	
	@Override
	protected void OnAfterGetCurrentMode() {

		// Returns to MainActivity and marks the launch with IsFromMode so it can tell it was
		// opened from here.
		Intent intent = new Intent(ExamActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back saves progress and sets the result before finishing; returning true keeps the
			// default back handling from running as well.
			goBack();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.exam_Button_last:
			gotoLast();
			break;
		case R.id.exam_Button_next:
			gotoNext();
			break;
		// The check button restarts from the first item so the answers can be gone through again.
		case R.id.exam_Button_check:
			gotoFirst();
			break;
		case R.id.exam_Button_submit:
			submitExam();
			break;
		// Tapping the error prompt retries the download and returns to the loading view.
		case R.id.exam_layout_errorpromt:
			mLoadState = LoadState.LOADING;
			loadandParseXML();
			loadingXML();
			break;
		}
		super.onClick(v);
	}

	private void goBack() {
		// Stops a running loader thread at its next cancel check.
		isCancel = true;
		if (1 != mState) {
			T.makeText(this.getString(R.string.exam_savecurrent), R.drawable.icon_chenggong).show();
		}
		// Saves only when no parse is in progress, so a partly built question list is never
		// written to the shared context.
		if (mExamDetailInfo.getQuestions() != null && LoadState.LOADING != mLoadState && LoadState.LOADEDITEM != mLoadState) {
			mSNSAssistantContext.updateExamDetailInfo(mExamDetailInfo);
		}
		Bundle bundle = new Bundle();
		// Tells the caller the exam id and whether it is now in review mode, which
		// showAnswerDetail sets after a submit.
		bundle.putBoolean("ExamStatus", 1 == mState? true:false);
		bundle.putInt("ExamId",mId);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}
	
	public CustomProgressDialog progressDialog = null;
    
    public void startProgressDialog(String message){
        try {
        	// Reuses an existing dialog; the message is applied only when a new dialog is created.
        	if (progressDialog == null && message != null) {
	        	progressDialog = CustomProgressDialog.createDialog(this);
	            progressDialog.setMessage(message);
        	}
            progressDialog.show();
        }
        catch (Exception e) {
        	if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
        }
    }
    
    public void updateProgressDialog(String message) {
    	
        try {
		    if (message != null && progressDialog != null) {
		    	// The message argument only gates the update; the text set is always the
		    	// exam_marking string.
		    	progressDialog.setMessage(this.getString(R.string.exam_marking));
		    }
        }
        catch (Exception e) {
        	if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
        }
    }
    
    public void stopProgressDialog(){
        try {
		    if (progressDialog != null) {
		    	// Clearing the field makes the next startProgressDialog create a new dialog with
		    	// its own message.
		    	progressDialog.dismiss();
		    	progressDialog = null;
		    }
	    }
	    catch (Exception e) {
	    	if (e != null) Log.d("dialogerr", String.valueOf(e.getMessage()));
	    }
    }
	
	private void loadingXML() {
		
		// Loading view: only the spinner layout is visible.
		if (mErrors_layout != null) mErrors_layout.setVisibility(View.INVISIBLE);
		if (mQuestions_layout != null) mQuestions_layout.setVisibility(View.INVISIBLE);
		if (mAnswers_layout != null) mAnswers_layout.setVisibility(View.INVISIBLE);
		if (mLoading_layout != null) mLoading_layout.setVisibility(View.VISIBLE);
	}
	
	private void loadXMLfailed() {
		
		// Error view: only the retry prompt is visible.
		if (mErrors_layout != null) mErrors_layout.setVisibility(View.VISIBLE);
		if (mAnswers_layout != null) mAnswers_layout.setVisibility(View.INVISIBLE);
		if (mQuestions_layout != null) mQuestions_layout.setVisibility(View.INVISIBLE);
		if (mLoading_layout != null) mLoading_layout.setVisibility(View.INVISIBLE);
	}
	
	private void loadXMLsuccess() {
		
		// Shows the answer list in review mode and the question pager otherwise, and hides the
		// spinner and error prompt.
		if (mErrors_layout != null) mErrors_layout.setVisibility(View.INVISIBLE);
		if (1 == mState) {
			if (mAnswers_layout != null) mAnswers_layout.setVisibility(View.VISIBLE);
			if (mQuestions_layout != null) mQuestions_layout.setVisibility(View.GONE);
		}
		else {
			if (mQuestions_layout != null) mQuestions_layout.setVisibility(View.VISIBLE);
			if (mAnswers_layout != null) mAnswers_layout.setVisibility(View.GONE);
		}
		if (mLoading_layout != null) mLoading_layout.setVisibility(View.INVISIBLE);
	}
	
	private void loadandParseXML() {
		
		// Does nothing after goBack, so leaving the screen does not start a new download.
		if (true != isCancel)
		{
			new Thread() {
	            public void run() {
	        		
				    HttpClient client = new DefaultHttpClient();
				    HttpGet get = new HttpGet(mUrl);
				    HttpResponse response;
				    try {
				        // Fetches mUrl on this worker thread; every result is reported to the UI
				        // through mHandler messages.
				        response = client.execute(get);
				        HttpEntity entity = response.getEntity();
				        InputStream is = entity.getContent();
				        if (is!=null) {
				        
				            PListXMLParser parser = new PListXMLParser();
				            PListXMLHandler handler = new PListXMLHandler();
				            parser.setHandler(handler);
				
				            // A parse error is only printed; the plist read from the handler may
				            // then be missing, the root stays null and the failure message is
				            // sent.
				            try {
								parser.parse(is);
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}

				            Array root = null;
				            try {
				            	
					    		PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
					    		// The root must be an Array of group dictionaries; any other shape
					    		// is caught and treated as a failed load.
					    		root = (Array) actualPList.getRootElement();
				            }
				            catch(Exception e) {
				            	
				            }

				            if (root != null) {
				            	
				            	if (mExamDetailInfo == null) {
				            		mExamDetailInfo = new ExamDetailInfo();
				            	}
				            	// Replaces any existing question list and starts the cursor at the
				            	// first group.
				            	List<QuestionInfo> questionlist = new ArrayList<QuestionInfo>();
				            	mExamDetailInfo.setQuestions(questionlist);
				            	mExamDetailInfo.setIndex(0);
				            	int questionindex = 0;
				            	for (int i = 0; i < root.size(); i++) {
				            		
				            		// On cancel the thread returns without sending
				            		// MESSAGE_PARSEXML_COMPLETE or saving, so mLoadState is left
				            		// as it was.
				            		if (true == isCancel) return;
				        		    Dict examsRoot = (Dict) root.get(i);
				        		    Map<String, PListObject> exams = examsRoot.getConfigMap();
				        		    
				        		    QuestionInfo questions = new QuestionInfo();
				        		    questionlist.add(questions);
				                	
				        		    Iterator<String> iterator = exams.keySet().iterator();
				                	while (iterator.hasNext() && true != isCancel) {
				                		
				                		String s = iterator.next();
				                		// Keys arrive in map order, so Title and Items are handled
				                		// independently whatever their order.
				                		if (s.compareTo(TITLE) == 0) {
				                			
					        			    com.longevitysoft.android.xml.plist.domain.String title = examsRoot.getConfiguration(s);
					        			    questions.setTitle(title.getValue());
				                		}
				                		if (s.compareTo(ITEMS) == 0) {
				                			
					        			    Array questiondetaillist = (Array) examsRoot.getConfigurationArray(s);
					        			    List<QuestionDetailInfo> detail = new ArrayList<QuestionDetailInfo>();
					        			    questions.setDetail(detail);
					        			    questions.setIndex(0);
					        			    for (int k = 0; k < questiondetaillist.size(); k++) {
					        			    	
					        			    	if (true == isCancel) return; 
									        	Dict questiondetail = (Dict) questiondetaillist.get(k);
									        	
									        	detail.add(parseQuestionDetail(questiondetail));
									        	
									        	// questionindex counts items across all groups. From
									        	// the second item on, each one posts
									        	// MESSAGE_PARSEXML_ITEM with the count. The handler
									        	// acts only on the first one it gets while LOADING,
									        	// so the first item appears with Next enabled as
									        	// soon as a second item exists (arg1 2).
									        	questionindex++;
									        	if (questionindex > 1) {
									        		Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_ITEM);
									        		msg.arg1 = questionindex;
					    			    		    mHandler.sendMessage(msg);
									        	}
					        			    }
				                		}
				                	}
				            	}
				            	// With at most one item no progress message was sent, so arg1 0
				            	// shows the single item with neither Last nor Next; for example, a
				            	// one-item exam shows ShowQuestion(false, false).
				            	if (questionindex <= 1) {
				            		Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_ITEM);
				            		msg.arg1 = 0;
	    			    		    mHandler.sendMessage(msg);
				            	}
				    		    // Marks loading complete and caches the parsed exam in the shared
				    		    // context from this thread.
				    		    Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_COMPLETE);
    			    		    mHandler.sendMessage(msg);
    			    		    if (mExamDetailInfo.getQuestions() != null) {
    			    				mSNSAssistantContext.updateExamDetailInfo(mExamDetailInfo);
    			    			}
				            }
				            else {
				            	Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
			    			    mHandler.sendMessage(msg);
				            }
				        }
				        else {
				        	Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
		        		    mHandler.sendMessage(msg);
				        }
				    } catch (ClientProtocolException e) {
				        e.printStackTrace();
				        Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
				        mHandler.sendMessage(msg);
				    } catch (IOException e) {
				        e.printStackTrace();
				        Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
				        mHandler.sendMessage(msg);
				    } finally {
				        // Runs on success and on failure, releasing the connection either way.
				        client.getConnectionManager().shutdown();
				    }
	            }
			}.start();
		}
	}
	
	/**
	 * Builds one item from its dictionary: the title, the option texts, the correct answers, the
	 * single-select flag and the score. Any exception, such as a value of the wrong plist type,
	 * stops the key loop and returns what was filled so far.
	 */
	private QuestionDetailInfo parseQuestionDetail(Dict questiondetail) {
		
    	QuestionDetailInfo detailinfo = new QuestionDetailInfo();
		try {
        	Map<String, PListObject> detailMap = questiondetail.getConfigMap();
        	
        	Iterator<String> iterator1 = detailMap.keySet().iterator();
        	while (iterator1.hasNext()) {
        		
        		String s = iterator1.next();
        		if (s.compareTo(QUESTION) == 0) {
        			
    			    com.longevitysoft.android.xml.plist.domain.String title = questiondetail.getConfiguration(s);
    			    detailinfo.setTitle(title.getValue());
        		}
        		if (s.compareTo(OPTIONS) == 0) {
        			
    			    Array questiondetaillist = (Array) questiondetail.getConfigurationArray(s);
    			    List<String> items = new ArrayList<String>();
    			    for (int k = 0; k < questiondetaillist.size(); k++) {
    			    	
    		        	com.longevitysoft.android.xml.plist.domain.String item = (com.longevitysoft.android.xml.plist.domain.String) questiondetaillist.get(k);
    		        	if (item != null) {
    		        		items.add(item.getValue());
    		        	}
    			    }
    			    detailinfo.setQuestionitems(items);
        		}
        		// Correct answers are stored as option text, not as indexes; addAnswer compares
        		// them with the text of the chosen options.
        		if (s.compareTo(ANSWERS) == 0) {
        			
    			    Array answerlist = (Array) questiondetail.getConfigurationArray(s);
    			    List<String> answers = new ArrayList<String>();
    			    for (int k = 0; k < answerlist.size(); k++) {
    			    	
    		        	com.longevitysoft.android.xml.plist.domain.String answer = (com.longevitysoft.android.xml.plist.domain.String) answerlist.get(k);
    		        	if (answer != null) {
    		        		answers.add(answer.getValue());
    		        	}
    			    }
    			    detailinfo.setAnswers(answers);
        		}
         		if (s.compareTo(SINGLESELECT) == 0){
         			
    			    detailinfo.setIsSingleSelect(getSingleSelect(questiondetail, s));
        		}
        		if (s.compareTo(SCORES) == 0) {
        			
    			    com.longevitysoft.android.xml.plist.domain.Integer score = questiondetail.getConfigurationInteger(s);
    			    detailinfo.setScore(score.getValue());
        		}
        	}
		} catch (Exception e) {}
		return detailinfo;
	}
	
	/**
	 * A plist boolean is either a True or a False object. Each cast is tried in turn and the one
	 * that does not match throws and is ignored, so the result comes from whichever matched, and
	 * false when neither did.
	 */
	private boolean getSingleSelect(Dict questiondetail, String key) {
		
		boolean isSingleselect = false;
		try {
			True issingle = (True) questiondetail.getConfigurationObject(key);
			isSingleselect = issingle.getValue();
		}
		catch (Exception e) {
			
		}
		try {
			False issingle = (False) questiondetail.getConfigurationObject(key);
			isSingleselect = issingle.getValue();
		}
		catch (Exception e) {
			
		}
		return isSingleselect;
	}
	
	/**
	 * Shows the item at the current group and item indexes. hasLast and hasNext decide which
	 * navigation buttons appear; the caller works them out from the cursor.
	 */
	private void ShowQuestion(boolean hasLast, boolean hasNext) {
		
		if (  mExamDetailInfo == null 
		   || mExamDetailInfo.getQuestions() == null) return;
    	try {
	    	if (mExamDetailInfo.getIndex() < mExamDetailInfo.getQuestions().size()) {
	    		QuestionInfo question = mExamDetailInfo.getQuestions().get(mExamDetailInfo.getIndex());
	        	if (question == null) return;
	
	        	if (mQuestionTitle != null)
	        		mQuestionTitle.setText(question.getTitle());
	        	
	    		// Disables answer recording while the options are rebuilt; it is switched back on
	    		// at the end of the try block.
	    		isDoCheck = false;
	        	// On the last item Next becomes the check button, and reaching this point makes
	        	// the exam reviewable and saves that flag.
	        	if (!hasNext) {
	        		if (!isCanReview) {
	        			mBtnCheckQuestion.setEnabled(false);
	        		}
	        		mBtnNextQuestion.setVisibility(View.GONE);
	        		mBtnCheckQuestion.setVisibility(View.VISIBLE);
	        		isCanReview = true;
	        		mExamDetailInfo.setIsReview(!isCanReview?0:1);
	        	}
	        	else {
	        		// Next starts disabled and is enabled by an existing answer in
	        		// showQuestionDetail or by a new selection.
	        		mBtnNextQuestion.setEnabled(false);
	        		mBtnNextQuestion.setVisibility(View.VISIBLE);
	        		mBtnCheckQuestion.setVisibility(View.GONE);
	        	}
	        	if (!hasLast) {
	        		mBtnLastQuestion.setVisibility(View.GONE);
	        	}
	        	else {
	        		mBtnLastQuestion.setVisibility(View.VISIBLE);
	        	}
	        	// An empty group still shows its title but no item.
	        	if (question.getIndex() < question.getDetail().size()){
		        	QuestionDetailInfo detail = question.getDetail().get(question.getIndex());
		        	showQuestionDetail(detail);
	        	}
	    	}
			isDoCheck = true;
    	}
    	catch (Exception e) {
    		
    	}
	}
	
	/**
	 * Rebuilds the RadioGroup for one item and pre-checks the options already chosen, so returning
	 * to an item shows its earlier answer.
	 */
	private void showQuestionDetail(QuestionDetailInfo detail) {
		
		if(detail != null) {
			
			if (mQuestionDetailTitle != null)
				mQuestionDetailTitle.setText(detail.getTitle());
			
			if ( detail.getQuestionitems() != null
			   && mRadioGroup != null) {
				
				// Clearing the check before removing the buttons resets the group's selection
				// along with its children.
				mRadioGroup.clearCheck();
				mRadioGroup.removeAllViews();
				
				for (int i = 0; i < detail.getQuestionitems().size(); i++) {
					
					boolean isanswer= false;
					if (detail.getActualAnswers() != null) {
						for (int j = 0; j < detail.getActualAnswers().size(); j++) {
							if(detail.getActualAnswers().get(j) == i) {
								isanswer = true;
							}
						}
					}
					
					RadioButton tempButton = new RadioButton(this);

					// The view id equals the option index, which is how onCheckedChanged passes
					// the index to addAnswer.
					tempButton.setId(i);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int px = CommonUtils.Dp2Px(this, 5);
                    params.setMargins(px, 0, 0, 0);
					tempButton.setLayoutParams(params);
					
					Drawable img = getResources().getDrawable ( R.drawable.questiondetail_radiobutton_selector);
                    px = CommonUtils.Dp2Px(this, 19);
                    img.setBounds(0, 0, px, px);
                    tempButton.setCompoundDrawables(img, null, null, null);
                    
                    px = CommonUtils.Dp2Px(this, 5);
                    tempButton.setCompoundDrawablePadding(px);
					tempButton.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
					tempButton.setButtonDrawable(android.R.color.transparent);
					
					tempButton.setText(detail.getQuestionitems().get(i));
					// An item that already has an answer lets the user go on without answering
					// again.
					if (true == isanswer) {
						mBtnNextQuestion.setEnabled(true);
						tempButton.setChecked(true);
					}
					else {
						tempButton.setChecked(false);
					}
					mRadioGroup.addView(tempButton);
				}
			}
		}
	}
	
	/**
	 * Moves one item forward: inside the current group if possible, otherwise to the stored item
	 * index of the next group. It then looks one step further to set hasNext. Example with group
	 * sizes [2,1]: from (0,0) it goes to (0,1) with hasNext true because group 1 exists; from
	 * (0,1) it goes to (1,0) with hasNext false, so the check button appears.
	 */
	private void gotoNext() {
		
		if (  null == mExamDetailInfo 
		   || mExamDetailInfo.getQuestions() == null) return;
		boolean isSuccess = false;
		boolean hasNext = false;
    	while (mExamDetailInfo.getIndex() < mExamDetailInfo.getQuestions().size()) {
    		QuestionInfo question = mExamDetailInfo.getQuestions().get(mExamDetailInfo.getIndex());
        	if (question == null) return;
        	
        	// The first pass advances the item index and sets isSuccess; a second pass only checks
        	// whether another item follows in the same group.
        	while (question.getIndex() < question.getDetail().size()) {
	        	int index = question.getIndex();
	        	if (index >= question.getDetail().size() - 1){
	        		break;
	        	}
	        	if (true == isSuccess) {
	        		hasNext = true;
	        		break;
	        	}
	        	index++;
	        	isSuccess = true;
	        	question.setIndex(index);
        	}
        	if (true == isSuccess && true == hasNext) {
        		break;
        	}
        	// If the move already happened inside the group, a next group only sets hasNext; if
        	// not, the cursor moves into that group and the loop runs once more to look ahead.
        	int index = mExamDetailInfo.getIndex();
        	index++;
        	if (index >= mExamDetailInfo.getQuestions().size()){
        		break;
        	}
        	if (isSuccess) {
        		hasNext = true;
        		break;
        	}
        	else {
        		isSuccess = true;
        		mExamDetailInfo.setIndex(index);
        	}
    	}
    	if (true == isSuccess) {
    		ShowQuestion(true, hasNext);
    	}
    	else if (LoadState.COMPLETE != mLoadState){
    		mLoadState = LoadState.LOADING;
    		loadingXML();
    	}
    	return;
	}
	
	/**
	 * Mirror of gotoNext: steps back one item inside the group, or into the previous group at that
	 * group's stored item index. hasNext is always passed as true because a move back leaves
	 * something ahead. Example with sizes [2,1]: from (1,0) it moves to group 0, whose item index
	 * 1 was left there by gotoNext, giving (0,1) with hasLast true.
	 */
	private void gotoLast() {
		
		boolean isSuccess = false;
		boolean hasLast = false;
    	while (mExamDetailInfo.getIndex() < mExamDetailInfo.getQuestions().size()) {
    		QuestionInfo question = mExamDetailInfo.getQuestions().get(mExamDetailInfo.getIndex());
        	if (question == null) return;
        	// Decrements once; the second decrement only tests whether another item sits before
        	// the new position, which sets hasLast.
        	if (question.getIndex() > 0){
	        	int index = question.getIndex();
	        	if (!isSuccess) {
		        	index--;
			        question.setIndex(index);
			        isSuccess = true;
			        index--;
	        	}
	        	if (index >= 0){
	        		hasLast = true;
	        	}
        	}
        	if (true == isSuccess && true == hasLast) {
        		break;
        	}
        	// If the move happened inside the group, an earlier group only sets hasLast; otherwise
        	// the cursor moves into that group and the loop checks it for a previous item.
        	int index = mExamDetailInfo.getIndex();
        	if (index <= 0){
        		break;
        	}
        	index--;
        	if (isSuccess) {
        		hasLast = true;
        		break;
        	}
        	else
        	{
		        mExamDetailInfo.setIndex(index);
			    isSuccess = true;
        	}
    	}
    	if (true == isSuccess) {
    		ShowQuestion(hasLast, true);
    	}
	}

	/**
	 * Shows the stored position of a resumed exam and works out its neighbours. For example, item
	 * 0 of a group with 3 items has hasLast false and hasNext true from the item indexes. A
	 * missing neighbour inside the group is then looked for in an adjacent non-empty group.
	 */
	private boolean gotoCurrent() {
		
		boolean hasLast = false;
		boolean hasNext = false;
		if (mExamDetailInfo != null && mExamDetailInfo.getQuestions() != null) {
			QuestionInfo question = mExamDetailInfo.getQuestions().get(mExamDetailInfo.getIndex());
	    	if (question != null) {
	        	if (question.getIndex() >= 0){
		        	int index = question.getIndex();
		        	index--;
		        	if (index >= 0){
		        		hasLast = true;
		        	}
		        	index += 2;
		        	if (question.getDetail() != null && index < question.getDetail().size()){
		        		hasNext = true;
		        	}
	        	}
	        	// At the first item of a group there is a Last only if the previous group has
	        	// items.
	        	if (!hasLast) {
		        	int index = mExamDetailInfo.getIndex();
		        	index--;
		        	if (index >= 0){
		            	QuestionInfo question1 = mExamDetailInfo.getQuestions().get(index);
		            	if (question1.getDetail().size() > 0) {
		            		hasLast = true;
		            	}
		        	}
	        	}
	        	// At the last item of a group there is a Next only if the following group has
	        	// items.
	        	if (!hasNext) {
		        	int index = mExamDetailInfo.getIndex();
		        	index++;
		        	if (index < mExamDetailInfo.getQuestions().size()){
		            	QuestionInfo question1 = mExamDetailInfo.getQuestions().get(index);
		            	if (question1.getDetail().size() > 0) {
		            		hasNext = true;
		            	}
		        	}
	        	}
	        	ShowQuestion(hasLast, hasNext);
	        	return true;
	    	}
		}
		return false;
	}
	
	/**
	 * Resets every group's item index and the group index to 0, then shows the first item.
	 */
	private void gotoFirst() {
		
		boolean hasNext = false;
		if (mExamDetailInfo != null && mExamDetailInfo.getQuestions() != null) {
	    	for (int i = 0; i < mExamDetailInfo.getQuestions().size(); i++) {
	    		QuestionInfo question = mExamDetailInfo.getQuestions().get(i);
	        	if (question != null) {
	        		if (question.getDetail() != null) {
	        			// A next item exists if the first group has more than one item or any
	        			// later group has one. For example, sizes [1,0] give no Next, while [1,1]
	        			// do.
	        			if (question.getDetail().size() > 1 || (i > 0 && question.getDetail().size() > 0)) {
	        				hasNext = true;
	        			}
	        		}
		        	question.setIndex(0);
	        	}
	    	}
        	mExamDetailInfo.setIndex(0);
        	ShowQuestion(false, hasNext);
		}
	}
	
	/**
	 * Records the option index for the current item and rescores it. Scoring: 0 without correct
	 * answers, 0 if the count of choices differs from the count of correct answers, otherwise the
	 * full score unless some correct answer text matches no chosen option.
	 */
	private synchronized void addAnswer(int index) {
		
		if (  null == mExamDetailInfo 
		   || mExamDetailInfo.getQuestions() == null) return;
		QuestionInfo question = mExamDetailInfo.getQuestions().get(mExamDetailInfo.getIndex());
    	if (question == null) return;

		QuestionDetailInfo detail = question.getDetail().get(question.getIndex());
		List<Integer> answers = detail.getActualAnswers();
		if (answers == null) {
			answers = new ArrayList<Integer>();
		}
		if (detail.getQuestionitems() != null && index < detail.getQuestionitems().size()) {
			// Single-select items keep only the latest choice; multi-select items append each
			// choice.
			if (true == detail.getIsSingleSelect() && answers.size() > 0) {
				answers.clear();
			}
			answers.add(index);
			detail.setActualAnswers(answers);
			
			if (detail.getAnswers() == null) {
				detail.setActualScore(0);
				return;
			}
			// Example: options [A,B,C] with correct answers ["A","C"]. Choices [0,2] keep the full
			// score, while [0,1] fall to 0 because "C" is not among the chosen texts.
			if (detail.getAnswers().size() != detail.getActualAnswers().size()) {
				detail.setActualScore(0);
			}
			else {
				detail.setActualScore(detail.getScore());
			}
			for (int i = 0; i < detail.getAnswers().size(); i++) {
				String ans = detail.getAnswers().get(i);
				if (ans != null) {
					boolean iscorrect = false;
					for (int j = 0; j < detail.getActualAnswers().size(); j++) {
						int iactualans = detail.getActualAnswers().get(j);
						if (iactualans < detail.getQuestionitems().size()) {
							String actualans = detail.getQuestionitems().get(iactualans);
							if (actualans.compareTo(ans) == 0) {
								iscorrect = true;
								break;
							}
						}
					}
					if (!iscorrect) {
						detail.setActualScore(0);
						break;
					}
				}
			}
		}
	}

	/**
	 * Asks for confirmation; only the OK button marks and submits, and the cancel button has no
	 * listener.
	 */
	private void submitExam() {
		
        try {
        	DialogFactory.getOKDialog(this, 
        													R.string.submit_prompt,
        													new ConfirmDialog.OnConfirmListener() {
								@Override
								public void OnClick(View v) {
									MarkandsubmitExam();
								}
							}).setOnLeftBtn(R.string.cancel, null).show();
        }
        catch (Exception e) {
        	
        }
	}
	
	/**
	 * Adds up the scores of answered items and encodes their choices. Example: two answered items
	 * with choices [1] and [0,2] give "1,0$2" after the trailing comma is dropped. Items with no
	 * answers add nothing to the string.
	 */
	private void MarkandsubmitExam () {
		
		if (  null == mExamDetailInfo 
		   || mExamDetailInfo.getQuestions() == null) 
			return;
		int score = 0;
		String answer = new String();
    	for (int i = 0; i < mExamDetailInfo.getQuestions().size(); i++) {
    		
    		QuestionInfo question = mExamDetailInfo.getQuestions().get(i);
        	if (question != null) {
        		for (int j = 0; j < question.getDetail().size(); j++) {
	        		QuestionDetailInfo detail = question.getDetail().get(j);
	        		if (detail != null && detail.getActualAnswers() != null) {
	        			score += detail.getActualScore();
	        			for (int k = 0; k < detail.getActualAnswers().size(); k++) {
	        				
	        				// "$" separates the option indexes of one item; "," closes each
	        				// answered item.
	        				if (k != 0) {
	        					answer += "$";
	        				}
	        				answer += String.valueOf(detail.getActualAnswers().get(k));
	        			}
        				answer += ",";
	        		}
        		}
        	}
    	}
    	// drop the trailing comma
    	if (answer.length() > 0) {
    		answer = answer.substring(0, answer.length() - 1);
    	}
    	mExamDetailInfo.setResult(score);
    	mAnswer = answer;
    	// The result is cached before the network check, so the mark survives even when submitting
    	// is impossible.
    	if (mExamDetailInfo.getQuestions() != null) {
			mSNSAssistantContext.updateExamDetailInfo(mExamDetailInfo);
		}
    	if (!AssistantApplication.isConnect(this)) {
    		try {
    			T.makeText(this.getString(R.string.networkerr), R.drawable.icon_shibai).show();
    		}catch (Exception e) {
			}
			return;
		}
        else {
        	startProgressDialog(this.getString(R.string.exam_submiting));
        	// The response comes back through onRequest as request code 508, which becomes
        	// MESSAGE_SUBMIT.
        	mSNSAssistantContext.requestSubmitExamAnswer(this, mId, score, answer);
        }
	}
	
	/**
	 * Created on the main thread, so messages from the loader thread and from onRequest are
	 * handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case MESSAGE_LOADXML_FAILED:
					
					mLoadState = LoadState.FAILED;
					loadXMLfailed();
					break;
				case MESSAGE_PARSEXML_ITEM: {
					
					// Acts only on the first item message of a load while in exam mode; switching
					// to LOADEDITEM makes later item messages do nothing.
					if (1 != mState && mLoadState == LoadState.LOADING) {
						
						mLoadState = LoadState.LOADEDITEM;
						loadXMLsuccess();
						int next = msg.arg1;
		    			// arg1 0 means a single item; 2 is the first notice of an initial load; a
		    			// larger count means gotoNext was waiting, so both Last and Next are
		    			// shown.
		    			if (next == 0) {
		    				ShowQuestion(false, false);
		    			}
		    			else if (next == 2){
		    				ShowQuestion(false, true);
		    			}
		    			else {
		    				ShowQuestion(true, true);
		    			}
					}
					break;
				}
				case MESSAGE_PARSEXML_COMPLETE:
					
					mLoadState = LoadState.COMPLETE;
					if (1 == mState){
						// In review mode the parsed questions are paired with the stored record,
						// which arrives as the 509 message.
						mSNSAssistantContext.requestExamRecord(ExamActivity.this, mId);
					}
					break;
				case MESSAGE_SUBMIT:
				{
					int result = msg.arg1;
					// arg1 holds the result passed to onRequest; only 200 counts as a successful
					// submit.
					if (200 != result) {
						try {
							DialogFactory.getOKDialog(ExamActivity.this, 
				                    							R.string.submit_error_prompt).show();
						}
				        catch (Exception e) {
				        	
				        }
					}
					else {
						
						// In review mode the answer list opens at once; in exam mode the marking
						// dialog is shown for one second before the score.
						if (1 == mState){
							Message newmsg = mHandler.obtainMessage(MESSAGE_BEGIN_ANSWER);
							mHandler.sendMessage(newmsg);
						}
						else {
				        	startProgressDialog(ExamActivity.this.getString(R.string.exam_marking));
				        	new Handler().postDelayed(new Runnable() {
							public void run() {
								Message newmsg = mHandler.obtainMessage(MESSAGE_RESULT);
								mHandler.sendMessage(newmsg);
							       }
							  }, 1000);
						}
					}
					break;
				}
				case 509:{
					// exam record response
					FindExamRecordRes res = (FindExamRecordRes)msg.obj;
					// The first record gives the answer string and score, which are applied to the
					// parsed questions. An empty list leaves the screen as it is, while a missing
					// response or exam shows the error view.
					if (res != null && res.getAnswerList() != null && mExamDetailInfo != null) {
						
						if (res.getAnswerList().size() > 0) {
							
							ExamRecordInfo info = res.getAnswerList().get(0);
							mAnswer = info.getExamAnswer();
							mExamDetailInfo.setResult(info.getScore());
							setAllAnswer();
							showAnswerDetail();
						}
					}
					else {
						Message errormsg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
            		    mHandler.sendMessage(errormsg);
					}
					break;
				}
				// The marking dialog is closed before the score is shown.
				case MESSAGE_RESULT:
					stopProgressDialog();
					showResult();
					break;
				case MESSAGE_BEGIN_ANSWER:
					showAnswerDetail();
					break;
			
			}
		}
	};

	/**
	 * Shows the total in the marking layout, then opens the answer list one second later.
	 */
	private void showResult() {
		
		if (mExamDetailInfo != null) {
		
			mResult.setText(Integer.toString(mExamDetailInfo.getResult()));
		    if (mTesting_layout != null) mTesting_layout.setVisibility(View.GONE);
		    if (mMarking_layout != null) mMarking_layout.setVisibility(View.VISIBLE);
		    new Handler().postDelayed(new Runnable() {
		    	public void run() {
			    	Message msg = mHandler.obtainMessage(MESSAGE_BEGIN_ANSWER);
				    mHandler.sendMessage(msg);
		    	   }
		    	}, 1000);
		}
	}
	
	/**
	 * Switches to review mode for good: mState becomes 1, so loadXMLsuccess shows the answer list
	 * and goBack reports ExamStatus true.
	 */
	private void showAnswerDetail() {
		
		if (mTesting_layout != null) mTesting_layout.setVisibility(View.VISIBLE);
	    if (mMarking_layout != null) mMarking_layout.setVisibility(View.GONE);
        mState = 1;
		loadXMLsuccess();
        if (mExamDetailInfo == null) {
            Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
		    mHandler.sendMessage(msg);
        }
        else {
        	if (mScore != null) {
        		mScore.setText(Integer.toString(mExamDetailInfo.getResult()));
        	}
        	setAdapterInfo();
        }
	}
	
	/**
	 * Splits mAnswer on commas and gives each segment, in order, to the next non-null item across
	 * all groups, adding the parsed index to its chosen answers. Example: "1,2" gives the first
	 * item choice 1 and the second choice 2. A segment that fails to parse is skipped.
	 */
	private void setAllAnswer() {
		
		if (  null == mExamDetailInfo 
		   || mExamDetailInfo.getQuestions() == null
		   || mAnswer == null) return;
		
		int start = 0;
    	for (int i = 0; i < mExamDetailInfo.getQuestions().size(); i++) {
    		
    		QuestionInfo question = mExamDetailInfo.getQuestions().get(i);
        	if (question != null && question.getDetail() != null) {
        		for (int j = 0; j < question.getDetail().size(); j++) {
	        		QuestionDetailInfo detail = question.getDetail().get(j);
	        		if (detail != null) {
				    	try {
				    		int end = mAnswer.indexOf(",", start);
				    		// When no comma remains, indexOf returns -1, so the last segment runs
				    		// to the end of the string.
				    		if (end <= start -1) {
					    		end = mAnswer.length();
				    		}
				    		String a = mAnswer.substring(start, end);
				    		start = end + 1;
				    		if (a != null) {
					        	List<Integer> as = detail.getActualAnswers();
					        	if (as == null) {
					        		as = new ArrayList<Integer>();
					        	}
					        	as.add(Integer.parseInt(a));
								detail.setActualAnswers(as);
				    		}
				    	}
				    	catch (Exception e) {
				    		
				    	}
	        		}
        		}
        	}
    	}
	}
	
	/**
	 * Flattens the exam into list rows: a header row per group, then one row per item with its
	 * title, first correct answer and, when that does not match the first chosen option's text,
	 * the chosen text.
	 */
	private void setAdapterInfo() {
		
		if (  null == mExamDetailInfo 
		   ||mExamDetailInfo.getQuestions() == null) return;
        
        if (mAnswerAdapter == null) {
        	mAnswerAdapter = new ArrayList<HashMap<String, String>>();
        }
        
        mAnswerAdapter.clear();
        
        int k = 0;
        try {
        	for(int i = 0; i < mExamDetailInfo.getQuestions().size(); i++) {
		    	QuestionInfo question = mExamDetailInfo.getQuestions().get(i);
		    	
		    	if (question != null) {
			        // Header rows carry the group position as Index.
			        HashMap<String, String> map = new HashMap<String, String>();
				    map.put("Index", Integer.toString(i));
			        map.put("Title", question.getTitle());
		            
		            mAnswerAdapter.add(k, map);
				    k++;
				    if (question.getDetail() != null) {
						for (int j = 0; j < question.getDetail().size(); j++) {
							QuestionDetailInfo detail = question.getDetail().get(j);
							if (detail != null) {
								HashMap<String, String> map1 = new HashMap<String, String>();
							    // Item rows carry Index "10" and an empty Title.
							    map1.put("Index", Integer.toString(10));
						        map1.put("Title", "");
						        map1.put("ItemTitle", detail.getTitle());
						        boolean hasAnswers = detail.getAnswers() != null && detail.getAnswers().size() > 0;
						        if (hasAnswers) map1.put("Item1", detail.getAnswers().get(0));
				        		// Only the first correct answer and the first choice are compared;
				        		// ItemResult is "1" on a match, or "0" with the chosen text put in
				        		// Item2.
				        		if (hasAnswers && detail.getActualAnswers() != null) {
				        			if (detail.getAnswers().get(0).compareTo(detail.getQuestionitems().get(detail.getActualAnswers().get(0))) == 0) {
				        				map1.put("ItemResult", "1");
				        			}
				        			else {
				        				map1.put("ItemResult", "0");
								        map1.put("Item2", detail.getQuestionitems().get(detail.getActualAnswers().get(0)));
				        			}
				        		}
					            mAnswerAdapter.add(k, map1);
							    k++;
							}
						}
				    }
		    	}
	        }
        } 
        catch (Exception e) {
        	
        }
        // An exception stops the loop early, but the rows built so far are still shown.
        mListAdapter_Answers = new AnswerAdapter(this, mAnswerAdapter,
                R.layout.answer_detail,
                new String[] {"Title", "ItemTitle", "Item1", "Item2"},
                new int[] {R.id.answerdetail_title, R.id.answerdetail_content_title, R.id.answerdetail_content_item3,R.id.answerdetail_content_item4});
 	   
        mListView.setAdapter(mListAdapter_Answers);
	}
	
	/**
	 * Callback for both requests made here; it closes the progress dialog and forwards the result
	 * and payload to mHandler.
	 */
	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {
		
		stopProgressDialog();
		if (mHandler != null) {
			// Any request code other than 508 or 509 is also handled as MESSAGE_SUBMIT.
			Message msg = mHandler.obtainMessage(MESSAGE_SUBMIT);
			// 508: submit exam answer, 509: find exam record
			if (508 == requestCode) {
				msg = mHandler.obtainMessage(MESSAGE_SUBMIT);
			}
			else if (509 == requestCode) {
				msg = mHandler.obtainMessage(509);
			}
			
			msg.arg1 = result;
			msg.obj = obj;
			mHandler.sendMessage(msg);
		}
	}
}
