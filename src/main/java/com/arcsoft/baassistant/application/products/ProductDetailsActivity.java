/*
 * Shows one product's details and lets the user add it to the shopping cart, open related
 * products, and upload a new product photo. The product is first shown from a cached copy in the
 * assistant context, then refreshed from the server. Network answers reach onRequest, which
 * reposts them to myHandler: message 101 carries product details and 607 the result of an image
 * upload. The photo flow runs through three popups (a camera-or-album chooser, a crop view backed
 * by CutView, and a preview whose submit sends the cropped bitmap to requestUpdatePicture). The
 * activity registers as an observer of the cart model in initData and unregisters in onDestroy, so
 * the badge count follows cart changes made elsewhere.
 */
package com.arcsoft.baassistant.application.products;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingCartItemDateModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartDateListModel;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSouceSubject;
import com.arcsoft.baassistant.application.shoppingcart.ShoppingcartSourceObserver;
import com.arcsoft.baassistant.utils.BitmapUtils;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.CustomProgressDialog;
import com.arcsoft.baassistant.widget.CutView;
import com.arcsoft.baassistant.widget.T;
import com.devsmart.android.ui.HorizontalListView;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.FindProductInfo;
import com.engine.data.RelativeProductInfo;
import com.engine.res.FindProductsRes;
import com.engine.res.UpdatePictureRes;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.example.android.bitmapfun.util.ImageFetcherFactory;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener, OnRequestListener, ShoppingcartSourceObserver {

	//启动拍照 requestCode
	private final int Request_CODE_TAKE_PHOTO = 14;
	
	//获取相册图片 requestCode
	private final int Request_CODE_ALBUM = 15;
	
	//剪切图片 requestCode
	private final int Request_CODE_CROP = 12;
	
	//拍照和剪切存储的目录路径
	@SuppressLint("SdCardPath")
	private final File PHOTO_DIR = new File("/sdcard/data/BA_Assistant/");
	
	//用于表示进度框是否初始化
	public CustomProgressDialog progressDialog = null;
	
	//获取图片的 Uri
	private Uri imageUri = null;
	/**
	 * Horizontal strip of related products, fed by mAdapter from mRelativeProductInfo.
	 */
	private HorizontalListView mRelatedGoodsList;
	private View rootView;
	private SNSAssistantContext mSNSAssistantContext;
	private TextView mProductName;
	private TextView mProductPrice;
	private TextView mProductAmount;
	private TextView mSelfCode;
	private TextView mProductFactor;
	
	private TextView mTVShoppingcartValue;
	private RelativeLayout mRLNoProductsTips;
	private RelativeLayout mRLLoadingTips;
	private PopupWindow mPopupWindow;
	private ImageView mImage;
	/**
	 * Fixed file inside PHOTO_DIR that the camera app writes into; set in initData and read back
	 * when the Request_CODE_TAKE_PHOTO result arrives.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Two fetchers built in initData with different placeholders and size arguments: the big one
	 * fills the main product image, the small one the related-product thumbnails.
	 */
	private ImageFetcher mImageWorkerSmall;
	private ImageFetcher mImageWorkerBig;
	
	/**
	 * Read from the "ProductsNumbersKey" extra. 0 shows the no-products tip and sends no request,
	 * and a missing extra leaves ERROR_PRODUCT_ID, which goes down the normal loading path.
	 */
	private int mProductsNumbers = -1;
	
	private ScrollView mSVContent;
	/**
	 * The cart or order model this activity observes; chosen in initData and unregistered in
	 * onDestroy.
	 */
	private ShoppingcartSouceSubject mShoppingcartSouceSubject;
	/**
	 * Preview image inside the submit popup, not a camera; it stays null until
	 * initSubmitPopuptWindow runs.
	 */
	private ImageView mCamera;
	private PopupWindow mSubmitPopupWindow;
	
	//记忆裁剪图片的Bitmap,以便进行提交操作
	private CutView mCutImage;
	private PopupWindow mCutPopupWindow;
	/**
	 * Products from the cache or the 101 answer. Element 0 is the displayed product, and both
	 * add-to-cart and picture submit read it.
	 */
	private List<FindProductInfo> mProductInfo;
	private Button mBtnAddToShoppingcart;
	private TextView mSalesPoint;
	private View mIvGotoShoppingcart;
	private LinearLayout mLLSalesJoint;
	/**
	 * Related products of the displayed product, taken from getBind in displayProductDetail;
	 * mAdapter reads this list directly.
	 */
	private List<RelativeProductInfo> mRelativeProductInfo;
	private AssistantApplication mApplication;
	/**
	 * Barcode from the intent, used only when no product id was passed; cleared once the barcode
	 * request has been sent.
	 */
	private String mBarCode = null;
	/**
	 * ERROR_PRODUCT_ID when the "ProductID" extra is absent, which switches loading to the barcode
	 * path.
	 */
	private int mProductId;
	/**
	 * Caller tag; "CheckSkinResultActivity" hides every cart control on this screen.
	 */
	private String mFromWhere = null;
	
	private static final int Request_CODE_PRODUCT_DETAIL = 13;
	/**
	 * Default value for missing int extras, so a real id can be told apart from an absent one.
	 */
	private static final int ERROR_PRODUCT_ID = -10160; 
	
	/**
	 * Row count is the related-list size, or 0 while the list is null or empty. getView inflates a
	 * fresh row for each position, sets the Chinese name and loads the thumbnail through the small
	 * fetcher.
	 */
	public BaseAdapter mAdapter =  new BaseAdapter() {

		@Override
		public int getCount() {
			if ((mRelativeProductInfo != null) && (mRelativeProductInfo.size() > 0)) {
				return mRelativeProductInfo.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View retval = inflater.inflate(R.layout.related_goods_item, null);
			TextView title = (TextView) retval.findViewById(R.id.related_goods_name);
			title.setText(mRelativeProductInfo.get(position).getProductCNName());
			ImageView imageView = (ImageView) retval.findViewById(R.id.related_goods_image);
			String url = mRelativeProductInfo.get(position).getThumbUrl();
			mImageWorkerSmall.loadImage(url, imageView);
			return retval;
		}

	};

	/**
	 * what is the request code, arg1 the result status and obj the response object, as packed by
	 * onRequest. An exception while handling leaves the screen as it was.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 商品详情返回
				case 101:
					// Only status 200 updates the screen; on any other status the cached content
					// or the loading tip stays in place.
					if (msg.arg1 == 200) {
						FindProductsRes findProductsRes = (FindProductsRes)msg.obj;
						if (findProductsRes != null) {
							mProductInfo = findProductsRes.getProducts();
						}
						if ((mProductInfo != null) && (mProductInfo.size() > 0)) {
							FindProductInfo productInfo = mProductInfo.get(0);
							// The fresh detail is stored in the context before it is shown,
							// replacing what the cache lookup in initData had displayed.
							mSNSAssistantContext.addProductDetail(productInfo);
							displayProductDetail(productInfo);
							Log.d("product detail", "update product info");
						}
					}
					break;
				// 上传商品图片返回
				case 607:
					// The progress dialog closes on every upload answer, whether it succeeded or
					// failed.
					stopProgressDialog();
					if (msg.arg1 == 200) {
						UpdatePictureRes updatePictureRes = (UpdatePictureRes) msg.obj;
						if (updatePictureRes != null) {
							String uri = updatePictureRes.getPicUrl();
							mImageWorkerBig.loadImage(uri, mImage);
							// Once a picture exists the image stops taking clicks, so the photo
							// chooser cannot be reopened for this product.
							mImage.setClickable(false);
						}
					}  else if (msg.arg1 != 200) {
						// Status -301 shows the product_image_exist message; any other failing
						// status shows the generic submit failure.
						if (msg.arg1 == -301) {
							T.makeText(getString(R.string.product_image_exist), R.drawable.icon_shibai).show();
						} else {
							T.makeText(getString(R.string.submitting_fail), R.drawable.icon_shibai).show();
						}
					}						
					break;
				}
			} catch (Exception e) {
				
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this the subject would keep calling update on a destroyed activity.
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.removeObserver(this);
		}
	}
	
	@Override
	protected int getResouceId() {
		return R.layout.product_details;
	}

	@Override
	protected void initView() {
		// flurry
		FlurryAgent.logEvent("ProDetail_0_V4.0");

		// Decor view of the window, used as the anchor for all three popups.
		rootView = getWindow().getDecorView();
		mRelatedGoodsList = (HorizontalListView) findViewById(R.id.listview);
		if (mRelatedGoodsList != null) {
			mRelatedGoodsList.setAdapter(mAdapter);
		}
		mProductName = (TextView) findViewById(R.id.tv_productName_in_proDetail);
		mProductPrice = (TextView) findViewById(R.id.tv_price_in_proDetail);
		mProductAmount = (TextView) findViewById(R.id.tv_amount_in_proDetail);
		mSelfCode = (TextView) findViewById(R.id.tv_selfcode_in_proDetail);
		mProductFactor = (TextView) findViewById(R.id.tv_factor_in_prodetail);
		mTVShoppingcartValue = (TextView) findViewById(R.id.tv_product_detail_unread_in_title);
		mBtnAddToShoppingcart = (Button) findViewById(R.id.btn_addto_shoppingcart_in_prodetail);
		mRLNoProductsTips = (RelativeLayout) findViewById(R.id.rl_noproducts_tips_in_prodetail);
		mRLLoadingTips = (RelativeLayout) findViewById(R.id.rl_loading_tips_in_prodetail);
		mSVContent = (ScrollView) findViewById(R.id.sv_content_in_prodetail);
		mImage = (ImageView) findViewById(R.id.product_image);
		mSalesPoint = (TextView) findViewById(R.id.tv_salespoint_in_prodetail);
		mIvGotoShoppingcart = findViewById(R.id.iv_goto_shoppingcart_in_title);
		mLLSalesJoint = (LinearLayout) findViewById(R.id.ll_sales_joint);
	}

	@Override
	protected void initData() {
		// The big fetcher uses the pic_detail placeholder, the small one pic_list.
		mImageWorkerBig = ImageFetcherFactory.getImageFetcher(this, R.drawable.pic_detail, 600);
		mImageWorkerSmall = ImageFetcherFactory.getImageFetcher(this, R.drawable.pic_list, 200);
		
		setTitle(R.string.product_detail_title);
		// All popups are built here, so mCamera and mCutImage exist before any click or activity
		// result touches them.
		getPopupWindowInstance();
		
		mApplication = (AssistantApplication) getApplication();
		if (mApplication != null) {
			ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
			// isOrder returns false in this class, so the shopping-cart model is the one used here
			// and in every later isOrder branch.
			if (isOrder()) {
				shoppingcartDateListModel = mApplication.getOrderInStorageListModel();
			}
			
			if (shoppingcartDateListModel != null) {
				List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
				if (shoppingCartDateModelList != null) {
					int shoppingcartValue = shoppingCartDateModelList.size();
					if ((mTVShoppingcartValue != null) || (!isOrder())) {
						setShopcartValueTag(mTVShoppingcartValue, shoppingcartValue);
					}
				}
			}
		}
		
		// Extras: product count, product id, barcode and the caller tag.
		Intent getIntent = getIntent();
		mProductsNumbers = getIntent.getIntExtra("ProductsNumbersKey", ERROR_PRODUCT_ID);
		mProductId = getIntent.getIntExtra("ProductID", ERROR_PRODUCT_ID);
		mBarCode = getIntent.getStringExtra("ProductBarCode");
		mFromWhere = getIntent.getStringExtra("Where");
		// When opened from the skin-check result, the cart icon, badge and add button are all
		// hidden.
		if ((mFromWhere != null) && (mFromWhere.equals("CheckSkinResultActivity"))) {
			mIvGotoShoppingcart.setVisibility(View.GONE);
			mTVShoppingcartValue.setVisibility(View.GONE);
			mBtnAddToShoppingcart.setVisibility(View.GONE);
		}
		// Zero products means nothing to load: show the no-products tip instead of the content.
		if (mProductsNumbers == 0) {
			if ((mRLNoProductsTips != null) && (mSVContent != null)) {
				mRLNoProductsTips.setVisibility(View.VISIBLE);
				mSVContent.setVisibility(View.GONE);
			}
		} else {
			
			AssistantApplication app = (AssistantApplication)getApplication();
			mSNSAssistantContext = app.getAssistantContext();
			// A product id takes precedence over a barcode. The cached copy is shown at once if
			// present and the server is asked anyway, so the 101 answer later replaces it.
			if (ERROR_PRODUCT_ID != mProductId) {
				ArrayList<FindProductInfo> productInfos = mSNSAssistantContext.getProductDetailbyId(mProductId);
				if ((productInfos != null) && (productInfos.size() > 0)) {
					mProductInfo = productInfos;
					displayProductDetail(productInfos.get(0));
				} else {
					if ((mRLNoProductsTips != null) && (mSVContent != null)) {
						mRLLoadingTips.setVisibility(View.VISIBLE);
						mSVContent.setVisibility(View.GONE);
					}
				}
				// Offline: only a toast, and no request is sent; the screen keeps the cached
				// content or the loading tip.
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
				} else {
					mSNSAssistantContext.requestProductDetail(this, mProductId);
				}
			} else if (null != mBarCode) {
				// Same cache-then-network sequence, keyed by barcode instead of id.
				ArrayList<FindProductInfo> productInfos = mSNSAssistantContext.getProductDetailbyBarCode(mBarCode);
				if ((productInfos != null) && (productInfos.size() > 0)) {
					mProductInfo = productInfos;
					displayProductDetail(productInfos.get(0));
				} else {
					if ((mRLNoProductsTips != null) && (mSVContent != null)) {
						mRLLoadingTips.setVisibility(View.VISIBLE);
						mSVContent.setVisibility(View.GONE);
					}
				}
				if (!AssistantApplication.isConnect(this)) {
					T.makeText(getString(R.string.networkerr), R.drawable.icon_shibai).show();
				} else {
					mSNSAssistantContext.requestProductDetail(this, mBarCode);
					mBarCode = null;
				}
			}
		}
		
		// Must match the model chosen above, so update() fires for the list whose size the badge
		// shows.
		if (isOrder()) {
			mShoppingcartSouceSubject = mApplication.getOrderInStorageListModel();
		} else {
			mShoppingcartSouceSubject = mApplication.getShoppingcartDateListModel();
		}
		if (mShoppingcartSouceSubject != null) {
			mShoppingcartSouceSubject.registerObserver(this);
		}
		// The camera writes here through EXTRA_OUTPUT, and the take-photo result reads the same
		// path back.
		mCurrentPhotoFile = new File(PHOTO_DIR + "/cameraForeground.jpg");
	}

	/**
	 * Popup buttons get their listeners in the popup init methods; this wires only the main image,
	 * the add button and the related list.
	 */
	@Override
	protected void initListener() {
		if (mImage != null) {
			mImage.setOnClickListener(this);
		}
		if (mBtnAddToShoppingcart != null) {
			mBtnAddToShoppingcart.setOnClickListener(this);
		}
		if (mRelatedGoodsList != null) {
			mRelatedGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping a related product opens another instance of this screen for that id,
					// expecting a result under Request_CODE_PRODUCT_DETAIL. Exceptions are
					// ignored, for example a position past the list end.
					try {
						RelativeProductInfo productInfo = mRelativeProductInfo.get(position);
						IntentFromAToB(ProductDetailsActivity.this, ProductDetailsActivity.class, "ProductID", productInfo.getProductID(), Request_CODE_PRODUCT_DETAIL);
					} catch (Exception e) {
						
					}
				}
			});
		}
	}

	/**
	 * 由URI获取到图片资源的对应的路径
	 * @param contentUri
	 * @return 			 返回资源对应的路径
	 */
	public String getRealPathFromURI(Uri contentUri) { 
	    // Queries the MediaStore DATA column and returns the first row's value. managedQuery ties
	    // the cursor to the activity's lifecycle; a null cursor would throw and be caught in
	    // onActivityResult.
	    String[] proj = { MediaStore.Images.Media.DATA }; 
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null); 
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	    cursor.moveToFirst(); 
	    return cursor.getString(column_index);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK, such as a cancelled camera or picker, are ignored. Any
		// exception, such as null data, is printed and dropped.
		try {
	        //用户成功执行操作
	        if(resultCode == RESULT_OK){
	        	String path = null;
	        	Bitmap bmp = null;
				//做相应的处理
				switch (requestCode) {
				//相册中获取到了图片
					case Request_CODE_ALBUM:
						//获取Uri
						imageUri = data.getData();
						// The album URI is turned into a file path, because CutView is loaded from
						// a path.
						path = getRealPathFromURI(imageUri);
						//根据返回结果获取图片并且显示到相应的控件上
						if(mCutPopupWindow != null){
							mCutPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
						}
						mCutImage.SetImage(path);
						mCutImage.setScale(1.0f);
						break;
					//获取裁剪的图片
					case Request_CODE_CROP:
	    				// Decodes the crop output from imageUri, which must be the same URI that
	    				// startPhotoZoom was given as its output, then shows it in the preview and
	    				// opens the submit popup.
	    				bmp = decodeUriAsBitmap(imageUri);
	    				mCamera.setImageBitmap(bmp);
	    				if(mSubmitPopupWindow != null){
							mSubmitPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
						}
						break;
					//拍照操作
					case Request_CODE_TAKE_PHOTO:
						// The camera wrote the full photo to mCurrentPhotoFile. It is rotated by
						// the degree Util.readPictureDegree reports for that file, saved again as
						// cameraForeground.jpg, and the saved path is loaded into the crop view.
						if(mCurrentPhotoFile != null){
							imageUri = Uri.fromFile(mCurrentPhotoFile);
							path = mCurrentPhotoFile.getPath();
							bmp = BitmapUtils.getBitmap(path);
							int degree = Util.readPictureDegree(path);
							Bitmap rotatingBitmap = Util.rotateBitmap(bmp, degree);
							path = BitmapUtils.saveBitmapToSdcard(rotatingBitmap, "cameraForeground.jpg");
							if(mCutPopupWindow != null){
								mCutPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
							}
							mCutImage.SetImage(path);
							mCutImage.setScale(1.0f);
						}
						break;
					// If a child detail screen reports "Shoppingcart", the same result is passed
					// up and this screen finishes, so a chain of detail screens closes back to the
					// caller.
					case Request_CODE_PRODUCT_DETAIL:
						String getStr = data.getExtras().getString("Where");
						if ((getStr != null) && (getStr.equals("Shoppingcart"))) {
							Intent intent = new Intent();
	                        intent.putExtra("Where", "Shoppingcart");
							setResult(RESULT_OK, intent);
							finish();
						}
						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onTitleLeftBtnClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("IsClickedShoppingcart", "Yes");
		setResult(RESULT_OK, intent);
		super.onTitleLeftBtnClick(v);
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		
		switch (view.getId()) {
		case R.id.product_image:
			
			// flurry
            FlurryAgent.logEvent("ProPic_0_V4.0");
            
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the chooser opens at the bottom of the window.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0) ;
			}
			if (mPopupWindow != null) {
				mPopupWindow.showAtLocation(rootView, Gravity.CENTER|Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.textview_dialog_take_picture:
			// Without mounted external storage the camera has nowhere to write mCurrentPhotoFile,
			// so a warning is shown and nothing starts.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				T.makeText(getString(R.string.sdcard_err), R.drawable.icon_jingshi).show();
				return;
			} else {
				i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The directory must exist before the camera app can create the output file inside
				// it.
				if (!PHOTO_DIR.exists()) {
					PHOTO_DIR.mkdirs();// 创建照片的存储目录
				}
				i.putExtra(MediaStore.EXTRA_OUTPUT,  Uri.fromFile(mCurrentPhotoFile));
				startActivityForResult(i, Request_CODE_TAKE_PHOTO);
				if((mPopupWindow != null) && (mPopupWindow.isShowing())){
					mPopupWindow.dismiss();
				}
			}
			break;
		case R.id.textview_dialog_album:
			// Picks one image from the external MediaStore images; the result comes back as
			// Request_CODE_ALBUM.
			i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
			startActivityForResult(i, Request_CODE_ALBUM);   
			if ((mPopupWindow != null) && (mPopupWindow.isShowing())) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.textview_dialog_cancel:
			//取消对话框
			if((mPopupWindow != null) && (mPopupWindow.isShowing())) {
				mPopupWindow.dismiss();
			}
			break;
		case R.id.btn_addto_shoppingcart_in_prodetail:
			// Does nothing until a product has been loaded into mProductInfo.
			if ((mProductInfo != null) && (mProductInfo.size() > 0)) {
				
				FindProductInfo productInfo = mProductInfo.get(0);
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
				if (isOrder()) {
					shoppingcartDateListModel = mApplication.getOrderInStorageListModel();
				}
				
				if (shoppingcartDateListModel != null) {
					List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
					if (shoppingCartDateModelList != null) {
						// A product whose id is already in the list is not added twice; the method
						// returns silently.
						if ((shoppingCartDateModelList.size() > 0)&&(judgeHasAddedInShoppingcart(productInfo.getProductID(), shoppingCartDateModelList))) {
							return;
						}
					}
				}
				// The new line starts at quantity 1. The price is stored as a string, so a price
				// of 12.5 becomes "12.5", and the full picture URL serves as the thumbnail.
				ShoppingCartItemDateModel shoppingCartItemDateModel = new ShoppingCartItemDateModel();
				shoppingCartItemDateModel.setProductID(productInfo.getProductID());
				shoppingCartItemDateModel.setBarCode(productInfo.getBarCode());
				shoppingCartItemDateModel.setProductCNName(productInfo.getProductCNName());
				shoppingCartItemDateModel.setPrice(productInfo.getPrice() + "");
				shoppingCartItemDateModel.setProductAmount(1);
				shoppingCartItemDateModel.setThumbUrl(productInfo.getPicUrl());
				shoppingCartItemDateModel.setBrandID(productInfo.getBrandID());
				
				if (shoppingcartDateListModel != null) {
					shoppingcartDateListModel.addOneInShoppingCartDateModelList(shoppingCartItemDateModel);
					// The badge shows the new list size and animates; see scaleBigView for how a
					// first item differs from later ones.
					int shopcartValue = shoppingcartDateListModel.getShoppingCartDateModelList().size();
					setShopcartValueTag(mTVShoppingcartValue, shopcartValue);
					scaleBigView(mTVShoppingcartValue, shopcartValue);
				}
				
				Button shoppingcartButton = ((Button)view);
				if (shoppingcartButton != null) {

					// The button is disabled after adding, matching the disabled state
					// displayProductDetail sets for products already in the list.
					shoppingcartButton.setClickable(false);
					shoppingcartButton.setBackgroundResource(R.drawable.home_btn_cartbig_disable);
				}
				
				int msgid = R.string.producthasadd;
				if (isOrder()) {
					msgid = R.string.producthasadd_order;
				}
				Toast toast = T.makeText(msgid, R.drawable.icon_chenggong);
				// The toast is centred, then moved 300 pixels down.
				toast.setGravity(Gravity.CENTER, 0, 300);
				toast.show();
			}
			break;
		case R.id.preview_dialog_btn_cancel:
		case R.id.preview_dialog_cancel:
			if ((mSubmitPopupWindow != null) && (mSubmitPopupWindow.isShowing())) {
				mSubmitPopupWindow.dismiss();
			}
			break;
		case R.id.preview_dialog_submit:
			// Takes the current cut region from the crop view as the bitmap to upload.
			Bitmap bitmap = mCutImage.GetCutImage();
			startProgressDialog(getString(R.string.submitting_product));
		    // Uploads the cropped bitmap under the displayed product's id, or the id from the
		    // intent when none is loaded. The answer arrives as message 607, which closes the dialog.
		    mSNSAssistantContext.requestUpdatePicture(this, bitmap, ((mProductInfo != null) && (mProductInfo.size() > 0)) ? mProductInfo.get(0).getProductID() : mProductId);
			if ((mSubmitPopupWindow != null) && (mSubmitPopupWindow.isShowing())) {
				mSubmitPopupWindow.dismiss();
			}
			break;	
		// Closes the crop popup, puts the cut image into the preview and opens the submit popup
		// for confirmation.
		case R.id.save_cut_image:
			if(mCutPopupWindow != null && mCutPopupWindow.isShowing()){
				mCutPopupWindow.dismiss();
			}
			bitmap = mCutImage.GetCutImage();
			mCamera.setImageBitmap(bitmap);
			if(mSubmitPopupWindow != null){
				mSubmitPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
			}
			break;	
		case R.id.cancel_cut_image:
			if(mCutPopupWindow != null && mCutPopupWindow.isShowing()){
				mCutPopupWindow.dismiss();
			}
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	@Override
	public void onRequest(int result, int requestCode, int requestId, Object obj) {

		checkExpired(obj);
		
		try {
			if (myHandler != null) {
				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestCode;
				newMessage.obj = obj;
				myHandler.sendMessage(newMessage);
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Shows content and hides both tips, then fills each view that exists. An exception stops the
	 * filling at that point with no message.
	 */
	private void displayProductDetail(FindProductInfo productInfo) {
		try {
			if (productInfo != null) {
				if ((mRLNoProductsTips != null) && (mSVContent != null)) {
					mRLNoProductsTips.setVisibility(View.GONE);
					mRLLoadingTips.setVisibility(View.GONE);
					mSVContent.setVisibility(View.VISIBLE);
				}
				
				ShoppingcartDateListModel shoppingcartDateListModel = mApplication.getShoppingcartDateListModel();
				if (isOrder()) {
					shoppingcartDateListModel = mApplication.getOrderInStorageListModel();
				}
				if (shoppingcartDateListModel != null) {
					List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
					if (shoppingCartDateModelList != null) {
						// Disables the add button when this product id is already in the list, so
						// reopening a product that was added earlier keeps it from being added
						// again.
						if ((shoppingCartDateModelList.size() > 0)&&(judgeHasAddedInShoppingcart(productInfo.getProductID(), shoppingCartDateModelList))) {
							if (mBtnAddToShoppingcart != null) {
								mBtnAddToShoppingcart.setClickable(false);
								mBtnAddToShoppingcart.setBackgroundResource(R.drawable.home_btn_cartbig_disable);
							}
						}
					}
				}
				
				if (mProductName != null) {
					String productCNName = productInfo.getProductCNName();
					if (productCNName != null) {
						mProductName.setText(productCNName);
					}
				}
				
				if (mProductPrice != null) {
					float price = productInfo.getPrice();
					// Always two decimals: a price of 12.5 is shown as the yang string followed by
					// "12.50".
					String newprice = new DecimalFormat("0.00").format(price);
					String productPrice = getString(R.string.yang) + newprice;
					mProductPrice.setText(productPrice);
				}
				
				if (mProductAmount != null) {
					int productAmount = productInfo.getAmount();
					// The amount is followed by the jian string, for example "3" plus that suffix.
					mProductAmount.setText(Integer.toString(productAmount) + getString(R.string.jian));
				}
				
				if (mSelfCode != null) {
					String selfCode =  productInfo.getSelfCode();
					mSelfCode.setText(selfCode);
				}
				
				if (mProductFactor != null) {
					String strFactor = productInfo.getFactor();
					if (strFactor != null) {
						mProductFactor.setText(strFactor);
					}
				}
				
				if (mImage != null) {
					String url = productInfo.getPicUrl();
					// A null or empty URL shows the product_plus image and leaves it clickable, so
					// a photo can be added; once a URL exists, clicks are turned off.
					if ((url != null) && (!url.equals(""))) {
						mImageWorkerBig.loadImage(url, mImage);
						mImage.setClickable(false);
					} else {
						mImage.setImageResource(R.drawable.product_plus);
					}
				}
				if (mSalesPoint != null) {
					String salesPoints = productInfo.getDesc();
					if ((salesPoints != null)&&(salesPoints.length() > 0)) {
						mSalesPoint.setText(salesPoints);
					}
				}	
				
				// The related-products section is visible only when getBind returns a non-empty
				// list; otherwise it is hidden and the adapter is not refreshed.
				mRelativeProductInfo = productInfo.getBind();
				if ((mRelativeProductInfo != null)&&(mRelativeProductInfo.size() > 0)) {
					mAdapter.notifyDataSetChanged();
					if (mLLSalesJoint != null) {
						mLLSalesJoint.setVisibility(View.VISIBLE);
					}
				} else {
					if (mLLSalesJoint != null) {
						mLLSalesJoint.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Order mode always hides the badge. Otherwise the badge is hidden for counts of 0 or less and
	 * shows the number for anything higher.
	 */
	private void setShopcartValueTag(TextView textView, int value) {
		if (isOrder()) {
			textView.setVisibility(View.INVISIBLE);
		} else {
			if (textView != null) {
				if (value <= 0) {
					textView.setVisibility(View.INVISIBLE);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText(Integer.toString(value));
				}
			}
		}
	}
	
	/**
	 * Linear search by product id. Returns false for a null list, and also if an exception
	 * interrupts the loop before a match.
	 */
	private boolean judgeHasAddedInShoppingcart(
			int productId,
			List<ShoppingCartItemDateModel> shoppingCartDateModelList) {
		boolean bRetval = false;
		if (shoppingCartDateModelList != null) {
			try {
				for (ShoppingCartItemDateModel shoppingCartItemDateModel : shoppingCartDateModelList) {
					if (productId == shoppingCartItemDateModel.getProductID()) {
						bRetval = true;
						break;
					}
				}
			} catch (Exception e) {
				
			}
		}
		return bRetval;
	}
	
    /**
     * Both animations last 1000 ms and scale around the view's centre. For a count of 1 the badge
     * grows from 10% size and 20% alpha; for any other count it grows from 50% size and 50% alpha.
     * Nothing runs in order mode.
     */
    public void scaleBigView(View view, int number) {
    	if ((view != null)&&(!isOrder())) {
    		AnimationSet animationSet = new AnimationSet(true);
    		ScaleAnimation scaleAnimation = null;
    		AlphaAnimation alphaAnimation = null;
    		if (1 == number) {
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
    
    /**
     * Puts one int extra under transmitKey when the key is non-null, then starts the target for a
     * result under requestCode; failures are only printed.
     */
    private void IntentFromAToB(Context context, Class<?> targetClass, String transmitKey, int transmitValue, int requestCode) {
        try {
        	Intent intent = new Intent();
        	if (transmitKey != null) {
        		intent.putExtra(transmitKey, transmitValue);
        	}
        	intent.setClass(context, targetClass);
        	startActivityForResult(intent, requestCode);		
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
    }

	/**
	 * Returns false here, so every order-mode branch in this class is skipped.
	 */
	public boolean isOrder() {
		return false;
	}

	@Override
	public void update(List<ShoppingCartItemDateModel> sourceDateList) {
		setShopcartValueFromApp(mApplication, mTVShoppingcartValue);
	}
	
	private void setShopcartValueFromApp(AssistantApplication app, TextView tvShoppingcartValue) {
		// The inner isOrder check can never be true here, because the outer condition already
		// requires !isOrder().
		if ((!isOrder()) && (app != null)&&(tvShoppingcartValue != null)) {
			ShoppingcartDateListModel shoppingcartDateListModel = app.getShoppingcartDateListModel();
			if (isOrder()) {
				shoppingcartDateListModel = app.getOrderInStorageListModel();
			}
			if (shoppingcartDateListModel != null) {
				List<ShoppingCartItemDateModel> shoppingCartDateModelList = shoppingcartDateListModel.getShoppingCartDateModelList();
				if (shoppingCartDateModelList != null) {
					int shoppingcartValue = shoppingCartDateModelList.size();
					setShopcartValueTag(tvShoppingcartValue, shoppingcartValue);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if ((mPopupWindow != null) && (mPopupWindow.isShowing())){
				mPopupWindow.dismiss();
			} else if ((mSubmitPopupWindow != null) && (mSubmitPopupWindow.isShowing())) {
				mSubmitPopupWindow.dismiss();
			} else if (mCutPopupWindow != null && mCutPopupWindow.isShowing()) {
				mCutPopupWindow.dismiss();
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Builds each popup once; later calls keep the existing instances.
	 */
	private void getPopupWindowInstance() {
		if (mPopupWindow == null) {
			initPopuptWindow();
		}
		if(mSubmitPopupWindow == null) {
			initSubmitPopuptWindow();
		}
		if (mCutPopupWindow == null) {
			initCutPopupWindow();
		}
	}
	
	/**
	 * The chooser popup is full width and as tall as its content. It is focusable and has a
	 * non-null background so outside touches can close it.
	 */
	private void initPopuptWindow(){
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.post_daily_picture_choose_dialog, null);

		TextView TakePicture = (TextView) popupWindow.findViewById(R.id.textview_dialog_take_picture);
		TakePicture.setOnClickListener(this);
		TextView Album = (TextView) popupWindow.findViewById(R.id.textview_dialog_album);
		Album.setOnClickListener(this);
		TextView Cancel = (TextView) popupWindow.findViewById(R.id.textview_dialog_cancel);
		Cancel.setOnClickListener(this);
		
		mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
	    mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		mPopupWindow.setOutsideTouchable(true);
	}
	
	/**
	 * Builds the full-screen preview popup and assigns mCamera, which the crop and camera results
	 * and save_cut_image all depend on.
	 */
	private void initSubmitPopuptWindow(){
		
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.product_detail_picture_preview, null);
		
		TextView can = (TextView) popupWindow.findViewById(R.id.preview_dialog_cancel);
		can.setOnClickListener(this);
		TextView Submit = (TextView) popupWindow.findViewById(R.id.preview_dialog_submit);
		Submit.setOnClickListener(this);
		Button Cancel = (Button) popupWindow.findViewById(R.id.preview_dialog_btn_cancel);
		Cancel.setOnClickListener(this);
		mCamera = (ImageView) popupWindow.findViewById(R.id.preview_dialog_preimage);
		
		mSubmitPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		mSubmitPopupWindow.setFocusable(true);
		mSubmitPopupWindow.update();
		mSubmitPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		mSubmitPopupWindow.setOutsideTouchable(true);
		mSubmitPopupWindow.setAnimationStyle(R.style.anim_popup_bar);
	}
	
	/**
	 * Builds the full-screen crop popup. CutView is created in code and added to the rl_cut_image
	 * frame, and mCutImage keeps it for later reading of the cut bitmap.
	 */
	private void initCutPopupWindow(){
		
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.cut_image_view, null);
		
		Button Cancel = (Button) popupWindow.findViewById(R.id.cancel_cut_image);
		Cancel.setOnClickListener(this);
		Button Save = (Button) popupWindow.findViewById(R.id.save_cut_image);
		Save.setOnClickListener(this);
		
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCutImage = new CutView(this);
		mCutImage.setLayoutParams(param);
		FrameLayout rl = (FrameLayout) popupWindow.findViewById(R.id.rl_cut_image);
		rl.addView(mCutImage);
		
		mCutPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		mCutPopupWindow.setFocusable(true);
		mCutPopupWindow.update();
		mCutPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
		mCutPopupWindow.setOutsideTouchable(true);
		mCutPopupWindow.setAnimationStyle(R.style.anim_popup_bar);
	}
	
	/**
	 * 获取图片资源
	 * @param uri   获取图片Uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop at 960 by 960 written to the given URI instead of returned as data.
		// The Request_CODE_CROP result decodes imageUri, so the caller must pass that same URI.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片的大小
		intent.putExtra("outputX", 960);
		intent.putExtra("outputY", 960);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		//将图片保存到本地
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, Request_CODE_CROP);
	}
	
	/**
	 * 由 URI 获取 为 Bitmap
	 * @param uri    Uri
	 * @return		 Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 启动进度框
	 * @param msg			提示内容
	 */
	public void startProgressDialog(String msg){
		// Creates the dialog only on first use, so the message is set only then; later calls just
		// show it again.
		try{
			if (progressDialog == null){
				progressDialog = CustomProgressDialog.createDialog(this);	
				progressDialog.setMessage(msg);	
			}
			progressDialog.show();	
			Log.d("startProgressDialog", "get_members_complete");	
		}catch(Exception e){
			if (e != null)
			{	
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
	
	/**
	 * 停止进度框
	 */
	public void stopProgressDialog(){	
		// Nulling the dialog after dismissing it lets the next start build a new one with a fresh
		// message.
		try{
			if (progressDialog != null){
				progressDialog.dismiss();		
				progressDialog = null;	
				Log.d("stopProgressDialog", "get_members_complete");		
			}
		}catch(Exception e){
			if (e != null){
				Log.d("dialogerr", String.valueOf(e.getMessage()));
			}
		}
	}
	
	@Override
	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void OnAfterGetCurrentMode() {
		Intent intent = new Intent(this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
