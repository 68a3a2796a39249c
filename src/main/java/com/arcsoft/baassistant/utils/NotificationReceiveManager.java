/*
 * Turns push payloads into app actions. Both process methods read the JSON in the bundle's extra
 * field and derive a numeric notice type, plus an optional id, then pass them to every registered
 * listener. processReceiveMessage only notifies listeners through onReceive. processClickMessage
 * first opens the screen that matches the type, then notifies them through onClick. A single
 * shared instance holds the listener list, so listeners added by any caller of getInstance see
 * every later message.
 */
package com.arcsoft.baassistant.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.home.InstockListActivity;
import com.arcsoft.baassistant.application.home.ampInvite.AmpListActivity;
import com.arcsoft.baassistant.application.members.MemberDetailsActivity;
import com.arcsoft.baassistant.application.members.TodayBirthdayActivity;
import com.arcsoft.baassistant.application.mine.CompanyNotifiActivity;
import com.arcsoft.baassistant.application.mine.GetGoodsActivity;
import com.arcsoft.baassistant.application.mine.NotificationDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReceiveManager {

	/**
	 * Boxed codes matched against the payload's numeric "Type" field; AMP_INVITE is the only code
	 * that can also come from the string field "type".
	 */
	public static final Integer SYSTEM_NOTICE = 10;
	public static final Integer COMPANY_NOTICE = 11;

	// 需回访的记录，今天生日提醒
	public static final Integer NEED_VISIT_LIST = 20;

	// 需要入库的商品列表
	public static final Integer NEED_INSTOCK_LIST = 30;
	// 系统出入库情况通知
	public static final Integer NEW_OUT_STOCK = 31;
	public static final Integer NEW_TRANSFER = 32;
	// 在线课程通知
	public static final Integer ONLINE_CLASS = 40;
	// 新会员注册通知
	public static final Integer NEW_MEMBER_REGIST = 50;
	// 指定会员信息
	public static final Integer MEMBER_DETAIL = 55;

	// 广告邀约通知
	public static final Integer AMP_INVITE = 60;

	// 领取商品列表
	public static final Integer GET_GOODS = 70;

	/**
	 * Overwritten on every getInstance call, so it holds whichever context asked last; the process
	 * methods use their own context argument instead.
	 */
	Context mCtx;

	/**
	 * Created by the first addNotificationListener; while it is null, the process methods notify
	 * nobody.
	 */
	List<OnNotificationListener> mListeners;

	/** singleInstance **/
	public static NotificationReceiveManager mThis;

	private NotificationReceiveManager() {

	}

	public static NotificationReceiveManager getInstance(Context ctx) {
		if (null == mThis) {
			synchronized (NotificationReceiveManager.class) {
				if (null == mThis) {
					mThis = new NotificationReceiveManager();
				}
			}
		}
		mThis.mCtx = ctx;
		return mThis;
	}

	public void processReceiveMessage(Context context, Bundle bundle) {
		Integer type = null;
		Integer id = null;
		JSONObject d = null;
		String exe = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			d = new JSONObject(exe);
			type = d.getInt("Type");
			id = d.getInt("id");
		} catch (Exception e) {
			// Reached when the extra is null or not JSON, or lacks "Type" or "id". A string "type"
			// of "1001" becomes AMP_INVITE. A Type already read before a missing id is kept, so
			// listeners then get that type with a null id.
			try {
				// 解析广告邀约
				d = new JSONObject(exe);
				String _type = d.getString("type");
				if (_type.equals("1001"))
					type = AMP_INVITE;
			} catch (Exception ee) {

			}

		}
		// Nothing is dispatched when no type could be derived, e.g. a payload with neither "Type"
		// nor type "1001".
		if (mListeners != null && type != null) {
			for (OnNotificationListener one : mListeners) {
				one.onReceive(type, id);
			}
		}
	}

	public void addNotificationListener(OnNotificationListener l) {
		if (null == mListeners) {
			mListeners = new ArrayList<OnNotificationListener>();
		}
		mListeners.add(l);
	}

	public void removePushReceiveListener(OnNotificationListener l) {
		if (null != mListeners) {
			mListeners.remove(l);
		}
	}

	/**
	 * Parses the type and id as processReceiveMessage does and also reads an optional "MemberID".
	 * It then starts the activity for the type and finally calls onClick on each listener. Every
	 * Intent gets FLAG_ACTIVITY_NEW_TASK because Android requires it when the context is not an
	 * Activity.
	 */
	public void processClickMessage(Context context, Bundle bundle) {
		Integer type = null;
		Integer id = null;
		JSONObject d;
		String memberId = ""; // 指定会员的信息
		String exe = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			d = new JSONObject(exe);
			type = d.getInt("Type");
			id = d.getInt("id");
		} catch (Exception e) {
			try {
				// 解析广告邀约
				d = new JSONObject(exe);
				String _type = d.getString("type");
				if (_type.equals("1001"))
					type = AMP_INVITE;
			} catch (Exception ee) {

			}
		}
		// Parsed separately, so an absent or unreadable MemberID leaves memberId empty without
		// affecting the type.
		try {
			d = new JSONObject(exe);
			if (d.has("MemberID")) {
				memberId = d.getString("MemberID");
			} else {
				memberId = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 根据 type 做不同处理
		if (type != null) {
			if (type.equals(NEED_VISIT_LIST)) {
				// 今日生日、未进行回访客户
				Intent it = new Intent(context, TodayBirthdayActivity.class);
				it.putExtra("To_Which_Page", "unvisited");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else if (type.equals(NEED_INSTOCK_LIST)) {
				// 待入库商品
				Intent it = new Intent(context, InstockListActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else if (type.equals(AMP_INVITE)) {
				Intent it = new Intent(context, AmpListActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else if (type == COMPANY_NOTICE || type == SYSTEM_NOTICE) {
				// With an id, the detail screen reads it from the application-wide store under
				// "notice_id" and gets a title resource for the notice kind; without one, the
				// notice list opens instead.
				if (id != null) {
					Intent it = new Intent(context,
							NotificationDetailActivity.class);
					AssistantApplication.getAssistantApplication().putData(
							"notice_id", id);
					Bundle mybundle = new Bundle();
					mybundle.putBoolean("IsRefresh", true);
					it.putExtra(
							"notice_title_id",
							type == COMPANY_NOTICE ? R.string.notification
									: R.string.system_notice);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				} else {
					Intent it = new Intent(context,
							CompanyNotifiActivity.class);
					Bundle mybundle = new Bundle();
					mybundle.putBoolean("IsRefresh", true);
					it.putExtras(mybundle);
					AssistantApplication.getAssistantApplication().putData(
							"notice_id", id);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			} else if (type.equals(GET_GOODS)) {
				Intent it = new Intent(context, GetGoodsActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else if (type.equals(MEMBER_DETAIL)) {
				// 指定会员详情
				Intent it = new Intent(context, MemberDetailsActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("MemberID_In_MembersFragment", memberId);
				context.startActivity(it);
			}
		} else {
			if (type == AMP_INVITE) {
				Intent it = new Intent(context, AmpListActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}
		}
		if (mListeners != null && type != null) {
			for (OnNotificationListener one : mListeners) {
				one.onClick(type, id);
			}
		}

	}

	public interface OnNotificationListener {
		public void onReceive(Integer type, Integer id);

		public void onClick(Integer type, Integer id);
	}
}
