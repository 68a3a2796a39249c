/*
 * Downloads an exam property list from a URL on a background thread, parses it into ExamDetailInfo
 * questions and reports progress to a listener through a Handler. Callers set an optional
 * ExamDetailInfo and the listener, then call loadandParseXML; setCancel(true) stops the worker at
 * its next check without sending any further message. The root must be an array of dicts, each
 * becoming a QuestionInfo with a Title and Items. Each item dict becomes a QuestionDetailInfo
 * through parseQuestionDetail. The listener receives the shared mExamDetailInfo, which the worker
 * thread keeps filling while messages are delivered.
 */
package com.arcsoft.baassistant.application.home.onlinetest;

import android.os.Handler;
import android.os.Message;

import com.engine.data.ExamDetailInfo;
import com.engine.data.QuestionDetailInfo;
import com.engine.data.QuestionInfo;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class loadAndParseExam {

	// Messages
	private static final int MESSAGE_LOADXML_FAILED = 1101;
	/**
	 * Progress message; arg1 carries the running item count or 0.
	 */
	private static final int MESSAGE_PARSEXML_ITEM = 1102;
	private static final int MESSAGE_PARSEXML_COMPLETE = 1103;

	// fields
	private static String TITLE = "Title";
	private static String ITEMS = "Items";
	private static String QUESTION = "Question";
	private static String OPTIONS = "Options";
	private static String ANSWERS = "Answers";
	private static String SINGLESELECT = "SingleSelect";
	private static String SCORES = "Scores";
	/**
	 * Shared between the worker thread, which fills it, and the Handler, which passes it to the
	 * listener.
	 */
	private ExamDetailInfo mExamDetailInfo; // exam Details
	private OnLoadAndParseStateListener mOnLoadAndParseStateListener; // listener when load XML
	private String mUrl; // url
	/**
	 * The worker checks it before starting, between root entries, between items and between keys.
	 */
	private boolean isCancel = false; // flag of stop

	// Handle Msg
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_LOADXML_FAILED:
				if (mOnLoadAndParseStateListener != null) {
					mOnLoadAndParseStateListener.onLoadFailed(mExamDetailInfo);
				}
				break;
			case MESSAGE_PARSEXML_ITEM:
				if (mOnLoadAndParseStateListener != null) {
					mOnLoadAndParseStateListener.onParseXMLItemSuccess(mExamDetailInfo, msg.arg1);
				}
				break;
			case MESSAGE_PARSEXML_COMPLETE:
				if (mOnLoadAndParseStateListener != null) {
					mOnLoadAndParseStateListener.onParseXMLComplete(mExamDetailInfo);
				}
				break;
			}
		};
	};

	public loadAndParseExam(String url) {
		mUrl = url;
	};

	public void setExamDetailInfo(ExamDetailInfo examDetailInfo) {
		mExamDetailInfo = examDetailInfo;
	}

	public void setOnLoadAndParseStateListener(OnLoadAndParseStateListener l) {
		mOnLoadAndParseStateListener = l;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public void loadandParseXML() {
		// If the load is already cancelled or there is no URL, no thread starts and no message is
		// sent, so the listener hears nothing.
		if (false == isCancel && null != mUrl) {
			// new Thread
			new Thread() {
				public void run() {

					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(mUrl);
					try {
						HttpResponse resp = httpClient.execute(httpGet);
						HttpEntity entity = resp.getEntity();
						InputStream is = entity.getContent();

						// A null stream sends the failed message. Network exceptions below are
						// printed and send the failed message too.
						if (null != is) {
							PListXMLParser parser = new PListXMLParser();
							PListXMLHandler handler = new PListXMLHandler();
							parser.setHandler(handler);
							try {
								// Parse errors are printed and send the failed message.
								parser.parse(is);
							} catch (IllegalStateException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MESSAGE_LOADXML_FAILED);
								return;
							}catch (IOException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MESSAGE_LOADXML_FAILED);
								return;
							} 

							PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();

							// get Root
							Array root = (Array) actualPList.getRootElement();

							// A caller-supplied object is reused, but its question list is
							// replaced and its index is reset to 0.
							if (null == mExamDetailInfo) {
								mExamDetailInfo = new ExamDetailInfo();
							}

							List<QuestionInfo> questionlist = new ArrayList<QuestionInfo>();
							mExamDetailInfo.setQuestions(questionlist);
							mExamDetailInfo.setIndex(0);

							// Counts parsed items across all groups, not per group.
							int questionindex = 0; // message delivery

							for (int i = 0; i < root.size(); i++) {
								// Returning on cancel sends neither a complete nor a failed
								// message.
								if (true == isCancel) {
									return;
								} // if stop

								Dict examsRoot = (Dict) root.get(i);
								Map<String, PListObject> exams = examsRoot.getConfigMap();
								QuestionInfo questions = new QuestionInfo();
								// The group is added before its keys are read, so the listener can
								// see it partly filled.
								questionlist.add(questions);

								Iterator<String> iterator = exams.keySet().iterator();
								// Keys come in map order, so Title and Items are handled in
								// whatever order the map yields them.
								while (iterator.hasNext() && false == isCancel) {
									String s = iterator.next();
									if (s.compareTo(TITLE) == 0) {
										com.longevitysoft.android.xml.plist.domain.String title = (com.longevitysoft.android.xml.plist.domain.String) examsRoot
												.getConfiguration(s);
										questions.setTitle(title.getValue());
									}

									if (s.compareTo(ITEMS) == 0) {
										Array questiondetaillist = (Array) examsRoot.getConfigurationArray(s);
										List<QuestionDetailInfo> details = new ArrayList<QuestionDetailInfo>();
										// The detail list is attached before it is filled, so
										// progress messages see items as they are added.
										questions.setDetail(details);
										questions.setIndex(0);

										for (int k = 0; k < questiondetaillist.size(); k++) {
											if (true == isCancel) {
												return;
											}

											Dict questiondetail = (Dict) questiondetaillist.get(k);
											details.add(parseQuestionDetail(questiondetail));
											// add index
											questionindex++;
											// message delivery
											if (questionindex > 1) {
												Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_ITEM);
												msg.arg1 = questionindex;
												mHandler.sendMessage(msg);
											}
										}

									}
								}
							}// for

							// When at most one item was parsed, a single progress message with
							// arg1 0 is sent. Example: one item sends ITEM(0) and then COMPLETE.
							if (questionindex <= 1) {
								Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_ITEM);
								msg.arg1 = 0;
								mHandler.sendMessage(msg);
							}

							// finish load
							Message msg = mHandler.obtainMessage(MESSAGE_PARSEXML_COMPLETE);
							mHandler.sendMessage(msg);
						} else {
							Message msg = mHandler.obtainMessage(MESSAGE_LOADXML_FAILED);
							mHandler.sendMessage(msg);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MESSAGE_LOADXML_FAILED);
					} catch (IOException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MESSAGE_LOADXML_FAILED);
					} finally {
						// Runs on every path out of the try, including the early returns on cancel
						// or parse failure.
						httpClient.getConnectionManager().shutdown();
					}
				};
			}.start();
		}
	}

	// parse question details
	private QuestionDetailInfo parseQuestionDetail(Dict questiondetail) {
		// Returns this object even if parsing stops part way; fields set before an exception are
		// kept.
		QuestionDetailInfo detailinfo = new QuestionDetailInfo();
		// Any exception (a wrong cast, a missing value) silently ends parsing of this item's
		// remaining keys.
		try {
			Map<String, PListObject> questiondetailmap = questiondetail.getConfigMap();

			Iterator<String> questiondetailiterator = questiondetailmap.keySet().iterator();
			while (questiondetailiterator.hasNext()) {
				String s = questiondetailiterator.next();
				if (s.compareTo(QUESTION) == 0) {
					com.longevitysoft.android.xml.plist.domain.String title = (com.longevitysoft.android.xml.plist.domain.String) questiondetail
							.getConfiguration(s);
					detailinfo.setTitle(title.getValue());
				}
				
				if (s.compareTo(OPTIONS) == 0) {
					Array questiondetaillist = (Array) questiondetail.getConfigurationArray(s);
					List<String> items = new ArrayList<String>();

					for (int k = 0; k < questiondetaillist.size(); k++) {
						com.longevitysoft.android.xml.plist.domain.String item = (com.longevitysoft.android.xml.plist.domain.String) questiondetaillist
								.get(k);
						// Null entries are skipped, so the options list can be shorter than the
						// plist array.
						if (item != null) {
							items.add(item.getValue());
						}
					}
					detailinfo.setQuestionitems(items);
				}

				if (s.compareTo(ANSWERS) == 0) {
					Array answerlist = (Array) questiondetail.getConfigurationArray(s);
					List<String> answers = new ArrayList<String>();

					for (int k = 0; k < answerlist.size(); k++) {
						com.longevitysoft.android.xml.plist.domain.String answer = (com.longevitysoft.android.xml.plist.domain.String) answerlist
								.get(k);
						if (answer != null) {
							answers.add(answer.getValue());
						}
					}
					detailinfo.setAnswers(answers);
				}

				if (s.compareTo(SINGLESELECT) == 0) {
					detailinfo.setIsSingleSelect(getSingleSelect(questiondetail, s));
				}

				if (s.compareTo(SCORES) == 0) {
					com.longevitysoft.android.xml.plist.domain.Integer score = (com.longevitysoft.android.xml.plist.domain.Integer) questiondetail
							.getConfigurationInteger(s);
					detailinfo.setScore(score.getValue());
				}

			}// while
		} catch (Exception e) {
		}
		return detailinfo;
	}

	/**
	 * Plist booleans are separate True and False types, so each cast is tried and a failure is
	 * ignored. Example: a true value passes the first cast, and the second cast throws and leaves
	 * it true. A missing key or another type gives false.
	 */
	private boolean getSingleSelect(Dict questiondetail, String key) {
		boolean isSingleselect = false;
		try {
			True issingle = (True) questiondetail.getConfigurationObject(key);
			isSingleselect = issingle.getValue();
		} catch (Exception e) {
		}
		try {
			False issingle = (False) questiondetail.getConfigurationObject(key);
			isSingleselect = issingle.getValue();
		} catch (Exception e) {
		}
		return isSingleselect;
	}

	/**
	 * Callbacks run on the Handler's thread and receive the shared detail object; count is the
	 * message's arg1.
	 */
	public static interface OnLoadAndParseStateListener {
		void onParseXMLComplete(ExamDetailInfo mExamDetailInfo);

		void onParseXMLItemSuccess(ExamDetailInfo mExamDetailInfo, int count);

		void onLoadFailed(ExamDetailInfo mExamDetailInfo);
	}

}
