/*
 * Sends the app's requests to its back end and keeps the local copies that the screens read. Most
 * public request methods build a param and pass it to request, which queues it on a one-thread
 * executor. There, post adds the session token, staff, store, system and device id, POSTs the JSON
 * to the server address plus the call name, and parses the answer. The listener then hears on the
 * main thread, with the api and request codes. A successful login answer fills the session fields
 * that later requests carry. Product, promotion and sale-hidden fetches run on a separate pool,
 * while the other methods read or replace database tables and in-memory lists.
 */
package com.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.arcsoft.baassistant.application.config.Constant;
import com.engine.data.BrandInfo;
import com.engine.data.ConsumerInfo;
import com.engine.data.ConsumerTagInfo;
import com.engine.data.ExamDetailInfo;
import com.engine.data.ExamInfo;
import com.engine.data.FindProductInfo;
import com.engine.data.FindTargetInfo;
import com.engine.data.InteractiveOrderInfo;
import com.engine.data.NotificationDataModel;
import com.engine.data.OnlineClassInfo;
import com.engine.data.PaySaleBill;
import com.engine.data.ProductInfo;
import com.engine.data.ProductTypeInfo;
import com.engine.data.PromotionInfo;
import com.engine.data.PromotionProductInfo;
import com.engine.data.PropertyListInfo;
import com.engine.data.RecordLog;
import com.engine.data.ReportInfo;
import com.engine.data.SaleOrderInfo;
import com.engine.data.SalesProductInfo;
import com.engine.data.SearchRecordInfo;
import com.engine.data.StockInProduct;
import com.engine.data.StockProduct;
import com.engine.data.SuperMarketOrdersInfo;
import com.engine.data.SuperMarketRefundRecordLogInfo;
import com.engine.data.SuperMarketRefundSaleBillInfo;
import com.engine.data.SuperMarketSaleBillInfo;
import com.engine.data.SuperMarketSaveRecordLogInfo;
import com.engine.database.DatabaseAdapter;
import com.engine.database.TableCallBackConsumersInfo;
import com.engine.database.TableCompeteBrandInfo;
import com.engine.database.TableConsumerInfo;
import com.engine.database.TableConsumerTagInfo;
import com.engine.database.TableCorporationInfo;
import com.engine.database.TableDictionaryInfo;
import com.engine.database.TableDispatchProductsInfo;
import com.engine.database.TableExamDetailInfo;
import com.engine.database.TableInteractiveOrderInfo;
import com.engine.database.TableMaxSalesDetailInfo;
import com.engine.database.TableMessageRecordInfo;
import com.engine.database.TableNoOrderProductsInfo;
import com.engine.database.TableNotificationInfo;
import com.engine.database.TableOnlineClassInfo;
import com.engine.database.TableOnlineTestsInfo;
import com.engine.database.TableOtherStoresInfo;
import com.engine.database.TableProductInfo;
import com.engine.database.TableProductTypeInfo;
import com.engine.database.TablePromotionProductsInfo;
import com.engine.database.TableReckoningProductsInfo;
import com.engine.database.TableReturnProductsInfo;
import com.engine.database.TableSaleOrderInfo;
import com.engine.database.TableSaleTargetInfo;
import com.engine.database.TableSearchRecordsInfo;
import com.engine.param.CommonParam;
import com.engine.param.DefaultPromotionsParam;
import com.engine.param.DispatchSaveParam;
import com.engine.param.GetPromotionsParam;
import com.engine.param.GetPropertyListParam;
import com.engine.param.GetSaleTargetParam;
import com.engine.param.GetSalesDetailParam;
import com.engine.param.GetSalesRankParam;
import com.engine.param.GetShareInfoAndSMSParam;
import com.engine.param.GetSuitDetailParam;
import com.engine.param.GetValidateCodeParam;
import com.engine.param.GetVersionParam;
import com.engine.param.InstockParam;
import com.engine.param.IsBindParam;
import com.engine.param.MobileLoginParam;
import com.engine.param.ModifyPasswordParam;
import com.engine.param.ModifyPhotoParam;
import com.engine.param.NumReturnParam;
import com.engine.param.OperationOrderParam;
import com.engine.param.OutReturnParam;
import com.engine.param.PasswordResetParam;
import com.engine.param.PayOrderParam;
import com.engine.param.PendingOrdersParam;
import com.engine.param.ProductParam;
import com.engine.param.PromotionPriceParam;
import com.engine.param.PromotionsParam;
import com.engine.param.QueryOrderListParam;
import com.engine.param.ReturnParam;
import com.engine.param.RevokeSalesOrderParam;
import com.engine.param.SalesOrderConfirmParam;
import com.engine.param.SetCallBackParam;
import com.engine.param.SetConsumerTagParam;
import com.engine.param.SetMemberExtendTargetParam;
import com.engine.param.SimpleLoginParam;
import com.engine.param.StaffClockParam;
import com.engine.param.StockOrderCancelParam;
import com.engine.param.StockOrderListParam;
import com.engine.param.SubmitExamAnswerParam;
import com.engine.param.SubmitMessageParam;
import com.engine.param.SubmitStockInParam;
import com.engine.param.SubmitStockOrderParam;
import com.engine.param.SuperMarketConfirmOrderParam;
import com.engine.param.SuperMarketOrderListInfoParam;
import com.engine.param.SuperMarketRefundOrderParam;
import com.engine.param.SuperMarketSaveOrderListInfoParam;
import com.engine.param.SuperMarketSaveOrderParam;
import com.engine.param.UpdatePictureParam;
import com.engine.param.UploadBillParam;
import com.engine.res.BindRes;
import com.engine.res.BuildCartRes;
import com.engine.res.CardPayInfoRes;
import com.engine.res.CheckSkinResultRes;
import com.engine.res.CheckValidateCodeRes;
import com.engine.res.ClockListRes;
import com.engine.res.ClockModifyRes;
import com.engine.res.CommonRes;
import com.engine.res.DefaultPromotionsRes;
import com.engine.res.DispatchStoreRes;
import com.engine.res.FeedbackRes;
import com.engine.res.FindAppModeRes;
import com.engine.res.FindBASalesReportRes;
import com.engine.res.FindCallBackListRes;
import com.engine.res.FindCompetitionRes;
import com.engine.res.FindConfigRes;
import com.engine.res.FindConsumerTagsRes;
import com.engine.res.FindConsumersDetailRes;
import com.engine.res.FindConsumersRes;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindDiscountInfoRes;
import com.engine.res.FindEffectProductRes;
import com.engine.res.FindExamRecordRes;
import com.engine.res.FindExamRes;
import com.engine.res.FindInteractiveOrdersRes;
import com.engine.res.FindMaxSalesDetailRes;
import com.engine.res.FindMemberTagRes;
import com.engine.res.FindMessageRecordRes;
import com.engine.res.FindNotificationRes;
import com.engine.res.FindOnlineClassRes;
import com.engine.res.FindOrderListRes;
import com.engine.res.FindProductListRes;
import com.engine.res.FindProductsRes;
import com.engine.res.FindPromotionProductRes;
import com.engine.res.FindPromotionsRes;
import com.engine.res.FindPropertyListRes;
import com.engine.res.FindSaleTargetRes;
import com.engine.res.FindVersionsRes;
import com.engine.res.GetBannerRes;
import com.engine.res.GetCallBackTermsRes;
import com.engine.res.GetGoodsRes;
import com.engine.res.GetMemberExtendDataRes;
import com.engine.res.GetProductSettingRes;
import com.engine.res.GetShareInfoAndSMSRes;
import com.engine.res.GetValidateCodeRes;
import com.engine.res.InstockListRes;
import com.engine.res.IsBindRes;
import com.engine.res.ModifyPhotoRes;
import com.engine.res.NewConsumerRes;
import com.engine.res.NewProductRes;
import com.engine.res.NumReturnRes;
import com.engine.res.PasswordResetRes;
import com.engine.res.PayOrderRes;
import com.engine.res.ProductRes;
import com.engine.res.PromotionPriceRes;
import com.engine.res.ReturnRes;
import com.engine.res.SalesOrderConfirmRes;
import com.engine.res.SimpleLoginRes;
import com.engine.res.StaffClockRes;
import com.engine.res.StockOrderCancelRes;
import com.engine.res.StockOrderListRes;
import com.engine.res.SubmitStockInRes;
import com.engine.res.SubmitStockOrderRes;
import com.engine.res.SuperMarketOrderListRes;
import com.engine.res.SuperMarketSaveOrderListRes;
import com.engine.res.UpdatePictureRes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's one engine: sends the requests to the back end and keeps the cached data (SQLite
 * tables and in-memory lists) that the screens read.
 */
public class SNSAssistantContext
{
	/** System property naming the back end's address. */
	public static final String SERVER_PROPERTY = "baassistant.server";
	/**
	 * Used when the server system property is unset; getServer adds a trailing slash when the
	 * value lacks one, so call names can be appended directly.
	 */
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8089/";
	/** System property naming the short-link service: GET <address>?url=<long> answers {"shorturl":"<short>"}. */
	public static final String SHORT_URL_PROPERTY = "baassistant.shorturl";
	/**
	 * Fallback for the short-link property; setShortURL appends ?url= and the encoded long address
	 * to whichever value applies.
	 */
	public static final String DEFAULT_SHORT_URL = "http://127.0.0.1:8089/shorturl";
	/**
	 * Milliseconds post allows for opening each connection before the attempt throws and the
	 * request counts as failed.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * Milliseconds post allows between reads of an answer; a stalled answer throws and ends in
	 * onRequestError or a sync retry question.
	 */
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Products asked per page by syncProducts; a page holding fewer rows than this ends the pass.
	 * For example, 450 changed products arrive as pages of 200, 200 and 50, and the third page
	 * stops the loop.
	 */
	private static final int PRODUCT_PAGE_SIZE = 200;

	// 商品同步状态
	public boolean IsRequestingAllProducts = false;
	/**
	 * This class only ever sets it to true, in endSync, once a normal product pass ends with state
	 * 0.
	 */
	public boolean IsGetAllProducts = false;
	/**
	 * Inverted sense from IsRequestingAllProducts: true means no removal pass runs.
	 * initDataBase_DisUseProducts clears it to start one and endSync sets it back, so a second
	 * call during a pass returns at once.
	 */
	public boolean IsRemoveProducts = true;
	/**
	 * True from the moment initPromotionList is called until its result, success or failure, has
	 * been handed to the main thread.
	 */
	public boolean IsUpdatingPromotionList = false;

	private final Context mContext;
	/**
	 * One adapter, opened in the constructor and passed to every Table*.Instance() call below.
	 */
	private final DatabaseAdapter mDatabase;
	/**
	 * Used to deliver every listener callback that must reach the UI thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs the long jobs (product syncs, promotion and sale-hidden fetches) beside the request
	 * queue, so a long sync does not hold up ordinary requests.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	/** Requests go out one at a time, so that their answers come back in the order they were asked. */
	private final ExecutorService mRequests = Executors.newSingleThreadExecutor();
	/**
	 * Source of request codes; incrementAndGet makes the first code 1 and keeps codes unique even
	 * when requests are made from several threads.
	 */
	private final AtomicInteger mRequestCode = new AtomicInteger(0);
	/**
	 * Shared by post for building the body and reading the answer, so both use the same Gson
	 * settings.
	 */
	private final Gson mGson = GsonUtil.createGson();
	/**
	 * Created on the first getPageLoader call and reused after that.
	 */
	private PageLoader mPageLoader;

	// 登录会话
	private String mOAuthToken;
	/**
	 * Staff, store and system come from the login answer; post adds staff and store only to
	 * requests that do not already carry their own.
	 */
	private String mStaffID;
	/**
	 * Zero means no login answer yet; post and getBASalesReportByStoreId_Monthly both treat 0 as
	 * unset.
	 */
	private int mStoreID;
	private String mSystem;
	/**
	 * Read from preferences, or created and stored there, in the constructor, so the same id goes
	 * out across launches.
	 */
	private String mDeviceUUID;
	/**
	 * Checked before each product page. It is volatile so that a value set from the UI thread is
	 * seen by the sync's worker thread; once true, any running or later sync ends with state -1
	 * until the flag is set false again.
	 */
	private volatile boolean mCancelTask = false;

	// 内存缓存
	private final List<OnSetAllProductListener> mSetAllProductListeners = new ArrayList<OnSetAllProductListener>();
	/**
	 * Guarded by its own lock, because listeners register from callers while notifyProductDetails
	 * copies the list on the main thread.
	 */
	private final List<OnGetProductDetailListener> mProductDetailListeners = new ArrayList<OnGetProductDetailListener>();
	/**
	 * Only one promotion listener is kept; setting another one replaces it.
	 */
	private OnGetPromotionListener mPromotionListener;
	/**
	 * Members gathered page by page during a sync; addConsumersToDB or updateConsumersToDB writes
	 * the whole list, and only clearConsumers empties it.
	 */
	private final List<ConsumerInfo> mConsumers = new ArrayList<ConsumerInfo>();
	/**
	 * Lazy copy of the member table. Null means the next getConsumers reads the table again, so
	 * each write to that table sets this to null.
	 */
	private List<ConsumerInfo> mConsumersCache;
	/**
	 * Kept list of call-back members; it stays null until it is first read from the table.
	 */
	private List<ConsumerInfo> mCallBackConsumers;
	/** The pages of call-back members gathered by a sync, until updateCallBackConsumers stores them. */
	private final List<ConsumerInfo> mCallBackConsumerPages = new ArrayList<ConsumerInfo>();
	/**
	 * Interactive orders gathered page by page, waiting for addInteractiveOrdersToDB.
	 */
	private final List<InteractiveOrderInfo> mInteractiveOrders = new ArrayList<InteractiveOrderInfo>();
	/**
	 * In-memory copy of the one stored dictionary row; getDictionary fills it lazily.
	 */
	private FindDictionaryRes mDictionary;
	private List<ProductTypeInfo> mProductTypes;
	private List<PropertyListInfo> mPropertyList;
	private List<BrandInfo> mBrands;
	private List<PromotionInfo> mPromotions;
	private List<SuperMarketOrdersInfo> mSuperMarketOrdersInfos;
	/**
	 * Product details by key: "I" plus the product id, or "B" plus the bar code. Both keys point
	 * to the same one-item list.
	 */
	private final Map<String, ArrayList<FindProductInfo>> mProductDetails = new HashMap<String, ArrayList<FindProductInfo>>();
	/**
	 * Sales reports keyed by month number; addBAMonthlyReports fills it and clearDataCache_staffs
	 * empties it.
	 */
	private final Map<Integer, List<ReportInfo>> mMonthlyReports = new HashMap<Integer, List<ReportInfo>>();
	/**
	 * Sales reports keyed by year number, filled and cleared in the same way as the monthly map.
	 */
	private final Map<Integer, List<ReportInfo>> mAnnualReports = new HashMap<Integer, List<ReportInfo>>();
	private boolean mIsAddProduct = false;
	/**
	 * Written on worker threads by initSaleHidden and by requestCompetition's answer hook, and
	 * read by getSaleHidden.
	 */
	private boolean mSaleHidden = false;

	/**
	 * Hears the product sync passes. OnGetProductsFailed, OnSetAllProducts and OnRemoveProducts
	 * are called on the main thread, but OnFinishOnece runs on the sync's worker thread.
	 */
	public interface OnSetAllProductListener
	{
		/** state 0: the product pass is done, syncTime is the time to ask from next time */
		public void OnSetAllProducts(int state, String syncTime, int pageIndex);

		/** state 0: the pass over removed products is done */
		public void OnRemoveProducts(int state, String syncTime, int pageIndex);

		/** one more page of products is stored */
		public void OnFinishOnece(int page);

		/** the pass failed; true asks to try the page again */
		public boolean OnGetProductsFailed(Exception e);
	}

	/**
	 * Told once per initPromotionList, on the main thread, whether the promotion list was
	 * replaced.
	 */
	public interface OnGetPromotionListener
	{
		public void OnGetPromotions(boolean isSuccess);
	}

	/**
	 * Told of each product in a product detail answer, on the main thread, in answer order.
	 */
	public interface OnGetProductDetailListener
	{
		public void OnGetProductDetail(FindProductInfo info);
	}

	/** Work done on the answer off the main thread, before the listener hears of it. */
	private interface OnAnswer<T extends CommonRes>
	{
		/**
		 * Called on the request thread only when the answer's Code is ERROR_NONE, before the
		 * listener is posted, so the listener already sees the state the hook wrote.
		 */
		public void onAnswer(T res);
	}

	/**
	 * Opens the database adapter and loads the device id. On first run it creates a random UUID
	 * and stores it, so every later launch sends the same id.
	 */
	public SNSAssistantContext(Context context)
	{
		mContext = context;
		mDatabase = new DatabaseAdapter(context);
		SharedPreferences sp = context.getSharedPreferences("engine", Context.MODE_PRIVATE);
		mDeviceUUID = sp.getString("DeviceUUID", null);
		if (mDeviceUUID == null) {
			mDeviceUUID = UUID.randomUUID().toString();
			// commit writes synchronously, so the new id is stored before any request can send it.
			sp.edit().putString("DeviceUUID", mDeviceUUID).commit();
		}
	}

	/**
	 * Created on the first call; later calls return the same loader.
	 */
	public PageLoader getPageLoader()
	{
		if (mPageLoader == null)
			mPageLoader = new PageLoader();
		return mPageLoader;
	}

	/**
	 * Sets the flag that product syncs check before each page; it stays set until it is called
	 * again with false.
	 */
	public void setCancelTask(boolean cancel)
	{
		mCancelTask = cancel;
	}

	// ---- 传输 ----

	private static String getServer()
	{
		// The system property overrides the default, and a missing trailing slash is added, so a
		// value ending in "api" becomes "api/" and call names append cleanly.
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		return server.endsWith("/") ? server : server + "/";
	}

	/** Sends one request and reads its answer; throws when either fails. */
	private <T extends CommonRes> T post(String name, CommonParam param, Class<T> resClass) throws Exception
	{
		// Once a login has set the token, it goes on every request sent through post.
		if (mOAuthToken != null)
			param.setOAuthToken(mOAuthToken);
		// the session's staff and store fill in only what the caller did not give
		if (mStaffID != null && !mGson.toJsonTree(param).getAsJsonObject().has("StaffID")
				&& !param.getValues().containsKey("StaffID"))
			param.setStaffID(mStaffID);
		// A nonzero session store fills StoreID only when the caller's put values hold no StoreID
		// key.
		if (mStoreID != 0 && !param.getValues().containsKey("StoreID"))
			param.setStoreID(mStoreID);
		// System, and the device id below it, are set on every request whenever they are known;
		// unlike staff and store, they replace whatever the caller set.
		if (mSystem != null)
			param.setSystem(mSystem);
		param.setDeviceUUID(mDeviceUUID);
		// URLEncode is called after all the session fields above are set, so those fields go
		// through it too, and before the body is serialized.
		param.URLEncode();
		// The typed fields form the body first. Each loose value added with put is then copied in,
		// unless a field of that name already exists or the value is null. So a put key that the
		// param type lacks still reaches the server, while a null put value is left out.
		JsonObject body = mGson.toJsonTree(param).getAsJsonObject();
		for (Map.Entry<String, Object> e : param.getValues().entrySet()) {
			if (!body.has(e.getKey()) && e.getValue() != null)
				body.add(e.getKey(), mGson.toJsonTree(e.getValue()));
		}

		// The call name becomes the path under the server address, so SimpleLogin is posted to the
		// server address followed by SimpleLogin.
		HttpURLConnection conn = (HttpURLConnection) new URL(getServer() + name).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The whole JSON body is written as UTF-8, and the stream is closed before the status
			// is read; reading the status is what sends the request.
			OutputStream out = conn.getOutputStream();
			out.write(mGson.toJson(body).getBytes("UTF-8"));
			out.close();
			// Any status other than 200 is a transport failure. This is separate from an error
			// Code carried inside a 200 answer, which is returned normally.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception(name + ": HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; the loop also stops if a read returns 0.
			while ((n = in.read(b)) > 0)
				buf.write(b, 0, n);
			in.close();
			// The text is trimmed, then Constant.HTTP_HEADER is cut from the front and
			// Constant.HTTP_TAIL from the end when present, leaving only the JSON for Gson.
			String text = new String(buf.toByteArray(), "UTF-8").trim();
			if (text.startsWith(Constant.HTTP_HEADER))
				text = text.substring(Constant.HTTP_HEADER.length());
			if (text.endsWith(Constant.HTTP_TAIL))
				text = text.substring(0, text.length() - Constant.HTTP_TAIL.length());
			// Gson gives null for empty text; that case becomes an exception, so post never
			// returns null.
			T res = mGson.fromJson(text, resClass);
			if (res == null)
				throw new Exception(name + ": empty answer");
			// Decoding is done here, on the request thread, before any hook or listener reads the
			// fields.
			res.URLDecode();
			return res;
		} finally {
			// The connection is released whether the answer was read or an exception was thrown.
			conn.disconnect();
		}
	}

	/**
	 * The plain form of request, with no answer hook.
	 */
	private <T extends CommonRes> int request(OnRequestListener listener, String name, CommonParam param,
			Class<T> resClass, int api)
	{
		return request(listener, name, param, resClass, api, null);
	}

	/**
	 * Sends the request off the main thread and answers the listener on the main thread.
	 * Returns the request code that the answer carries.
	 */
	private <T extends CommonRes> int request(final OnRequestListener listener, final String name,
			final CommonParam param, final Class<T> resClass, final int api, final OnAnswer<T> onAnswer)
	{
		// The code is taken before the work is queued, so the caller gets it back at once and can
		// match it to the later callback.
		final int requestCode = mRequestCode.incrementAndGet();
		// mRequests has one thread, so requests run and answer in the order they were queued,
		// while the long jobs on mExecutor run beside them.
		mRequests.execute(new Runnable() {
			@Override
			public void run() {
				final T res;
				try {
					// post throws on a connection, HTTP or parse failure, and all of these end in
					// onRequestError. An exception thrown by the answer hook also lands there,
					// even after a good answer.
					res = post(name, param, resClass);
					if (onAnswer != null && res.Code == CommonRes.ERROR_NONE)
						onAnswer.onAnswer(res);
				} catch (Exception e) {
					if (listener != null) {
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onRequestError(requestCode);
							}
						});
					}
					// Returning here means onRequest never follows an onRequestError for the same
					// request code.
					return;
				}
				if (listener != null) {
					// A Code of ERROR_NONE reaches the listener as status 200; any other Code is
					// passed on unchanged. For example, an answer with Code -1 gives status -1,
					// and the listener still gets the parsed result.
					final int status = res.Code == CommonRes.ERROR_NONE ? 200 : res.Code;
					mMainHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onRequest(status, api, requestCode, res);
						}
					});
				}
			}
		});
		return requestCode;
	}

	/**
	 * Encodes as JPEG at quality 90, then Base64 without line breaks so the string fits in one
	 * JSON value. A null bitmap gives null, and post skips null put values when it builds the
	 * body.
	 */
	private static String toBase64(Bitmap bitmap)
	{
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static String now()
	{
		// Local time in the pattern yyyy-MM-dd HH:mm:ss; Locale.US keeps the digits ASCII whatever
		// the device locale is.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Runs the runnable on the main looper, through the shared handler.
	 */
	private void onMain(Runnable r)
	{
		mMainHandler.post(r);
	}

	// ---- 登录与账号 ----

	private final OnAnswer<SimpleLoginRes> mLoginAnswer = new OnAnswer<SimpleLoginRes>() {
		@Override
		public void onAnswer(SimpleLoginRes res) {
			// Runs on the request thread before the login listener is told, so a request queued
			// from that listener already carries the new token, staff, store and system.
			mOAuthToken = res.getOAuthToken();
			mStaffID = res.getStaffID();
			mStoreID = res.getRegistStoreID();
			mSystem = res.getSystem();
		}
	};

	/**
	 * Logs in by store id, staff code and password. The session is filled only when the answer's
	 * Code is ERROR_NONE; a failed login leaves the earlier session fields as they were.
	 */
	public int SimpleLogin(OnRequestListener listener, String storeId, String staffCode, String password)
	{
		SimpleLoginParam param = new SimpleLoginParam();
		param.setUserName(storeId);
		param.setStaffCode(staffCode);
		param.setPwd(password);
		param.setVersion(getVersion());
		// The same stored UUID is also set again in post, so both values agree.
		param.setDeviceUUID(mDeviceUUID);
		param.setDeviceOS("Android " + android.os.Build.VERSION.RELEASE);
		param.setDeviceBrand(android.os.Build.BRAND);
		return request(listener, "SimpleLogin", param, SimpleLoginRes.class, 504, mLoginAnswer);
	}

	/**
	 * Logs in by mobile and password, sending the same device fields and updating the session in
	 * the same way as SimpleLogin.
	 */
	public int MobileLogin(OnRequestListener listener, String mobile, String password)
	{
		MobileLoginParam param = new MobileLoginParam();
		param.setMobile(mobile);
		param.setMobilePwd(password);
		param.setVersion(getVersion());
		param.setDeviceUUID(mDeviceUUID);
		param.setDeviceOS("Android " + android.os.Build.VERSION.RELEASE);
		param.setDeviceBrand(android.os.Build.BRAND);
		return request(listener, "MobileLogin", param, SimpleLoginRes.class, 511, mLoginAnswer);
	}

	/**
	 * Returns the installed versionName, or an empty string when the package manager lookup
	 * throws.
	 */
	private String getVersion()
	{
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public int isBind(OnRequestListener listener)
	{
		return request(listener, "isBind", new IsBindParam(), IsBindRes.class, 901);
	}

	/**
	 * Every value goes in as a loose put value, so its JSON name is exactly the key written here.
	 */
	public int bind(OnRequestListener listener, String mobile, String isForce, String rebind, String validateCode, String pwd)
	{
		CommonParam param = new CommonParam().put("Mobile", mobile).put("IsForce", isForce).put("Rebind", rebind)
				.put("ValidateCode", validateCode).put("Pwd", pwd);
		return request(listener, "bind", param, BindRes.class, 902);
	}

	public int passwordReset(OnRequestListener listener, String mobile, String validateCode, String pwd)
	{
		PasswordResetParam param = new PasswordResetParam();
		param.setMobile(mobile);
		param.setValidateCode(validateCode);
		param.setPwd(pwd);
		return request(listener, "passwordReset", param, PasswordResetRes.class, 903);
	}

	public int getValidateCode(OnRequestListener listener, String mobile, int type)
	{
		GetValidateCodeParam param = new GetValidateCodeParam();
		param.setMobile(mobile);
		param.setValidateType(type);
		return request(listener, "getValidateCode", param, GetValidateCodeRes.class, 904);
	}

	public int checkValidateCode(OnRequestListener listener, String mobile, String validateCode, int type)
	{
		CommonParam param = new CommonParam().put("Mobile", mobile).put("ValidateCode", validateCode)
				.put("ValidateType", type);
		return request(listener, "checkValidateCode", param, CheckValidateCodeRes.class, 905);
	}

	public int ModifyPassword(OnRequestListener listener, String oldPwd, String newPwd)
	{
		ModifyPasswordParam param = new ModifyPasswordParam();
		param.setOldPwd(oldPwd);
		param.setNewPwd(newPwd);
		return request(listener, "ModifyPassword", param, CommonRes.class, 906);
	}

	/**
	 * The photo goes as a Base64 JPEG under Photo; a null photo leaves that key out of the body.
	 */
	public int requestModifyPhoto(OnRequestListener listener, Bitmap photo)
	{
		ModifyPhotoParam param = new ModifyPhotoParam();
		param.put("Photo", toBase64(photo));
		return request(listener, "requestModifyPhoto", param, ModifyPhotoRes.class, 301);
	}

	/**
	 * Sends the installed versionName from getVersion, with "Android" as the OS.
	 */
	public int requestVersion(OnRequestListener listener)
	{
		GetVersionParam param = new GetVersionParam();
		param.setVersion(getVersion());
		param.setOS("Android");
		return request(listener, "requestVersion", param, FindVersionsRes.class, 208);
	}

	public int requestGetAppMode(OnRequestListener listener)
	{
		return request(listener, "requestGetAppMode", new CommonParam(), FindAppModeRes.class, 1105);
	}

	public int requestShareInfoAndSMS(OnRequestListener listener)
	{
		return request(listener, "requestShareInfoAndSMS", new GetShareInfoAndSMSParam(), GetShareInfoAndSMSRes.class, 1101);
	}

	public int feedback(OnRequestListener listener, String content)
	{
		return request(listener, "feedback", new CommonParam().put("Content", content), FeedbackRes.class, 617);
	}

	/** The short-link service's request for the long address; its answer carries "shorturl". */
	public String setShortURL(String url)
	{
		try {
			// This only builds the lookup address; nothing is sent here. URLEncoder turns ':' into
			// %3A, '/' into %2F and a space into '+', so the whole long address fits in one query
			// value.
			return System.getProperty(SHORT_URL_PROPERTY, DEFAULT_SHORT_URL) + "?url=" + URLEncoder.encode(url, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch exists only to satisfy the checked
			// exception; it would hand back the long address unchanged.
			return url;
		}
	}

	// ---- 登录时清理 ----

	public void clearDataCache_stores()
	{
		TableOtherStoresInfo.Instance().delete(mDatabase);
	}

	/**
	 * Clears the in-memory member cache, the call-back list and both report maps, plus the sale
	 * target, corporation, max sales detail, message record and sale order tables. The two lists
	 * are set to null rather than emptied, so their next getters read the tables again.
	 */
	public void clearDataCache_staffs()
	{
		mConsumersCache = null;
		mCallBackConsumers = null;
		mMonthlyReports.clear();
		mAnnualReports.clear();
		TableSaleTargetInfo.Instance().delete(mDatabase);
		TableCorporationInfo.Instance().delete(mDatabase);
		TableMaxSalesDetailInfo.Instance().delete(mDatabase);
		TableMessageRecordInfo.Instance().delete(mDatabase);
		TableSaleOrderInfo.Instance().delete(mDatabase);
	}

	public void clearNoticesDB()
	{
		TableNotificationInfo.Instance().delete(mDatabase);
	}

	public void clearOnLineClassDB()
	{
		TableOnlineClassInfo.Instance().delete(mDatabase);
	}

	/**
	 * Exams and their details are cleared together, so no detail row is left behind for an exam
	 * that is gone.
	 */
	public void clearOnLineTestDB()
	{
		TableOnlineTestsInfo.Instance().delete(mDatabase);
		TableExamDetailInfo.Instance().delete(mDatabase);
	}

	// ---- 通知 ----

	public int requestNotification(OnRequestListener listener, String syncTime, int pageSize, int pageIndex)
	{
		CommonParam param = new CommonParam().put("SyncTime", syncTime).put("PageSize", pageSize)
				.put("PageIndex", pageIndex);
		return request(listener, "requestNotification", param, FindNotificationRes.class, 204);
	}

	/**
	 * A null or empty list writes nothing and leaves the stored notifications as they are.
	 */
	public void addNotification(List<NotificationDataModel> notifications)
	{
		if (notifications != null && notifications.size() > 0)
			TableNotificationInfo.Instance().updateNotificationInfos(mDatabase, notifications);
	}

	public void updateNotification(NotificationDataModel notification)
	{
		TableNotificationInfo.Instance().updateNotificationInfo(mDatabase, notification);
	}

	public List<NotificationDataModel> getNotification()
	{
		return TableNotificationInfo.Instance().getNotificationInfos(mDatabase);
	}

	public NotificationDataModel getNotification(int id)
	{
		return TableNotificationInfo.Instance().getNotificationInfo(mDatabase, id);
	}

	public List<NotificationDataModel> getPublicNotification()
	{
		return TableNotificationInfo.Instance().getPublicNotifications(mDatabase);
	}

	public List<NotificationDataModel> getPublicNotification(int pageNo)
	{
		return TableNotificationInfo.Instance().getPublicNotifications(mDatabase, pageNo);
	}

	public List<NotificationDataModel> getcompanyNotification()
	{
		return TableNotificationInfo.Instance().getCompanyNotifications(mDatabase);
	}

	public List<NotificationDataModel> getcompanyNotifications(int pageNo)
	{
		return TableNotificationInfo.Instance().getCompanyNotifications(mDatabase, pageNo);
	}

	/**
	 * Counts the stored public notifications whose IsNew value is above zero; a null list from the
	 * table counts as 0.
	 */
	public int getNewPublicNotifications()
	{
		return countNew(getPublicNotification());
	}

	public int getNewCompanyNotifications()
	{
		return countNew(getcompanyNotification());
	}

	/**
	 * Any value above zero counts as new. For example, flags 1, 0 and 2 give a count of 2.
	 */
	private static int countNew(List<NotificationDataModel> list)
	{
		int count = 0;
		if (list != null) {
			for (NotificationDataModel n : list) {
				if (n.getIsNew() > 0)
					count++;
			}
		}
		return count;
	}

	// ---- 首页 ----

	public int requestBanner(OnRequestListener listener)
	{
		return request(listener, "requestBanner", new CommonParam(), GetBannerRes.class, 1107);
	}

	public int requestInteractiveOrders(OnRequestListener listener, String updateTime, int pageSize, int pageIndex)
	{
		CommonParam param = new CommonParam().put("UpdateTime", updateTime).put("PageSize", pageSize)
				.put("PageIndex", pageIndex);
		return request(listener, "requestInteractiveOrders", param, FindInteractiveOrdersRes.class, 604);
	}

	public int requestOnlineClass(OnRequestListener listener, int pageSize, int pageIndex)
	{
		CommonParam param = new CommonParam().put("PageSize", pageSize).put("PageIndex", pageIndex);
		return request(listener, "requestOnlineClass", param, FindOnlineClassRes.class, 205);
	}

	/**
	 * A null list leaves the online class table unchanged.
	 */
	public void updateOnlineClass(List<OnlineClassInfo> classes)
	{
		if (classes != null)
			TableOnlineClassInfo.Instance().updateOnlineClassInfos(mDatabase, classes);
	}

	public OnlineClassInfo getOnLineClassById(int id)
	{
		return TableOnlineClassInfo.Instance().getOnlineClassInfo(mDatabase, id);
	}

	public int requestExam(OnRequestListener listener, String syncTime)
	{
		return request(listener, "requestExam", new CommonParam().put("SyncTime", syncTime), FindExamRes.class, 507);
	}

	public List<ExamInfo> getExams()
	{
		return TableOnlineTestsInfo.Instance().getOnlineTestsInfos(mDatabase);
	}

	public ExamInfo getExamById(int id)
	{
		return TableOnlineTestsInfo.Instance().getOnlineTestsInfo(mDatabase, id);
	}

	/**
	 * Returns false for a null list without touching the table; otherwise it returns the table's
	 * own result.
	 */
	public boolean updateExams(List<ExamInfo> exams)
	{
		if (exams == null)
			return false;
		return TableOnlineTestsInfo.Instance().updateOnlineClassInfos(mDatabase, exams);
	}

	public boolean updateExam(ExamInfo exam)
	{
		return TableOnlineTestsInfo.Instance().updateOnlineClassInfo(mDatabase, exam);
	}

	public ExamDetailInfo getExamDetailInfoById(int id)
	{
		return TableExamDetailInfo.Instance().getExamDetailInfo(mDatabase, id);
	}

	public boolean updateExamDetailInfo(ExamDetailInfo info)
	{
		return TableExamDetailInfo.Instance().updateExamDetailInfo(mDatabase, info);
	}

	public int requestSubmitExamAnswer(OnRequestListener listener, int id, int score, String answer)
	{
		SubmitExamAnswerParam param = new SubmitExamAnswerParam();
		param.setID(id);
		param.setScore(score);
		param.setExamAnswer(answer);
		return request(listener, "requestSubmitExamAnswer", param, CommonRes.class, 508);
	}

	public int requestExamRecord(OnRequestListener listener, int id)
	{
		return request(listener, "requestExamRecord", new CommonParam().put("ID", id), FindExamRecordRes.class, 509);
	}

	// ---- 考勤 ----

	public int requestClockList(OnRequestListener listener, int pageIndex, int pageSize, String startDate, String endDate)
	{
		CommonParam param = new CommonParam().put("PageIndex", pageIndex).put("PageSize", pageSize)
				.put("StartDate", startDate).put("EndDate", endDate);
		return request(listener, "requestClockList", param, ClockListRes.class, 708);
	}

	/**
	 * Clock-in and clock-out send the same param from clockParam; only the call name and api code
	 * differ.
	 */
	public int requestStaffClockIn(OnRequestListener listener, Bitmap photo, Float lat, Float lng, String address)
	{
		return request(listener, "requestStaffClockIn", clockParam(photo, lat, lng, address), StaffClockRes.class, 703);
	}

	public int requestStaffClockOut(OnRequestListener listener, Bitmap photo, Float lat, Float lng, String address)
	{
		return request(listener, "requestStaffClockOut", clockParam(photo, lat, lng, address), StaffClockRes.class, 704);
	}

	/**
	 * Position and address go as typed fields and the photo as a Base64 loose value; a null photo
	 * leaves Photo out of the body.
	 */
	private StaffClockParam clockParam(Bitmap photo, Float lat, Float lng, String address)
	{
		StaffClockParam param = new StaffClockParam();
		param.setLat(lat);
		param.setLng(lng);
		param.setAddress(address);
		param.put("Photo", toBase64(photo));
		return param;
	}

	public int clockModify(OnRequestListener listener, int id, String clockIn, String clockOut, String reason)
	{
		CommonParam param = new CommonParam().put("ID", id).put("ClockIn", clockIn).put("ClockOut", clockOut)
				.put("Reason", reason);
		return request(listener, "clockModify", param, ClockModifyRes.class, 709);
	}

	// ---- 会员推广 ----

	public int getMemberExtendData(OnRequestListener listener)
	{
		return request(listener, "getMemberExtendData", new CommonParam(), GetMemberExtendDataRes.class, 1103);
	}

	public int setMemberextendTarget(OnRequestListener listener, int target)
	{
		SetMemberExtendTargetParam param = new SetMemberExtendTargetParam();
		param.setNum(target);
		return request(listener, "setMemberextendTarget", param, CommonRes.class, 1104);
	}

	// ---- 库存: 入库, 订货 ----

	public int getInstockList(OnRequestListener listener, String syncTime, int pageIndex, int pageSize)
	{
		// The paging numbers are sent as strings, because InstockParam's setters take strings.
		InstockParam param = new InstockParam();
		param.setSyncTime(syncTime);
		param.setPageIndex(String.valueOf(pageIndex));
		param.setPageSize(String.valueOf(pageSize));
		return request(listener, "getInstockList", param, InstockListRes.class, 1008);
	}

	public int stockOrderList(OnRequestListener listener, int pageIndex, int pageSize, String syncTime)
	{
		StockOrderListParam param = new StockOrderListParam();
		param.setSyncTime(syncTime);
		param.setPageIndex(String.valueOf(pageIndex));
		param.setPageSize(String.valueOf(pageSize));
		return request(listener, "stockOrderList", param, StockOrderListRes.class, 1002);
	}

	public int stockOrderCancel(OnRequestListener listener, int stockOrderId, String remark)
	{
		StockOrderCancelParam param = new StockOrderCancelParam();
		param.setStockOrderID(stockOrderId);
		param.setRemark(remark);
		return request(listener, "stockOrderCancel", param, StockOrderCancelRes.class, 1007);
	}

	public int submitStockOrder(OnRequestListener listener, List<StockProduct> products, String remark)
	{
		SubmitStockOrderParam param = new SubmitStockOrderParam();
		param.setProducts(products);
		param.setRemark(remark);
		return request(listener, "submitStockOrder", param, SubmitStockOrderRes.class, 1001);
	}

	public int submitStockIn(OnRequestListener listener, List<StockInProduct> products, int stockOrderId, int stockOutId,
			int storeOrderType)
	{
		SubmitStockInParam param = new SubmitStockInParam();
		param.setProducts(products);
		param.setStockOrderID(stockOrderId);
		param.setStockOutID(stockOutId);
		param.setStoreOrderType(storeOrderType);
		return request(listener, "submitStockIn", param, SubmitStockInRes.class, 1005);
	}

	public int finishStockIn(OnRequestListener listener, int stockOutId, int billType, String remark)
	{
		CommonParam param = new CommonParam().put("StockOutID", stockOutId).put("BillType", billType)
				.put("Remark", remark);
		return request(listener, "finishStockIn", param, FeedbackRes.class, 1006);
	}

	public int getGoodsList(OnRequestListener listener, int pageIndex, int pageSize, String mobile)
	{
		CommonParam param = new CommonParam().put("PageIndex", pageIndex).put("PageSize", pageSize)
				.put("Mobile", mobile);
		return request(listener, "getGoodsList", param, GetGoodsRes.class, 611);
	}

	/**
	 * Sends the order id with operation event 4003 and the operator's name.
	 */
	public int getGood(OnRequestListener listener, int orderId, String operatorName)
	{
		OperationOrderParam param = new OperationOrderParam();
		param.setOrderID(orderId);
		param.setOperationEvent(4003);
		param.setOperatorName(operatorName);
		return request(listener, "getGood", param, CommonRes.class, 612);
	}

	// ---- 库存: 退货, 调拨 ----

	public int getReturnList(OnRequestListener listener, int page)
	{
		// The return list is asked by page number alone; the session store and staff come from
		// post.
		ReturnParam param = new ReturnParam();
		param.setPage(page);
		return request(listener, "getReturnList", param, ReturnRes.class, 1200);
	}

	public int cancelReturn(OnRequestListener listener, String billId)
	{
		return request(listener, "cancelReturn", billParam(billId, null, null), CommonRes.class, 1201);
	}

	public int outReturn(OnRequestListener listener, String remark, String billId, List<OutReturnParam.Product> products)
	{
		return request(listener, "outReturn", billParam(billId, remark, products), CommonRes.class, 1202);
	}

	/**
	 * The other store's id is sent as a string.
	 */
	public int storeNum(OnRequestListener listener, String productId, int otherStoreId)
	{
		NumReturnParam param = new NumReturnParam();
		param.setProductID(productId);
		param.setOtherStoreID(String.valueOf(otherStoreId));
		return request(listener, "storeNum", param, NumReturnRes.class, 1203);
	}

	public int commitReturn(OnRequestListener listener, String remark, List<OutReturnParam.Product> products)
	{
		return request(listener, "commitReturn", billParam(null, remark, products), CommonRes.class, 1204);
	}

	/**
	 * Shared builder for the return and dispatch bill calls. Callers pass null for whatever their
	 * call does not send: cancelReturn, dispatchIn and dispatchCancel pass only the bill id,
	 * commitReturn has no bill id, and dispatchModify sends no remark.
	 */
	private static OutReturnParam billParam(String billId, String remark, List<OutReturnParam.Product> products)
	{
		OutReturnParam param = new OutReturnParam();
		param.setBillID(billId);
		param.setRemark(remark);
		param.setProducts(products);
		return param;
	}

	public int dispatchStoreList(OnRequestListener listener)
	{
		return request(listener, "dispatchStoreList", new CommonParam(), DispatchStoreRes.class, 1250);
	}

	public int dispatchSave(OnRequestListener listener, String remark, int otherStoreId, String otherStoreName,
			List<DispatchSaveParam.Product> products)
	{
		DispatchSaveParam param = new DispatchSaveParam();
		param.setRemark(remark);
		param.setStoreIDOther(otherStoreId);
		param.setStoreNameOther(otherStoreName);
		param.setProducts(products);
		return request(listener, "dispatchSave", param, CommonRes.class, 1251);
	}

	public int dispatchOut(OnRequestListener listener, String remark, String billId, List<OutReturnParam.Product> products)
	{
		return request(listener, "dispatchOut", billParam(billId, remark, products), CommonRes.class, 1252);
	}

	public int dispatchIn(OnRequestListener listener, String billId)
	{
		return request(listener, "dispatchIn", billParam(billId, null, null), CommonRes.class, 1253);
	}

	public int dispatchCancel(OnRequestListener listener, String billId)
	{
		return request(listener, "dispatchCancel", billParam(billId, null, null), CommonRes.class, 1254);
	}

	/**
	 * status 10 confirms (1256), 15 confirms and sends out (1258), -10 refuses (1255).
	 */
	public int dispatchAgreeOrNo(OnRequestListener listener, String billId, int status, String remark)
	{
		// Worked cases: 15 gives 1258; -10, or any negative status, gives 1255; 10, 0 or any other
		// non-negative status gives 1256. The status itself is sent as given; only the api code
		// the listener sees changes.
		int api = status == 15 ? 1258 : (status < 0 ? 1255 : 1256);
		CommonParam param = new CommonParam().put("BillID", billId).put("Status", status).put("Remark", remark);
		return request(listener, "dispatchAgreeOrNo", param, CommonRes.class, api);
	}

	public int dispatchList(OnRequestListener listener, int page, String date, int type, int storeId)
	{
		ReturnParam param = new ReturnParam();
		param.setPage(page);
		param.setQueryDate(date);
		param.setQueryType(type);
		param.setQueryStoreID(storeId);
		return request(listener, "dispatchList", param, ReturnRes.class, 1257);
	}

	public int dispatchModify(OnRequestListener listener, String billId, List<OutReturnParam.Product> products)
	{
		return request(listener, "dispatchModify", billParam(billId, null, products), CommonRes.class, 1259);
	}

	// ---- 商品同步 ----

	public void setOnSetAllProductListener(OnSetAllProductListener listener)
	{
		// Adds a sync listener only once; registering the same object twice leaves one entry.
		synchronized (mSetAllProductListeners) {
			if (!mSetAllProductListeners.contains(listener))
				mSetAllProductListeners.add(listener);
		}
	}

	public void removeOnSetAllProductListener(OnSetAllProductListener listener)
	{
		synchronized (mSetAllProductListeners) {
			mSetAllProductListeners.remove(listener);
		}
	}

	/**
	 * Copies the list under the lock, so callbacks run without holding it and a listener may
	 * remove itself while it is being told.
	 */
	private List<OnSetAllProductListener> productListeners()
	{
		synchronized (mSetAllProductListeners) {
			return new ArrayList<OnSetAllProductListener>(mSetAllProductListeners);
		}
	}

	/**
	 * Fetches the products changed since syncTime page by page from pageIndex on and stores them.
	 */
	public void initDataBase_Products(int pageIndex, String syncTime)
	{
		// If a pass is already running, this call does nothing; endSync clears the flag on the
		// main thread when that pass ends.
		if (IsRequestingAllProducts)
			return;
		IsRequestingAllProducts = true;
		// false selects the normal pass, which stores each page's products.
		syncProducts(false, pageIndex, syncTime);
	}

	/**
	 * Fetches the products taken out of sale since syncTime and removes them from the table.
	 */
	public void initDataBase_DisUseProducts(int pageIndex, String syncTime)
	{
		// While a removal pass runs, IsRemoveProducts is false and further calls return at once.
		if (!IsRemoveProducts)
			return;
		IsRemoveProducts = false;
		syncProducts(true, pageIndex, syncTime);
	}

	/**
	 * Runs one pass on mExecutor, fetching pages from firstPage (at least 1) with post until a
	 * page comes back short. Each page deletes its products' rows; a normal pass then inserts them
	 * again, while a removal pass only deletes. On success, listeners get startTime as the next
	 * sync time; on cancel or failure, the state is -1.
	 */
	private void syncProducts(final boolean disUse, final int firstPage, final String syncTime)
	{
		// Taken before any page is asked, so the next sync also asks for changes made while this
		// pass was running.
		final String startTime = now();
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Page numbers start at 1; a firstPage of 0 or below becomes 1.
				int page = firstPage < 1 ? 1 : firstPage;
				while (true) {
					// Cancel is checked only before each page, so a page already fetched is still
					// stored.
					if (mCancelTask) {
						endSync(disUse, -1, syncTime, page);
						return;
					}
					// A null syncTime is sent as empty text.
					CommonParam param = new CommonParam().put("SyncTime", syncTime == null ? "" : syncTime)
							.put("PageIndex", page).put("PageSize", PRODUCT_PAGE_SIZE);
					List<FindProductInfo> products;
					try {
						FindProductsRes res = post(disUse ? "initDataBase_DisUseProducts" : "initDataBase_Products",
								param, FindProductsRes.class);
						// Both ERROR_NONE and 200 count as success here. Any other Code calls
						// checkExpired and is turned into an exception, so it goes through the
						// same retry question as a connection failure.
						if (res.Code != CommonRes.ERROR_NONE && res.Code != 200) {
							res.checkExpired();
							throw new Exception(res.msg != null ? res.msg : "code " + res.Code);
						}
						products = res.getProducts();
					} catch (final Exception e) {
						// A retry asks for the same page again, since page has not moved on; if no
						// listener asks for a retry, the pass ends with state -1.
						if (askRetry(e))
							continue;
						endSync(disUse, -1, syncTime, page);
						return;
					}
					// Rows for each returned id are deleted first, so a normal pass replaces
					// changed products rather than adding second copies, and a removal pass simply
					// drops them.
					if (products != null && products.size() > 0) {
						TableProductInfo table = TableProductInfo.Instance();
						for (FindProductInfo p : products) {
							table.delete(mDatabase, p.getProductID());
						}
						// Only the normal pass puts the page's products back in the table.
						if (!disUse)
							table.insert(mDatabase, products, 0);
					}
					// Called on this worker thread after every page, including an empty last page.
					for (OnSetAllProductListener l : productListeners())
						l.OnFinishOnece(page);
					// A short page ends the pass. With a page size of 200, a full page moves on to
					// the next page, while 150 rows, no rows or a null list stops the loop.
					if (products == null || products.size() < PRODUCT_PAGE_SIZE)
						break;
					page++;
				}
				// page here is the last page asked, which the listeners receive along with
				// startTime.
				endSync(disUse, 0, startTime, page);
			}
		});
	}

	/** Asks the listeners on the main thread whether a failed page is to be tried again. */
	private boolean askRetry(final Exception e)
	{
		// Blocks this worker until the main thread has asked every listener. The one-element
		// arrays carry results out of the posted runnable, and lock with done keeps a notify that
		// comes early from being missed.
		final boolean[] retry = new boolean[1];
		final Object lock = new Object();
		final boolean[] done = new boolean[1];
		onMain(new Runnable() {
			@Override
			public void run() {
				for (OnSetAllProductListener l : productListeners()) {
					// A single listener answering true is enough for a retry, but every listener
					// is still asked.
					if (l.OnGetProductsFailed(e))
						retry[0] = true;
				}
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}
		});
		synchronized (lock) {
			// The loop waits again after a wakeup that arrives before done is set.
			while (!done[0]) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
					// An interrupted wait counts as no retry, which ends the pass with state -1.
					return false;
				}
			}
		}
		return retry[0];
	}

	/**
	 * Clears the pass's running flag on the main thread, so the UI reads these flags there. Only
	 * state 0 sets IsGetAllProducts and tells the listeners of the finished pass.
	 */
	private void endSync(final boolean disUse, final int state, final String syncTime, final int page)
	{
		onMain(new Runnable() {
			@Override
			public void run() {
				if (disUse) {
					IsRemoveProducts = true;
				} else {
					IsRequestingAllProducts = false;
					if (state == 0)
						IsGetAllProducts = true;
				}
				// A failed pass has told its listeners through OnGetProductsFailed already.
				if (state != 0)
					return;
				// Works on a copy of the listeners, so one may unregister while it is being told.
				for (OnSetAllProductListener l : productListeners()) {
					if (disUse)
						l.OnRemoveProducts(state, syncTime, page);
					else
						l.OnSetAllProducts(state, syncTime, page);
				}
			}
		});
	}

	// ---- 商品 ----

	public List<ProductInfo> getAllProducts()
	{
		return TableProductInfo.Instance().getProductInfos_simple(mDatabase);
	}

	public List<ProductInfo> getProductsBySearch(String search)
	{
		return TableProductInfo.Instance().getProductsBySearch(mDatabase, search);
	}

	/**
	 * Looks first in the detail map under "B" plus the bar code, and falls back to the product
	 * table when the map has no list or an empty one.
	 */
	public ArrayList<FindProductInfo> getProductDetailbyBarCode(String barCode)
	{
		ArrayList<FindProductInfo> list = mProductDetails.get("B" + barCode);
		if (list == null || list.size() == 0)
			list = TableProductInfo.Instance().getProductsByBarcode(mDatabase, barCode);
		return list;
	}

	/**
	 * Same lookup as the bar code version, but under "I" plus the product id.
	 */
	public ArrayList<FindProductInfo> getProductDetailbyId(int productId)
	{
		ArrayList<FindProductInfo> list = mProductDetails.get("I" + productId);
		if (list == null || list.size() == 0)
			list = TableProductInfo.Instance().getProductsById(mDatabase, productId);
		return list;
	}

	/**
	 * Stores the detail under its id key and, when it has a bar code, under its bar code key, both
	 * pointing to one shared list. A later detail with the same id or bar code replaces that
	 * entry.
	 */
	public void addProductDetail(FindProductInfo info)
	{
		if (info == null)
			return;
		ArrayList<FindProductInfo> list = new ArrayList<FindProductInfo>();
		list.add(info);
		mProductDetails.put("I" + info.getProductID(), list);
		if (info.getBarCode() != null)
			mProductDetails.put("B" + info.getBarCode(), list);
	}

	/** Products that a server search found, kept so that local search finds them too. */
	public void addProductsList(List<ProductInfo> products)
	{
		// Only products whose id is not already in the table are inserted, so a repeated search
		// with the same results adds nothing.
		if (products == null || products.size() == 0)
			return;
		List<ProductInfo> fresh = new ArrayList<ProductInfo>();
		for (ProductInfo p : products) {
			if (TableProductInfo.Instance().getProductsById_simple(mDatabase, p.getProductID()) == null)
				fresh.add(p);
		}
		if (fresh.size() > 0)
			TableProductInfo.Instance().insert_simple(mDatabase, fresh, 0);
	}

	public int requestAllProducts(OnRequestListener listener, String syncTime, int pageSize, int pageIndex, int productTypeId)
	{
		CommonParam param = new CommonParam().put("SyncTime", syncTime).put("PageSize", pageSize)
				.put("PageIndex", pageIndex).put("ProductTypeID", productTypeId);
		return request(listener, "requestAllProducts", param, FindProductsRes.class, 101);
	}

	/**
	 * Both overloads share productsParam and api code 106; this one adds ProductType, the other a
	 * Key and Value pair.
	 */
	public int requestProducts(OnRequestListener listener, String syncTime, int pageSize, int pageIndex, String type,
			String series, String brandId, String productTypeId, String searchText, String effectId, int productType)
	{
		return request(listener, "requestProducts", productsParam(syncTime, pageSize, pageIndex, type, series, brandId,
				productTypeId, searchText, effectId).put("ProductType", productType), FindProductListRes.class, 106);
	}

	public int requestProducts(OnRequestListener listener, String syncTime, int pageSize, int pageIndex, String type,
			String series, String brandId, String productTypeId, String searchText, String effectId, String key,
			String value)
	{
		return request(listener, "requestProducts", productsParam(syncTime, pageSize, pageIndex, type, series, brandId,
				productTypeId, searchText, effectId).put("Key", key).put("Value", value), FindProductListRes.class, 106);
	}

	private static CommonParam productsParam(String syncTime, int pageSize, int pageIndex, String type, String series,
			String brandId, String productTypeId, String searchText, String effectId)
	{
		return new CommonParam().put("SyncTime", syncTime).put("PageSize", pageSize).put("PageIndex", pageIndex)
				.put("Type", type).put("Series", series).put("BrandID", brandId).put("ProductTypeID", productTypeId)
				.put("SearchText", searchText).put("EffectID", effectId);
	}

	/**
	 * Asks for one product by id; on success the answer is also handed to the detail listeners
	 * through mDetailAnswer.
	 */
	public int requestProductDetail(OnRequestListener listener, int productId)
	{
		GetSuitDetailParam param = new GetSuitDetailParam();
		param.setPID(productId);
		return request(listener, "requestProductDetail", param, FindProductsRes.class, 101, mDetailAnswer);
	}

	/**
	 * Asks for one product by bar code, with the same detail listener path as the id form.
	 */
	public int requestProductDetail(OnRequestListener listener, String barCode)
	{
		GetSuitDetailParam param = new GetSuitDetailParam();
		param.setBarCode(barCode);
		return request(listener, "requestProductDetail", param, FindProductsRes.class, 101, mDetailAnswer);
	}

	private final OnAnswer<FindProductsRes> mDetailAnswer = new OnAnswer<FindProductsRes>() {
		@Override
		public void onAnswer(FindProductsRes res) {
			notifyProductDetails(res);
		}
	};

	/**
	 * Runs on the request thread. The product list is read there, and the listeners are told on
	 * the main thread, once per product in answer order; a null product list tells no one.
	 */
	private void notifyProductDetails(FindProductsRes res)
	{
		final List<FindProductInfo> products = res.getProducts();
		if (products == null)
			return;
		onMain(new Runnable() {
			@Override
			public void run() {
				List<OnGetProductDetailListener> listeners;
				// Copied under the lock, so listeners may register or unregister while others are
				// being told.
				synchronized (mProductDetailListeners) {
					listeners = new ArrayList<OnGetProductDetailListener>(mProductDetailListeners);
				}
				for (FindProductInfo p : products) {
					for (OnGetProductDetailListener l : listeners)
						l.OnGetProductDetail(p);
				}
			}
		});
	}

	public void setOnGetProductDetailListener(OnGetProductDetailListener listener)
	{
		synchronized (mProductDetailListeners) {
			if (!mProductDetailListeners.contains(listener))
				mProductDetailListeners.add(listener);
		}
	}

	public void removeOnGetProductDetailListener(OnGetProductDetailListener listener)
	{
		synchronized (mProductDetailListeners) {
			mProductDetailListeners.remove(listener);
		}
	}

	public int requestConfig(OnRequestListener listener)
	{
		return request(listener, "requestConfig", new CommonParam(), FindConfigRes.class, 702);
	}

	public int requestProductSetting(OnRequestListener listener)
	{
		return request(listener, "requestProductSetting", new CommonParam(), GetProductSettingRes.class, 111);
	}

	public void setIsAddProduct(boolean isAddProduct)
	{
		mIsAddProduct = isAddProduct;
	}

	public boolean getIsAddProduct()
	{
		return mIsAddProduct;
	}

	public void updateBrandList(List<BrandInfo> brands)
	{
		mBrands = brands;
	}

	public List<BrandInfo> getBrandList()
	{
		return mBrands;
	}

	/**
	 * Case-insensitive substring match on the brand name or the PY text. A null search becomes "",
	 * which every name contains, so every brand matches; with no brand list loaded, the result is
	 * empty rather than null.
	 */
	public List<BrandInfo> getBrandListBySearch(String search)
	{
		List<BrandInfo> list = new ArrayList<BrandInfo>();
		if (mBrands == null)
			return list;
		String key = search == null ? "" : search.toLowerCase(Locale.getDefault());
		for (BrandInfo b : mBrands) {
			String name = b.getBrandName() == null ? "" : b.getBrandName().toLowerCase(Locale.getDefault());
			String py = b.getPY() == null ? "" : b.getPY().toLowerCase(Locale.getDefault());
			if (name.contains(key) || py.contains(key))
				list.add(b);
		}
		return list;
	}

	public int requestDictionary(OnRequestListener listener)
	{
		return request(listener, "requestDictionary", new CommonParam(), FindDictionaryRes.class, 104);
	}

	/**
	 * Loads the first stored dictionary row on demand. While the table is empty this stays null,
	 * and the table is read again on each call.
	 */
	public FindDictionaryRes getDictionary()
	{
		if (mDictionary == null) {
			List<FindDictionaryRes> list = TableDictionaryInfo.Instance().getDictionaryInfos(mDatabase);
			if (list != null && list.size() > 0)
				mDictionary = list.get(0);
		}
		return mDictionary;
	}

	/**
	 * Replaces the single stored row. The table is emptied first, so a null dictionary leaves both
	 * the table and the memory copy empty.
	 */
	public void updateDictionary(FindDictionaryRes dictionary)
	{
		mDictionary = dictionary;
		TableDictionaryInfo.Instance().delete(mDatabase);
		if (dictionary != null) {
			List<FindDictionaryRes> list = new ArrayList<FindDictionaryRes>();
			list.add(dictionary);
			TableDictionaryInfo.Instance().insert(mDatabase, list, 1);
		}
	}

	/**
	 * Read from the table on first use; updateProductTypeList later replaces both the memory copy
	 * and the table together.
	 */
	public List<ProductTypeInfo> getProductTypeList()
	{
		if (mProductTypes == null)
			mProductTypes = TableProductTypeInfo.Instance().getProductTypeInfos(mDatabase);
		return mProductTypes;
	}

	public void updateProductTypeList(List<ProductTypeInfo> types)
	{
		mProductTypes = types;
		TableProductTypeInfo.Instance().delete(mDatabase);
		if (types != null)
			TableProductTypeInfo.Instance().insert(mDatabase, types, 0);
	}

	public int requestEffectProduct(OnRequestListener listener)
	{
		return request(listener, "requestEffectProduct", new CommonParam(), FindEffectProductRes.class, 502);
	}

	public int requestPropertyList(OnRequestListener listener)
	{
		return request(listener, "requestPropertyList", new GetPropertyListParam(), FindPropertyListRes.class, 706);
	}

	public List<PropertyListInfo> getPropertyList()
	{
		return mPropertyList;
	}

	public void setPropertyList(List<PropertyListInfo> list)
	{
		mPropertyList = list;
	}

	/**
	 * The new product object goes as a loose value, so its JSON shape is whatever Gson makes of
	 * that object; the picture goes as Base64.
	 */
	public int requestAddProduct(OnRequestListener listener, Bitmap image, Object newProduct)
	{
		CommonParam param = new CommonParam().put("Product", newProduct).put("Picture", toBase64(image));
		return request(listener, "requestAddProduct", param, NewProductRes.class, 707);
	}

	public int requestUpdatePicture(OnRequestListener listener, Bitmap bitmap, int productId)
	{
		UpdatePictureParam param = new UpdatePictureParam();
		param.setProductID(productId);
		param.put("Picture", toBase64(bitmap));
		return request(listener, "requestUpdatePicture", param, UpdatePictureRes.class, 607);
	}

	public void addSearchRecordInfo(SearchRecordInfo info)
	{
		if (info == null)
			return;
		List<SearchRecordInfo> list = new ArrayList<SearchRecordInfo>();
		list.add(info);
		TableSearchRecordsInfo.Instance().insert(mDatabase, list, 0);
	}

	public List<SearchRecordInfo> getSearchRecordListByType(int type)
	{
		return TableSearchRecordsInfo.Instance().getSearchRecordsInfos(mDatabase, type);
	}

	// ---- 促销 ----

	public void setOnGetPromotionListener(OnGetPromotionListener listener)
	{
		// Replaces any earlier listener; passing null means the next fetch tells no one.
		mPromotionListener = listener;
	}

	/**
	 * Asks the back end for the running promotions; the promotion listener hears how it went.
	 */
	public void initPromotionList()
	{
		// Set before the work is queued, so callers see the fetch as running at once.
		IsUpdatingPromotionList = true;
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok;
				try {
					FindPromotionsRes res = post("initPromotionList", new GetPromotionsParam(), FindPromotionsRes.class);
					// Only ERROR_NONE replaces the list; a failing Code or an exception keeps the
					// previous promotions.
					ok = res.Code == CommonRes.ERROR_NONE;
					if (ok)
						mPromotions = res.getPromotion();
				} catch (Exception e) {
					ok = false;
				}
				final boolean success = ok;
				onMain(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared and the listener told together, on the main thread,
						// after either outcome.
						IsUpdatingPromotionList = false;
						if (mPromotionListener != null)
							mPromotionListener.OnGetPromotions(success);
					}
				});
			}
		});
	}

	public List<PromotionInfo> getPromotions()
	{
		return mPromotions;
	}

	/** The ids of the running promotions, comma separated ("" when there is none). */
	public String getPromotionsIdBySales()
	{
		// Returns null when promotions were never fetched, and empty text when the fetched list is
		// empty. For example, ids 3, 7 and 12 give "3,7,12".
		if (mPromotions == null)
			return null;
		StringBuilder ids = new StringBuilder();
		for (PromotionInfo p : mPromotions) {
			if (ids.length() > 0)
				ids.append(',');
			ids.append(p.getID());
		}
		return ids.toString();
	}

	/**
	 * On success the promotion products table is emptied and refilled from the answer on the
	 * request thread, before the listener hears.
	 */
	public int requestPromotionProduct(OnRequestListener listener, String promotionIds)
	{
		return request(listener, "requestPromotionProduct", new CommonParam().put("PromotionIDs", promotionIds),
				FindPromotionProductRes.class, 405, new OnAnswer<FindPromotionProductRes>() {
					@Override
					public void onAnswer(FindPromotionProductRes res) {
						TablePromotionProductsInfo.Instance().delete(mDatabase);
						if (res.getProducts() != null)
							TablePromotionProductsInfo.Instance().insert(mDatabase, res.getProducts(), 0);
					}
				});
	}

	public List<PromotionProductInfo> getPromotionProducts()
	{
		return TablePromotionProductsInfo.Instance().getPromotionProducts(mDatabase);
	}

	/** The locally known products of the promotion products, in their order, at the promotion's price. */
	public List<ProductInfo> getProductsByPromotionProducts(List<PromotionProductInfo> promotionProducts)
	{
		// A null input gives a null result; an empty list gives an empty one.
		if (promotionProducts == null)
			return null;
		List<ProductInfo> list = new ArrayList<ProductInfo>();
		for (PromotionProductInfo pp : promotionProducts) {
			// A product missing from the table becomes a bare ProductInfo carrying only the id.
			// Either way, it is flagged as a promotion product and given the promotion's sale
			// price.
			ProductInfo p = TableProductInfo.Instance().getProductsById_simple(mDatabase, pp.getProductID());
			if (p == null) {
				p = new ProductInfo();
				p.setProductID(pp.getProductID());
			}
			p.setIsPromotionProduct(true);
			// The price is set only on the returned object; nothing here writes it back to the
			// product table.
			p.setPrice(pp.getSalePrice());
			list.add(p);
		}
		return list;
	}

	public int requestDiscountInfo(OnRequestListener listener)
	{
		return request(listener, "requestDiscountInfo", new PromotionsParam(), FindDiscountInfoRes.class, 303);
	}

	// ---- 收银 ----

	public int buildCart(OnRequestListener listener, int memberId, List<?> recordLog)
	{
		// The record log goes as a loose value, in whatever list form the caller built.
		CommonParam param = new CommonParam().put("MemberID", memberId).put("RecordLog", recordLog);
		return request(listener, "buildCart", param, BuildCartRes.class, 613);
	}

	public int getProductList(OnRequestListener listener, int activityId)
	{
		ProductParam param = new ProductParam();
		param.setActivitiesID(activityId);
		return request(listener, "getProductList", param, ProductRes.class, 614);
	}

	public int getDefaultPromotions(OnRequestListener listener, int memberCode, List<DefaultPromotionsParam.Record> recordLog)
	{
		DefaultPromotionsParam param = new DefaultPromotionsParam();
		param.setMemberCode(memberCode);
		param.setCartProductList(recordLog);
		return request(listener, "getDefaultPromotions", param, DefaultPromotionsRes.class, 615);
	}

	public int getPromotionPrice(OnRequestListener listener, String activityIds, int memberCode,
			List<PromotionPriceParam.Record> records)
	{
		PromotionPriceParam param = new PromotionPriceParam();
		param.setPromotionActivityIDStr(activityIds);
		param.setMemberCode(memberCode);
		param.setCartProductList(records);
		return request(listener, "getPromotionPrice", param, PromotionPriceRes.class, 616);
	}

	public int cardPayInfo(OnRequestListener listener, int memberId, double totalPrice)
	{
		CommonParam param = new CommonParam().put("MemberID", memberId).put("TotalPrice", totalPrice);
		return request(listener, "cardPayInfo", param, CardPayInfoRes.class, 1009);
	}

	public int payOrder(OnRequestListener listener, PaySaleBill saleBill, List<RecordLog> recordLogs)
	{
		PayOrderParam param = new PayOrderParam();
		param.setSaleBill(saleBill);
		param.setRecordLog(recordLogs);
		return request(listener, "payOrder", param, PayOrderRes.class, 1010);
	}

	public int requestPendingOrders(OnRequestListener listener, String memberId, String cardCode, String name,
			double shouldPrice, List<SalesProductInfo> products)
	{
		PendingOrdersParam param = new PendingOrdersParam();
		param.setMemberID(memberId);
		param.setCardCode(cardCode);
		param.setPendingOrdersName(name);
		param.setShouldPrice(shouldPrice);
		param.setProductInfo(products);
		return request(listener, "requestPendingOrders", param, CommonRes.class, 201);
	}

	// ---- 销售单 ----

	public int requestOrderList(OnRequestListener listener, int pageSize, int pageIndex, String date)
	{
		QueryOrderListParam param = new QueryOrderListParam();
		param.setPageSize(pageSize);
		param.setPageIndex(pageIndex);
		param.setAddTime(date);
		return request(listener, "requestOrderList", param, FindOrderListRes.class, 408);
	}

	public int requestSalesOrderConfirm(OnRequestListener listener, int saleBillJsonId)
	{
		SalesOrderConfirmParam param = new SalesOrderConfirmParam();
		param.setSaleBillJsonID(saleBillJsonId);
		return request(listener, "requestSalesOrderConfirm", param, SalesOrderConfirmRes.class, 306);
	}

	public int requestCancelSalesOrder(OnRequestListener listener, int saleBillJsonId)
	{
		SalesOrderConfirmParam param = new SalesOrderConfirmParam();
		param.setSaleBillJsonID(saleBillJsonId);
		return request(listener, "requestCancelSalesOrder", param, CommonRes.class, 406);
	}

	public int requestRevokeSalesOrder(OnRequestListener listener, int saleBillJsonId, String billCode, String remark)
	{
		RevokeSalesOrderParam param = new RevokeSalesOrderParam();
		param.setSaleBillJsonID(saleBillJsonId);
		param.setBillCode(billCode);
		param.setRemark(remark);
		return request(listener, "requestRevokeSalesOrder", param, CommonRes.class, 407);
	}

	/**
	 * Reads the stored orders of one date; updateSaleOrderList writes a date's list through the
	 * same table.
	 */
	public List<SaleOrderInfo> getSaleOrderList(String date)
	{
		return TableSaleOrderInfo.Instance().getSaleOrdersByDate(mDatabase, date);
	}

	public void updateSaleOrderList(List<SaleOrderInfo> orders, String date)
	{
		TableSaleOrderInfo.Instance().updateSaleOrderInfos(mDatabase, orders, date);
	}

	public void updateSaleOrder(SaleOrderInfo order)
	{
		TableSaleOrderInfo.Instance().updateSaleOrderInfo(mDatabase, order);
	}

	public void deleteSaleOrder(int saleBillJsonId)
	{
		TableSaleOrderInfo.Instance().delete(mDatabase, saleBillJsonId);
	}

	// ---- 商超订单 ----

	public int requestSaveOrder_SuperMarket(OnRequestListener listener, int saleBillJsonId,
			SuperMarketSaleBillInfo saleBill, List<SuperMarketSaveRecordLogInfo> recordLog)
	{
		// Both save calls build their param with saveOrderParam and use api 801; the _New call
		// adds the json list.
		return request(listener, "requestSaveOrder_SuperMarket", saveOrderParam(saleBillJsonId, saleBill, recordLog),
				CommonRes.class, 801);
	}

	public int requestSaveOrder_SuperMarket_New(OnRequestListener listener, int saleBillJsonId,
			SuperMarketSaleBillInfo saleBill, List<SuperMarketSaveRecordLogInfo> recordLog, String jsonList)
	{
		SuperMarketSaveOrderParam param = saveOrderParam(saleBillJsonId, saleBill, recordLog);
		param.setJsonList(jsonList);
		return request(listener, "requestSaveOrder_SuperMarket_New", param, CommonRes.class, 801);
	}

	private static SuperMarketSaveOrderParam saveOrderParam(int saleBillJsonId, SuperMarketSaleBillInfo saleBill,
			List<SuperMarketSaveRecordLogInfo> recordLog)
	{
		SuperMarketSaveOrderParam param = new SuperMarketSaveOrderParam();
		param.setSaleBillJsonID(saleBillJsonId);
		param.setSaleBill(saleBill);
		param.setRecordLog(recordLog);
		return param;
	}

	public int requestConfirmOrder_SuperMarket(OnRequestListener listener, String saleTime, int saleBillJsonId,
			String marketReceiptId)
	{
		SuperMarketConfirmOrderParam param = new SuperMarketConfirmOrderParam();
		param.setSaleTime(saleTime);
		param.setSaleBillJsonID(saleBillJsonId);
		param.setMarketReceiptID(marketReceiptId);
		return request(listener, "requestConfirmOrder_SuperMarket", param, SalesOrderConfirmRes.class, 802);
	}

	public int requestCancelOrder_SuperMarket(OnRequestListener listener, int saleBillJsonId)
	{
		SuperMarketConfirmOrderParam param = new SuperMarketConfirmOrderParam();
		param.setSaleBillJsonID(saleBillJsonId);
		return request(listener, "requestCancelOrder_SuperMarket", param, CommonRes.class, 803);
	}

	public int requestRefundOrder_SuperMarket(OnRequestListener listener, String refundBillCode,
			SuperMarketRefundSaleBillInfo saleBill, List<SuperMarketRefundRecordLogInfo> recordLog)
	{
		SuperMarketRefundOrderParam param = new SuperMarketRefundOrderParam();
		param.setRefundBillCode(refundBillCode);
		param.setSaleBill(saleBill);
		param.setRecordLog(recordLog);
		return request(listener, "requestRefundOrder_SuperMarket", param, CommonRes.class, 804);
	}

	public int requestSaveOrderList_SuperMarket(OnRequestListener listener, int pageSize, int pageIndex)
	{
		SuperMarketSaveOrderListInfoParam param = new SuperMarketSaveOrderListInfoParam();
		param.setPageSize(pageSize);
		param.setPageIndex(pageIndex);
		return request(listener, "requestSaveOrderList_SuperMarket", param, SuperMarketSaveOrderListRes.class, 805);
	}

	public int requestOrderList_SuperMarket(OnRequestListener listener, int pageSize, int pageIndex, String billCode,
			String marketReceiptId, String dateTime)
	{
		SuperMarketOrderListInfoParam param = new SuperMarketOrderListInfoParam();
		param.setPageSize(pageSize);
		param.setPageIndex(pageIndex);
		param.setBillCode(billCode);
		param.setMarketReceiptID(marketReceiptId);
		param.setDateTime(dateTime);
		return request(listener, "requestOrderList_SuperMarket", param, SuperMarketOrderListRes.class, 806);
	}

	public void setSuperMarketOrdersInfos(List<SuperMarketOrdersInfo> infos)
	{
		mSuperMarketOrdersInfos = infos;
	}

	public List<SuperMarketOrdersInfo> getSuperMarketOrdersInfos()
	{
		return mSuperMarketOrdersInfos;
	}

	// ---- 盘点, 暂存商品 ----

	public int requestCheckBill(OnRequestListener listener, List<ProductInfo> products)
	{
		UploadBillParam param = new UploadBillParam();
		param.setProductInfo(products);
		return request(listener, "requestCheckBill", param, CommonRes.class, 701);
	}

	/**
	 * A null list returns 0 without touching the table; otherwise this returns the insert result.
	 */
	public int addReckoningProducts(List<ProductInfo> products)
	{
		if (products == null)
			return 0;
		return TableReckoningProductsInfo.Instance().insert(mDatabase, products, 0);
	}

	/**
	 * The reckoning, return, dispatch and no-order product lists each get the same set of methods
	 * on their own table: update one row, delete or get by product id, list all, count, and clear.
	 */
	public void updateReckoningProduct(ProductInfo info)
	{
		TableReckoningProductsInfo.Instance().updatePorductInfo(mDatabase, info);
	}

	public void deleteReckoningProduct(ProductInfo info)
	{
		TableReckoningProductsInfo.Instance().delete(mDatabase, info.getProductID());
	}

	public ProductInfo getReckoningProduct(int productId)
	{
		return TableReckoningProductsInfo.Instance().getProductsById(mDatabase, productId);
	}

	public List<ProductInfo> getReckoningProducts()
	{
		return TableReckoningProductsInfo.Instance().getProductInfos(mDatabase);
	}

	public HashMap<String, Integer> getReckoningProductsCount()
	{
		return TableReckoningProductsInfo.Instance().getProductsCount(mDatabase);
	}

	public void clearReckoningProducts()
	{
		TableReckoningProductsInfo.Instance().delete(mDatabase);
	}

	public void updatReturnProduct(ProductInfo info)
	{
		TableReturnProductsInfo.Instance().updatePorductInfo(mDatabase, info);
	}

	public void deleteReturnProduct(ProductInfo info)
	{
		TableReturnProductsInfo.Instance().delete(mDatabase, info.getProductID());
	}

	public ProductInfo getReturnProduct(int productId)
	{
		return TableReturnProductsInfo.Instance().getProductsById(mDatabase, productId);
	}

	public List<ProductInfo> getReturnProducts()
	{
		return TableReturnProductsInfo.Instance().getProductInfos(mDatabase);
	}

	public HashMap<String, Integer> getReturnProductsCount()
	{
		return TableReturnProductsInfo.Instance().getProductsCount(mDatabase);
	}

	public void clearReturnProducts()
	{
		TableReturnProductsInfo.Instance().delete(mDatabase);
	}

	public void updatDispatchProduct(ProductInfo info)
	{
		TableDispatchProductsInfo.Instance().updatePorductInfo(mDatabase, info);
	}

	public void deleteDispatchProduct(ProductInfo info)
	{
		TableDispatchProductsInfo.Instance().delete(mDatabase, info.getProductID());
	}

	public ProductInfo getDispatchProduct(int productId)
	{
		return TableDispatchProductsInfo.Instance().getProductsById(mDatabase, productId);
	}

	public List<ProductInfo> getDispatchProducts()
	{
		return TableDispatchProductsInfo.Instance().getProductInfos(mDatabase);
	}

	public HashMap<String, Integer> getDispatchProductsCount()
	{
		return TableDispatchProductsInfo.Instance().getProductsCount(mDatabase);
	}

	public void clearDispatchProducts()
	{
		TableDispatchProductsInfo.Instance().delete(mDatabase);
	}

	public void updateNoOrderInProduct(ProductInfo info)
	{
		TableNoOrderProductsInfo.Instance().updatePorductInfo(mDatabase, info);
	}

	public void deleteNoOrderInProduct(ProductInfo info)
	{
		TableNoOrderProductsInfo.Instance().delete(mDatabase, info.getProductID());
	}

	public ProductInfo getNoOrderInProduct(int productId)
	{
		return TableNoOrderProductsInfo.Instance().getProductsById(mDatabase, productId);
	}

	public List<ProductInfo> getNoOrderInProducts()
	{
		return TableNoOrderProductsInfo.Instance().getProductInfos(mDatabase);
	}

	public HashMap<String, Integer> getNoOrderInProductsCount()
	{
		return TableNoOrderProductsInfo.Instance().getProductsCount(mDatabase);
	}

	public void clearNoOrderInProducts()
	{
		TableNoOrderProductsInfo.Instance().delete(mDatabase);
	}

	// ---- 销售报表 ----

	public int requestSaleTarget(OnRequestListener listener, String year, String staffId)
	{
		GetSaleTargetParam param = new GetSaleTargetParam();
		param.setYear(year);
		param.setStaffID(staffId);
		return request(listener, "requestSaleTarget", param, FindSaleTargetRes.class, 203);
	}

	/**
	 * Replaces the single stored target; the table is emptied first, so a null target leaves it
	 * empty.
	 */
	public void updateSaleTarget(FindTargetInfo target)
	{
		TableSaleTargetInfo.Instance().delete(mDatabase);
		if (target != null)
			TableSaleTargetInfo.Instance().insert(mDatabase, target);
	}

	/**
	 * Asks for all reports of the given date; addBAMonthlyReports or addBAAnnualReports then keeps
	 * the answer under a month or year number.
	 */
	public int requestAllBASalesReport(OnRequestListener listener, String reportDate)
	{
		GetSalesRankParam param = new GetSalesRankParam();
		param.setReportDate(reportDate);
		return request(listener, "requestAllBASalesReport", param, FindBASalesReportRes.class, 108);
	}

	/**
	 * A later call for the same month replaces that month's list; a null answer or null report
	 * list keeps what was there.
	 */
	public void addBAMonthlyReports(FindBASalesReportRes res, int month)
	{
		if (res != null && res.getReport() != null)
			mMonthlyReports.put(month, res.getReport());
	}

	public void addBAAnnualReports(FindBASalesReportRes res, int year)
	{
		if (res != null && res.getReport() != null)
			mAnnualReports.put(year, res.getReport());
	}

	/**
	 * Keeps the reports whose staff id equals the given one. A null report list gives an empty
	 * list, and reports without a staff id never match.
	 */
	private static List<ReportInfo> byStaff(List<ReportInfo> reports, String staffId)
	{
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		if (reports == null)
			return list;
		for (ReportInfo r : reports) {
			if (r.getStaffID() != null && r.getStaffID().equals(staffId))
				list.add(r);
		}
		return list;
	}

	/**
	 * An unknown month gives an empty list, because byStaff treats a null list as having no
	 * reports.
	 */
	public List<ReportInfo> getBASalesReportByStaffId_Monthly(String staffId, int month)
	{
		return byStaff(mMonthlyReports.get(month), staffId);
	}

	public List<ReportInfo> getBASalesReportByStaffId_Yearly(String staffId, int year)
	{
		return byStaff(mAnnualReports.get(year), staffId);
	}

	/** The staff's reports of one day (date as the reports write it, e.g. 2015-03-01). */
	public List<ReportInfo> getBASalesReportByStaffId_Daily(String staffId, String date)
	{
		// Searches every kept month for reports whose date starts with the given text, so
		// "2015-03" would match a whole month. A null date matches nothing.
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		for (List<ReportInfo> reports : mMonthlyReports.values()) {
			for (ReportInfo r : byStaff(reports, staffId)) {
				if (r.getReportDate() != null && date != null && r.getReportDate().startsWith(date))
					list.add(r);
			}
		}
		return list;
	}

	/**
	 * Every staff member's reports of the month. The reports are those of the store that
	 * requestAllBASalesReport asked for, the logged-in one; another store has none here.
	 */
	public List<ReportInfo> getBASalesReportByStoreId_Monthly(int month, int storeId)
	{
		List<ReportInfo> list = new ArrayList<ReportInfo>();
		List<ReportInfo> reports = mMonthlyReports.get(month);
		// With no login store (0), any storeId gets the month's reports; otherwise only the
		// logged-in store's id does. For example, with store 12 logged in, storeId 12 returns the
		// reports and 13 gets an empty list.
		if (reports != null && (mStoreID == 0 || storeId == mStoreID))
			list.addAll(reports);
		return list;
	}

	public int requestCorporationSalesDetail(OnRequestListener listener, String reportDate, int id)
	{
		GetSalesDetailParam param = new GetSalesDetailParam();
		param.setReportDate(reportDate);
		param.setID(id);
		return request(listener, "requestCorporationSalesDetail", param, FindMaxSalesDetailRes.class, 302);
	}

	/**
	 * Stores one answer as one row; a null answer writes nothing.
	 */
	public void addCorporationSalesDetail(FindMaxSalesDetailRes res)
	{
		if (res == null)
			return;
		List<FindMaxSalesDetailRes> list = new ArrayList<FindMaxSalesDetailRes>();
		list.add(res);
		TableMaxSalesDetailInfo.Instance().insert(mDatabase, list, 0);
	}

	/**
	 * Asks the back end whether sales figures are hidden from this store (SalesReportDataHidden 1).
	 */
	public void initSaleHidden()
	{
		// Runs beside the request queue; the flag keeps its last value when the call fails or its
		// Code is not ERROR_NONE.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					FindCompetitionRes res = post("initSaleHidden", new CommonParam(), FindCompetitionRes.class);
					if (res.Code == CommonRes.ERROR_NONE)
						mSaleHidden = res.getSalesReportDataHidden() == 1;
				} catch (Exception e) {
					// the last known value stays
				}
			}
		});
	}

	public boolean getSaleHidden()
	{
		return mSaleHidden;
	}

	// ---- 会员 ----

	public int requestConsumers(OnRequestListener listener, String updateTime, int pageSize, int pageIndex,
			String searchText, String callBackTime, int storeId)
	{
		CommonParam param = new CommonParam().put("UpdateTime", updateTime).put("PageSize", pageSize)
				.put("PageIndex", pageIndex).put("SearchText", searchText).put("CallBackTime", callBackTime);
		// A storeId of 0 sets nothing here and leaves the store to post's session default.
		if (storeId != 0)
			param.setStoreID(storeId);
		// Non-empty search text uses api 309, so the listener can tell a search answer from a sync
		// page (105); null or "" counts as no search.
		int api = searchText != null && searchText.length() > 0 ? 309 : 105;
		return request(listener, "requestConsumers", param, FindConsumersRes.class, api);
	}

	/** Members of the current sync, kept until addConsumersToDB or updateConsumersToDB. */
	public void addConsumers(List<ConsumerInfo> consumers)
	{
		// A null page adds nothing; members repeated across pages are kept as given.
		if (consumers != null)
			mConsumers.addAll(consumers);
	}

	/**
	 * Inserts everything gathered. The gathered list stays until clearConsumers, and the member
	 * cache is dropped so the next getConsumers reads the new rows.
	 */
	public void addConsumersToDB()
	{
		TableConsumerInfo.Instance().insert_simple(mDatabase, mConsumers, 0);
		mConsumersCache = null;
	}

	/**
	 * Updates the matching rows from the gathered list instead of inserting, then drops the member
	 * cache.
	 */
	public void updateConsumersToDB()
	{
		TableConsumerInfo.Instance().updateConsumerInfo_simple(mDatabase, mConsumers);
		mConsumersCache = null;
	}

	public void clearConsumers()
	{
		mConsumers.clear();
	}

	public void clearConsumersDB()
	{
		TableConsumerInfo.Instance().delete(mDatabase);
		mConsumersCache = null;
	}

	/**
	 * Reads the whole member table into the cache again.
	 */
	public void initConsumersCache()
	{
		mConsumersCache = TableConsumerInfo.Instance().getConsumerInfos_simple(mDatabase);
	}

	/** Loads the members, call-back members and dictionary of the given month from the tables. */
	public void initDataCache(int month)
	{
		// Fills the member cache and the call-back list from their tables and loads the
		// dictionary, so the screens opened next read from memory.
		initConsumersCache();
		mCallBackConsumers = TableCallBackConsumersInfo.Instance().getConsumerInfos(mDatabase);
		getDictionary();
	}

	/**
	 * Reads the table once, then returns the same cached list object until a write sets the cache
	 * to null.
	 */
	public List<ConsumerInfo> getConsumers()
	{
		if (mConsumersCache == null)
			initConsumersCache();
		return mConsumersCache;
	}

	public FindConsumersDetailRes getConsumersDetail(int memberId)
	{
		return TableConsumerInfo.Instance().getConsumersByMemberId(mDatabase, memberId);
	}

	public List<FindConsumersDetailRes> getConsumersDetailsByMobile(String mobile)
	{
		return TableConsumerInfo.Instance().getConsumerInfosByMobile(mDatabase, mobile);
	}

	public List<ConsumerInfo> getConsumersDetailsBySearch(String search)
	{
		return TableConsumerInfo.Instance().getConsumerInfosBySearch(mDatabase, search);
	}

	/**
	 * A null detail changes no row, but the cache is still dropped.
	 */
	public void updateConsumer(FindConsumersDetailRes detail, String py)
	{
		if (detail != null)
			TableConsumerInfo.Instance().updateConsumerInfo(mDatabase, detail, py);
		mConsumersCache = null;
	}

	/**
	 * Gathers call-back members page by page; nothing is written until updateCallBackConsumers.
	 */
	public void addCallBackConsumers(List<ConsumerInfo> consumers)
	{
		if (consumers != null)
			mCallBackConsumerPages.addAll(consumers);
	}

	/** Writes the call-back members gathered in memory to their table. */
	public void updateCallBackConsumers()
	{
		// The table is replaced as a whole by the gathered pages, and the kept list is dropped so
		// the next getCallBackConsumers reads the new rows. The gathered pages stay until
		// clearCallBackConsumers.
		TableCallBackConsumersInfo.Instance().delete(mDatabase);
		TableCallBackConsumersInfo.Instance().insert(mDatabase, mCallBackConsumerPages, 0);
		mCallBackConsumers = null;
	}

	public void updateCallBackConsumer(ConsumerInfo consumer)
	{
		if (consumer == null)
			return;
		// Called only to load the kept list; the copy it returns is ignored, and the edit goes to
		// the kept list itself so that later copies show it.
		getCallBackConsumers();
		List<ConsumerInfo> list = mCallBackConsumers;
		// Every entry with the same member id is replaced; the table row is updated afterwards.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMemberID() == consumer.getMemberID())
				list.set(i, consumer);
		}
		TableCallBackConsumersInfo.Instance().updateConsumerInfo(mDatabase, consumer);
	}

	public void deleteCallBackConsumersById(int memberId)
	{
		getCallBackConsumers();
		List<ConsumerInfo> list = mCallBackConsumers;
		// Walks backwards so that removing an entry does not skip the next one; every entry of
		// that member is removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getMemberID() == memberId)
				list.remove(i);
		}
		TableCallBackConsumersInfo.Instance().delete(mDatabase, memberId);
	}

	/**
	 * Returns a copy, so callers can change their list without touching the kept one.
	 */
	public List<ConsumerInfo> getCallBackConsumers()
	{
		if (mCallBackConsumers == null)
			mCallBackConsumers = TableCallBackConsumersInfo.Instance().getConsumerInfos(mDatabase);
		return new ArrayList<ConsumerInfo>(mCallBackConsumers);
	}

	/** Drops the gathered pages and the kept list; the next getCallBackConsumers reads the table. */
	public void clearCallBackConsumers()
	{
		// Without this, the next addCallBackConsumers would add onto the pages of the previous
		// sync.
		mCallBackConsumerPages.clear();
		mCallBackConsumers = null;
	}

	/**
	 * Gathers orders page by page; nothing reaches the table until addInteractiveOrdersToDB.
	 */
	public void addInteractiveOrders(List<InteractiveOrderInfo> orders)
	{
		if (orders != null)
			mInteractiveOrders.addAll(orders);
	}

	/**
	 * Writes the gathered orders; they stay in memory until clearInteractiveOrders.
	 */
	public void addInteractiveOrdersToDB()
	{
		TableInteractiveOrderInfo.Instance().updateInteractiveOrderInfos(mDatabase, mInteractiveOrders);
	}

	public void clearInteractiveOrders()
	{
		mInteractiveOrders.clear();
	}

	public List<InteractiveOrderInfo> getInteractiveOrdersByDate(String date)
	{
		return TableInteractiveOrderInfo.Instance().getInteractiveOrdersByDate(mDatabase, date);
	}

	public int requestConsumersDetail(OnRequestListener listener, int memberId)
	{
		return request(listener, "requestConsumersDetail", new CommonParam().put("MemberID", memberId),
				FindConsumersDetailRes.class, 107);
	}

	public int requestConsumerTag(OnRequestListener listener, int memberId)
	{
		return request(listener, "requestConsumerTag", new CommonParam().put("MemberID", memberId),
				FindMemberTagRes.class, 602);
	}

	public int requestAllConsumerTags(OnRequestListener listener)
	{
		return request(listener, "requestAllConsumerTags", new CommonParam(), FindConsumerTagsRes.class, 510);
	}

	/**
	 * Replaces all stored tags; a null list leaves the table empty.
	 */
	public void updateConsumerTagInfos(List<ConsumerTagInfo> tags)
	{
		TableConsumerTagInfo.Instance().delete(mDatabase);
		if (tags != null)
			TableConsumerTagInfo.Instance().insert(mDatabase, tags, 0);
	}

	public List<ConsumerTagInfo> getConsumerTagInfos()
	{
		return TableConsumerTagInfo.Instance().getConsumerTagInfos(mDatabase);
	}

	public int requestSetConsumerTag(OnRequestListener listener, int memberId, String tagId)
	{
		SetConsumerTagParam param = new SetConsumerTagParam();
		param.setMemberID(memberId);
		param.setTagID(tagId);
		return request(listener, "requestSetConsumerTag", param, CommonRes.class, 601);
	}

	public int requestCallBackList(OnRequestListener listener, String syncTime, int memberId)
	{
		CommonParam param = new CommonParam().put("SyncTime", syncTime).put("MemberID", memberId);
		return request(listener, "requestCallBackList", param, FindCallBackListRes.class, 603);
	}

	public int requestDeleteCallBack(OnRequestListener listener, int memberId, String setCallBackTime, String remark)
	{
		CommonParam param = new CommonParam().put("MemberID", memberId).put("SetCallBackTime", setCallBackTime)
				.put("Remark", remark);
		return request(listener, "requestDeleteCallBack", param, CommonRes.class, 310);
	}

	public int requestSetCallBack(OnRequestListener listener, int memberId, String setCallBackTime, String content)
	{
		SetCallBackParam param = new SetCallBackParam();
		param.setMemberID(memberId);
		param.setSetCallBackTime(setCallBackTime);
		param.setSetCallBackContent(content);
		return request(listener, "requestSetCallBack", param, CommonRes.class, 307);
	}

	public int requestGetCallBack(OnRequestListener listener, int callBackId, int result, int memberId, String remark)
	{
		CommonParam param = new CommonParam().put("CallBackID", callBackId).put("Result", result)
				.put("MemberID", memberId).put("Remark", remark);
		return request(listener, "requestGetCallBack", param, CommonRes.class, 308);
	}

	public int getCallBackTerms(OnRequestListener listener)
	{
		return request(listener, "getCallBackTerms", new CommonParam(), GetCallBackTermsRes.class, 610);
	}

	public int requestIsRegisterAmp(OnRequestListener listener, String mobile)
	{
		return request(listener, "requestIsRegisterAmp", new CommonParam().put("Mobile", mobile), CommonRes.class, 505);
	}

	public int requestModifyConsumerInfo(OnRequestListener listener, int memberId, String mobile, String name, String sex,
			String birthday, int skinType, String wx, String qq)
	{
		CommonParam param = new CommonParam().put("MemberID", memberId).put("Mobile", mobile).put("Name", name)
				.put("Sex", sex).put("Birthday", birthday).put("SkinType", skinType).put("WX", wx).put("QQ", qq);
		return request(listener, "requestModifyConsumerInfo", param, CommonRes.class, 401);
	}

	public int requestRegisterMember(OnRequestListener listener, String cardCode, int cardCategory, String email,
			String mobile, String name, int sex, String birthday, int skinType, String wx, String qq)
	{
		CommonParam param = new CommonParam().put("CardCode", cardCode).put("CardCategory", cardCategory)
				.put("Email", email).put("Mobile", mobile).put("Name", name).put("Sex", sex)
				.put("Birthday", birthday).put("SkinType", skinType).put("WX", wx).put("QQ", qq);
		return request(listener, "requestRegisterMember", param, NewConsumerRes.class, 404);
	}

	public int requestMessageRecord(OnRequestListener listener, String date, int count)
	{
		CommonParam param = new CommonParam().put("Date", date).put("Count", count);
		return request(listener, "requestMessageRecord", param, FindMessageRecordRes.class, 501);
	}

	public int requestSubmitMessage(OnRequestListener listener, String sendMobile, String receiveMobile, String content,
			int sendType, int memberId)
	{
		SubmitMessageParam param = new SubmitMessageParam();
		param.setSendMobile(sendMobile);
		param.setReceiveMobile(receiveMobile);
		param.setSendContent(content);
		param.setSendType(sendType);
		param.setMemberID(memberId);
		return request(listener, "requestSubmitMessage", param, CommonRes.class, 410);
	}

	public int requestSendPrivateLetter(OnRequestListener listener, String mobile, String title, String content,
			int type, String url, String picUrl)
	{
		CommonParam param = new CommonParam().put("Mobile", mobile).put("Title", title).put("Content", content)
				.put("Type", type).put("Url", url).put("PicUrl", picUrl);
		return request(listener, "requestSendPrivateLetter", param, CommonRes.class, 506);
	}

	public int requestCheckSkinResult(OnRequestListener listener, String syncTime, int memberId)
	{
		CommonParam param = new CommonParam().put("SyncTime", syncTime).put("MemberID", memberId);
		return request(listener, "requestCheckSkinResult", param, CheckSkinResultRes.class, 402);
	}

	/**
	 * On success the hidden flag is set from the answer, with 1 meaning hidden, and any competing
	 * brands are written to their table. Both happen on the request thread before the listener
	 * hears.
	 */
	public int requestCompetition(OnRequestListener listener)
	{
		return request(listener, "requestCompetition", new CommonParam(), FindCompetitionRes.class, 209,
				new OnAnswer<FindCompetitionRes>() {
					@Override
					public void onAnswer(FindCompetitionRes res) {
						mSaleHidden = res.getSalesReportDataHidden() == 1;
						if (res.getCompeteBrand() != null)
							TableCompeteBrandInfo.Instance().updateCompeteBrandInfos(mDatabase, res.getCompeteBrand());
					}
				});
	}
}
