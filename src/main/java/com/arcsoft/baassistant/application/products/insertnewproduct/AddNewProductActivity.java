/*
 * Collects a new product's fields, checks them, and uploads them together with an optional cropped
 * photo through the shared SNSAssistantContext. Each picker screen is started with
 * startActivityForResult under its own request code: barcode scanner, brand list, effect list,
 * custom property list, free-text input, camera and gallery. onActivityResult routes each answer
 * back into the form and into mNewProductInfo, the one record that is finally sent. Server replies
 * come in through onRequest, which forwards them as messages to myHandler. After a successful
 * upload the product detail screen opens, and when it returns OK this screen also closes with
 * RESULT_OK.
 */
package com.arcsoft.baassistant.application.products.insertnewproduct;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.arcsoft.baassistant.AssistantApplication;
import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.BaseActivity;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.BrandListActivity;
import com.arcsoft.baassistant.application.products.ProductDetailsActivity;
import com.arcsoft.baassistant.utils.BitmapUtils;
import com.arcsoft.baassistant.utils.ClearEditText;
import com.arcsoft.baassistant.utils.CommonUtils;
import com.arcsoft.baassistant.utils.Util;
import com.arcsoft.baassistant.widget.CutView;
import com.arcsoft.baassistant.widget.T;
import com.arcsoft.baassistant.widget.dialog.ConfirmDialog;
import com.arcsoft.baassistant.widget.dialog.DialogFactory;
import com.engine.OnRequestListener;
import com.engine.SNSAssistantContext;
import com.engine.data.DefinesInfo;
import com.engine.data.NewProductInfo;
import com.engine.data.ProductEffectInfo;
import com.engine.data.ProductTypeInfo;
import com.engine.data.PropertyListInfo;
import com.engine.res.FindDictionaryRes;
import com.engine.res.FindProductsRes;
import com.engine.res.FindPropertyListRes;
import com.engine.res.NewProductRes;
import com.google.zxing.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passed as the listener to every SNSAssistantContext request made here. Its onClick serves the
 * form controls, the crop popup buttons and the submit popup buttons.
 */
public class AddNewProductActivity extends BaseActivity implements
		OnRequestListener {
	// 输入框
	private ClearEditText mTVBarcode;
	// 扫描按钮
	private Button mBtnScan;
	// 商品名称
	private EditText mETName;
	// 品牌
	private EditText mETBrand;
	// 价格
	private EditText mETPrice;
	// 商品自编码
	private EditText mETSelfcode;
	// 单位
	private EditText mETUnit;
	// 功效
	private EditText mETEffect;
	// 品牌按流按钮
	private ImageView mIVBrand;
	// 功效按钮
	private ImageView mIVEffect;
	// 自定义属性
	private ListView mListView;
	// 核心成分
	private TextView mTVIngredient;
	// 商品卖点
	private TextView mTVSellingpoint;
	// 核心成分按钮
	private ImageView mIVIngredient;
	// 商品卖点按钮
	private ImageView mIVSellingpoint;
	// 是否精品
	private CheckBox mCBStar;
	// 是否新品
	private CheckBox mCBNew;
	// 商品图片
	private ImageView mIVImage;
	// 经过裁剪的图片
	private CutView mCutImage;
	// 保存提交信息弹出窗体
	private PopupWindow mSubmitPopupWindow;
	// 拍照后裁剪弹出窗体
	private PopupWindow mCutPopupWindow;

	/**
	 * Fixed folder on external storage where the camera is told to write its picture; takePhotos
	 * creates it on demand.
	 */
	@SuppressLint("SdCardPath")
	private final File PHOTO_DIR = new File("/sdcard/data/BA_Assistant/");
	/**
	 * The same file is reused for every shot, so a new photo overwrites the previous one before it
	 * is cropped.
	 */
	private File mCurrentPhotoFile; // 照相机拍照得到的图片
	/**
	 * Request codes only need to be distinct from each other, because onActivityResult uses them
	 * to tell which picker is answering.
	 */
	private static final int Request_CODE_BRAND = 0x137;
	private static final int Request_CODE_SWEEP = 0x136;
	private static final int Request_CODE_EFFECT = 0x138;
	private static final int Request_CODE_USERPORPERTY = 0x139;
	private static final int Request_CODE_INPUT = 0x13A;
	private static final int Request_CODE_PRODUCTDETAIL = 0x13B;
	private static final int Request_CODE_TAKEPHOTO = 0x13C;
	private static final int Request_CODE_ALBUM = 0x13D;
	/**
	 * Sent to InputActivity as the string extra "where" and read back from its result, so that one
	 * request code (Request_CODE_INPUT) can serve both the ingredient and the selling-point text.
	 */
	public static final int INGREDIENT = 11;
	public static final int SELLINGPOINT = 12;

	private AssistantApplication mApp;
	private SNSAssistantContext mSNSAssistantContext;
	private ScrollView mScrollView;
	/**
	 * One map per visible custom property row: "ItemName" is shown, and "ItemIndex" holds the
	 * row's position in the full cached property list, which can differ from the row position
	 * because some properties are filtered out.
	 */
	private ArrayList<HashMap<String, String>> mAdapterInfo = null;
	private SimpleAdapter mListAdapter;

	/**
	 * Effect list as last returned by SelectEffectActivity, with selection flags. It is handed
	 * back on the next visit so earlier choices are restored, and it is read again at save time to
	 * build the effect ID string.
	 */
	private ArrayList<ProductEffectInfo> mResultProductEffect = null;
	/**
	 * Group the effect picker last had open; -1 until it first returns.
	 */
	private int mSelectedGroup = -1;
	/**
	 * 0 means no brand has been chosen yet, and saving refuses a 0 brand.
	 */
	private int mBrandId;// 所选品牌的id
	/**
	 * Value TextView of the property row that was tapped, kept so the result can be written into
	 * that row once UserPropertyActivity returns.
	 */
	private TextView mSelectedUserProperty = null;
	private boolean isStar = false; // 是否为精品
	private boolean isNew = false; // 是否为新品
	/**
	 * Cropped bitmap taken from the crop view on save; this is what requestAddProduct uploads with
	 * the record, and it stays null if no photo was chosen.
	 */
	private Bitmap mImage = null;
	private Uri imageUri = null;
	/**
	 * Copied from the scanner's "result_hasdata" extra; when it equals 1, the "product already
	 * exists" prompt for the barcode lookup is not shown.
	 */
	private int mHasData = 0;
	/**
	 * The single record that every picker result and the final form fields are written into before
	 * upload.
	 */
	private NewProductInfo mNewProductInfo;

	/**
	 * Window root view: it anchors the crop popup and also receives touches, which hide the
	 * keyboard.
	 */
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getResouceId() {
		return R.layout.activity_add_new_product;
	}

	@Override
	protected void initView() {
		// getRootView climbs from the content frame to the window's top view, so touches outside
		// the form also reach the listener set in initListener.
		rootView = findViewById(android.R.id.content).getRootView();
		mTVBarcode = (ClearEditText) findViewById(R.id.addproduct_btn_input);
		mBtnScan = (Button) findViewById(R.id.addproduct_btn_sweep);
		mETName = (EditText) findViewById(R.id.addproduct_necessary_name);
		mETBrand = (EditText) findViewById(R.id.addproduct_necessary_brand);
		mETPrice = (EditText) findViewById(R.id.addproduct_necessary_price);
		mETSelfcode = (EditText) findViewById(R.id.addproduct_necessary_selfcode);
		mETUnit = (EditText) findViewById(R.id.addproduct_necessary_unit);
		mETEffect = (EditText) findViewById(R.id.addproduct_unnecessary_effect);
		mIVBrand = (ImageView) findViewById(R.id.addproduct_necessary_brand_button);
		mIVEffect = (ImageView) findViewById(R.id.addproduct_unnecessary_effect_button);
		mListView = (ListView) findViewById(R.id.addproduct_userproperty);
		mTVIngredient = (TextView) findViewById(R.id.addproduct_unnecessary_ingredient);
		mTVSellingpoint = (TextView) findViewById(R.id.addproduct_unnecessary_sellingpoint);
		mIVIngredient = (ImageView) findViewById(R.id.addproduct_unnecessary_ingredient_button);
		mIVSellingpoint = (ImageView) findViewById(R.id.addproduct_unnecessary_sellingpoint_button);
		mCBStar = (CheckBox) findViewById(R.id.addproduct_unnecessary_star_check);
		mCBNew = (CheckBox) findViewById(R.id.addproduct_unnecessary_newproduct_check);
		mIVImage = (ImageView) findViewById(R.id.addproduct_image);
		mScrollView = (ScrollView) findViewById(R.id.sv_in_new_member);
	}

	@Override
	protected void initData() {
		// The record is created fresh for each screen instance, so nothing carries over from a
		// previous add.
		mNewProductInfo = new NewProductInfo();
		mApp = ((AssistantApplication) getApplication());
		mSNSAssistantContext = mApp.getAssistantContext();
		// Expects initView to have bound mTVBarcode. A caller may pass a barcode under "Barcode"
		// to pre-fill the field, and any failure reading the extras is ignored.
		try {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.getString("Barcode") != null) {
				mTVBarcode.setText(bundle.getString("Barcode"));
			}
		} catch (Exception ex) {
		}
		// 商品属性列表尚未获取时向服务器请求，否则直接显示
		if (mSNSAssistantContext.getPropertyList() == null) {
			// The property list is requested only when online, and the dictionary is requested
			// either way. Their replies come back as codes 706 and 104 in myHandler, where 706
			// fills the shared cache and builds the list rows.
			if (!AssistantApplication.isConnect(this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
			} else {
				mSNSAssistantContext.requestPropertyList(this);
			}
			mSNSAssistantContext.requestDictionary(this);
		} else {
			setAdapterInfo();
		}

		mBrandId = 0;
		// Builds the fixed camera output path, then the crop popup. The popup must exist before
		// any camera or gallery result arrives, since onActivityResult shows it.
		mCurrentPhotoFile = new File(PHOTO_DIR + "/" + "cameraproduct.jpg");
		initCutPopupWindow();
	}

	@Override
	protected void initListener() {
		// Returns false so the touch still reaches the views underneath. Moving focus onto the
		// scan button takes focus away from the barcode field, which fires its focus listener and
		// so its lookup.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mTVBarcode
							.getWindowToken(), 0);
					if (mBtnScan != null) {
						mBtnScan.setFocusable(true);
						mBtnScan.setFocusableInTouchMode(true);
						mBtnScan.requestFocus();
					}

				} catch (Exception e) {
				}
				return false;
			}
		});

		if (mBtnScan != null) {
			mBtnScan.setOnClickListener(this);
		}
		if (mIVBrand != null) {// 转到品牌列表后台
			mIVBrand.setOnClickListener(this);
		}
		if (mETBrand != null) {
			mETBrand.setOnClickListener(this);
		}
		if (mIVEffect != null) {// 转到SelectEffect（选择功效）后台
			mIVEffect.setOnClickListener(this);
		}
		if (mETEffect != null) {
			mETEffect.setOnClickListener(this);
		}
		if (mTVIngredient != null) {
			mTVIngredient.setOnClickListener(this);
		}
		if (mTVSellingpoint != null) {
			mTVSellingpoint.setOnClickListener(this);
		}
		if (mIVIngredient != null) {
			mIVIngredient.setOnClickListener(this);
		}
		if (mIVSellingpoint != null) {
			mIVSellingpoint.setOnClickListener(this);
		}
		if (mIVImage != null) {
			mIVImage.setOnClickListener(this);
		}
		if (mTVBarcode != null) {
			// When the barcode field loses focus with non-empty text, the product is looked up by
			// barcode. The reply (code 101 in myHandler) may warn that the product already exists.
			mTVBarcode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (false == hasFocus) {
						String str = mTVBarcode.getText().toString();
						if (str != null && str.compareTo("") != 0) {
							mSNSAssistantContext.requestProductDetail(
									AddNewProductActivity.this, str);
						}
					}
				}
			});
		}
		if (mListView != null) {

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							// Checks, in order: rows exist, the cached list exists, the row's map
							// exists, its ItemIndex is inside the cached list, and that property
							// has at least one option. The picker opens only if all pass.
							if (mAdapterInfo.size() > 0) {
								List<PropertyListInfo> list = mSNSAssistantContext
										.getPropertyList();
								if (list == null)
									return;
								if (mAdapterInfo.get(position) == null)
									return;
								// Example: cached list [BarCode, Grade, Price, ProductType] gives
								// rows Grade (ItemIndex 1) and ProductType (ItemIndex 3), so
								// tapping row 1 reads list index 3.
								int index = Integer.parseInt(mAdapterInfo.get(
										position).get("ItemIndex"));
								if (index < 0 || list.size() <= index) {
									return;
								}
								PropertyListInfo info = list.get(index);
								if (info == null || info.getDefineList() == null
										|| info.getDefineList().size() <= 0)
									return;

								mSelectedUserProperty = (TextView) view
										.findViewById(R.id.addproduct_userproperty_listitem_value);

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// setDefinesList sends fresh copies of the options with the
								// currently stored value pre-selected, so the cached list's own
								// objects are never marked.
								bundle.putParcelableArrayList("DefinesList",
										(ArrayList<DefinesInfo>) setDefinesList(
												info.getProductProperty(),
												info.getDefineList()));
								bundle.putString("PropertyTitle",
										info.getShowText()); // 标题

								// 属性名称
								bundle.putString("Property", info
										.getProductProperty());

								intent.putExtras(bundle);
								intent.setClass(AddNewProductActivity.this,
										UserPropertyActivity.class);
								startActivityForResult(intent,
										Request_CODE_USERPORPERTY);
							}
						}
					});
		}
		if (mCBStar != null) {
			// Keeps isStar in step with the box; the flags are turned into one number only at save
			// time.
			mCBStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (true == isChecked) {
						isStar = true;
					} else {
						isStar = false;
					}
				}
			});
		}
		if (mCBNew != null) {
			mCBNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (true == isChecked) {
						isNew = true;
					} else {
						isNew = false;
					}
				}
			});
		}
		if (mScrollView != null) {
			// Works like the root-view touch listener. It is also needed here, because touches on
			// the scroll view do not fall through to the root view.
			mScrollView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mTVBarcode
								.getWindowToken(), 0);
						if (mBtnScan != null) {
							mBtnScan.setFocusable(true);
							mBtnScan.setFocusableInTouchMode(true);
							mBtnScan.requestFocus();
						}

					} catch (Exception e) {
					}

					return false;
				}
			});
		}
	}

	/**
	 * Builds the full-screen crop popup once. Its Cancel and Save buttons go to onClick, and the
	 * CutView added into the frame is later fed the photo path through SetImage.
	 */
	private void initCutPopupWindow() {
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.cut_image_view, null); // 引入窗口配置文件

		Button Cancel = (Button) popupWindow
				.findViewById(R.id.cancel_cut_image);
		Cancel.setOnClickListener(this);
		Button Save = (Button) popupWindow.findViewById(R.id.save_cut_image);
		Save.setOnClickListener(this);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mCutImage = new CutView(this);
		mCutImage.setLayoutParams(fl);
		FrameLayout rl = (FrameLayout) popupWindow
				.findViewById(R.id.rl_cut_image);
		rl.addView(mCutImage);

		mCutPopupWindow = new PopupWindow(popupWindow,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mCutPopupWindow.setFocusable(true);
		// Without a non-null background, setOutsideTouchable has no effect, so outside taps would
		// not close the popup.
		mCutPopupWindow.update();
		// 设置空背景，使点击窗体外部可关闭
		mCutPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		mCutPopupWindow.setOutsideTouchable(true);
		mCutPopupWindow.setAnimationStyle(R.style.anim_popup_bar);

	}

	@Override
	protected void onTitleRightBtnClick(View v) {
		// Validates first and uploads only when every required field passes and the device is
		// online. On failed validation the title button is made clickable again so the user can
		// retry after correcting.
		if (true == saveRegisterProductProperties()) {
			if (!AssistantApplication.isConnect(this)) {
				T.makeText(getString(R.string.networkerr),
						R.drawable.icon_shibai).show();
			} else {
				mSNSAssistantContext.requestAddProduct(this, mImage,
						mNewProductInfo);
			}
		} else
			v.setClickable(true);
	}

	@Override
	protected void onTitleLeftBtnClick(View v) {
		// Leaving through the back title button still reports RESULT_OK to the caller.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
		super.onTitleLeftBtnClick(v);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Any exception from a handler below is swallowed, so a failed click does nothing instead
		// of crashing.
		try {
			switch (view.getId()) {
			case R.id.preview_dialog_btn_cancel:
				if (mSubmitPopupWindow != null
						&& mSubmitPopupWindow.isShowing()) {
					mSubmitPopupWindow.dismiss();
				}
				break;
			case R.id.preview_dialog_submit: {
				if (mSubmitPopupWindow != null
						&& mSubmitPopupWindow.isShowing()) {
					mSubmitPopupWindow.dismiss();
				}
				break;
			}
			case R.id.cancel_cut_image: {
				if (mCutPopupWindow != null && mCutPopupWindow.isShowing()) {
					mCutPopupWindow.dismiss();
				}
				break;
			}
			// Save closes the popup and takes the cropped region as the upload image. Cancel
			// leaves mImage as it was, so an earlier crop survives.
			case R.id.save_cut_image: {
				if (mCutPopupWindow != null && mCutPopupWindow.isShowing()) {
					mCutPopupWindow.dismiss();
				}
				mImage = mCutImage.GetCutImage();
				mIVImage.setImageBitmap(mImage);
				break;
			}
			case R.id.addproduct_btn_sweep:
				// Hides the keyboard and clears the barcode focus before scanning, which can also
				// fire the focus-loss lookup on any typed barcode.
				if (mTVBarcode != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mTVBarcode.getWindowToken(), 0);
					mTVBarcode.clearFocus();
				}
				Intent intentToCapture = new Intent(AddNewProductActivity.this,
						CaptureActivity.class);
				// Tells the scanner it was opened from this screen; its result returns under
				// Request_CODE_SWEEP.
				intentToCapture.putExtra("where", CaptureActivity.FROMINSERTPRODUCT);
				startActivityForResult(intentToCapture, Request_CODE_SWEEP);
				break;
			case R.id.addproduct_necessary_brand:
				gotoBrandList();
				break;
			case R.id.addproduct_necessary_brand_button:
				gotoBrandList();
				break;
			case R.id.addproduct_unnecessary_effect:
				gotoSelectEffect();
				break;
			case R.id.addproduct_unnecessary_effect_button:
				gotoSelectEffect();
				break;
			case R.id.addproduct_unnecessary_ingredient:
				gotoIngredient();
				break;
			case R.id.addproduct_unnecessary_ingredient_button:
				gotoIngredient();
				break;
			case R.id.addproduct_unnecessary_sellingpoint:
				gotoSellingpoint();
				break;
			case R.id.addproduct_unnecessary_sellingpoint_button:
				gotoSellingpoint();
				break;
			case R.id.addproduct_image:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				// Item 0 opens the camera, any other item the gallery; index 0 is also
				// pre-checked.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setSingleChoiceItems(new String[] {
						getString(R.string.takephoto),
						getString(R.string.fromalbum) }, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									takePhotos();
								} else {
									readAlbum();
								}
								dialog.dismiss();
							}
						}).show();
				break;
			}
		} catch (Exception e) {
		}

	}

	private void readAlbum() {
		// ACTION_PICK on the external images collection returns a content URI, which
		// getRealPathFromURI turns into a file path for the crop view.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		AddNewProductActivity.this.startActivityForResult(intent,
				Request_CODE_ALBUM);

	}

	private void takePhotos() {
		// The camera writes to external storage, so without mounted media a warning is shown and
		// no capture starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			T.makeText(getString(R.string.sdcard_err), R.drawable.icon_jingshi)
					.show();
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			// EXTRA_OUTPUT makes the camera save a full-size image to mCurrentPhotoFile, which is
			// why the result handler reads that file and not the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, Request_CODE_TAKEPHOTO);
		}
	}

	private void gotoIngredient() {
		Intent intent = new Intent(this, InputActivity.class);
		intent.putExtra("title", getResources().getString(
				R.string.product_ingredient));
		intent.putExtra("where",
				Integer.toString(AddNewProductActivity.INGREDIENT));
		// Existing text is passed as "context" only when non-empty, so InputActivity opens
		// pre-filled for editing.
		if (mNewProductInfo.getFactor() != null
				&& mNewProductInfo.getFactor().compareTo("") != 0) {
			intent.putExtra("context", mNewProductInfo.getFactor());
		}
		startActivityForResult(intent, Request_CODE_INPUT);
	}

	private void gotoSellingpoint() {
		Intent intent = new Intent(this, InputActivity.class);
		intent.putExtra("title", getResources().getString(
				R.string.product_sellingpoint));
		intent.putExtra("where",
				Integer.toString(AddNewProductActivity.SELLINGPOINT));
		if (mNewProductInfo.getDesc() != null
				&& mNewProductInfo.getDesc().compareTo("") != 0) {
			intent.putExtra("context", mNewProductInfo.getDesc());
		}
		startActivityForResult(intent, Request_CODE_INPUT);
	}

	// 转到品牌列表
	private void gotoBrandList() {
		Intent intentToCapture = new Intent(AddNewProductActivity.this,
				BrandListActivity.class);
		// BrandListActivity.FROMADDPRODUCT marks the caller; the chosen name and ID return under
		// Request_CODE_BRAND.
		intentToCapture.putExtra("where", BrandListActivity.FROMADDPRODUCT);
		startActivityForResult(intentToCapture, Request_CODE_BRAND);
	}

	// 转到功效列表
	private void gotoSelectEffect() {
		Intent intentToCapture = new Intent(AddNewProductActivity.this,
				SelectEffectActivity.class);
		// On the first visit no extras are sent; after that the last list and group are passed
		// back so earlier choices show as selected.
		if (mResultProductEffect != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("EffectList",
					(ArrayList<ProductEffectInfo>) mResultProductEffect);
			bundle.putInt("GroupPosition", mSelectedGroup);
			intentToCapture.putExtras(bundle);
		}
		startActivityForResult(intentToCapture, Request_CODE_EFFECT);
	}

	protected void OnAfterGetCurrentMode() {

		// Starts MainActivity with IsFromMode set to true.
		Intent intent = new Intent(AddNewProductActivity.this,
				MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFromMode", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	protected boolean OnBeforeGetCurrentMode() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果（在界面上显示）
		if (resultCode == RESULT_OK && requestCode == Request_CODE_SWEEP
				&& data != null) {
			try {
				if (data.getExtras() != null) {
					String SweepBarCode = data.getExtras().getString(
							"result_barcode");
					if (SweepBarCode != null) {
						if (SweepBarCode.compareTo("") == 0) {
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);// setResult(),
															// 指定返回到上一个Activity
						} else {
							mHasData = data.getExtras()
									.getInt("result_hasdata");
							mTVBarcode.setText(SweepBarCode);
						}
					}
				}
			} catch (Exception e) {
			}

		}
		// 处理选择品牌结果（在界面上显示）
		try {
			if (resultCode == RESULT_OK && requestCode == Request_CODE_BRAND
					&& data != null && data.getExtras() != null) {
				String Brand = data.getExtras().getString("BrandName");
				mBrandId = data.getExtras().getInt("BrandId");
				// The field shows the brand only when both name and a non-zero ID came back, but
				// mBrandId is overwritten either way, so a 0 here makes saving fail again.
				if (Brand != null && mBrandId != 0) {
					mETBrand.setText(Brand);
				}
			}
		} catch (Exception e) {
		}
		// 处理选择功效结果（在界面上显示）
		try {
			if (resultCode == RESULT_OK && requestCode == Request_CODE_EFFECT
					&& data != null && data.getExtras() != null) {
				mResultProductEffect = data.getExtras().getParcelableArrayList(
						"EffectList");
				// Selected effect names are joined, each after one space; for example, selecting
				// "Moist" and "Firm" gives " Moist Firm".
				String resultstr = "";
				if (mResultProductEffect != null) {
					for (int i = 0; i < mResultProductEffect.size(); i++) {
						ProductEffectInfo info = mResultProductEffect.get(i);
						if (info == null)
							continue;
						if (true == info.getIsSelectinAddProduct()) {
							resultstr = resultstr + " ";
							resultstr = resultstr + info.getName();
						}
					}
				}
				mETEffect.setText(resultstr);
				// GroupPosition defaults to -1 when the picker does not send it.
				mSelectedGroup = data.getExtras().getInt("GroupPosition", -1);
			}
		} catch (Exception e) {
		}

		try {
			// “自定义属性”在选择后的处理
			if (resultCode == RESULT_OK
					&& requestCode == Request_CODE_USERPORPERTY && data != null
					&& data.getExtras() != null) {
				ArrayList<DefinesInfo> mDefines = data.getExtras()
						.getParcelableArrayList("UserPropertyList");
				// Selected option names are joined the same way as effects, each after a space,
				// and shown in the tapped row's value text.
				String resultstr = "";
				if (mDefines != null) {
					for (int i = 0; i < mDefines.size(); i++) {
						DefinesInfo info = mDefines.get(i);
						if (info == null)
							continue;
						if (true == info.getIsSelected()) {
							resultstr = resultstr + " ";
							resultstr = resultstr + info.getName();
						}
					}
				}
				if (mSelectedUserProperty != null) {
					mSelectedUserProperty.setText(resultstr);
				}
				String property = data.getExtras().getString("Property");
				setUserProperty(property, mDefines);
			}
		} catch (Exception e) {
		}

		try {
			// 商品卖点，核心成分
			if (resultCode == RESULT_OK && requestCode == Request_CODE_INPUT
					&& data != null && data.getExtras() != null) {
				String strwhere = data.getExtras().getString("where");
				if (strwhere != null) {
					// The "where" string sent by gotoIngredient or gotoSellingpoint comes back and
					// is parsed to pick the target. For example "11" stores the text as the factor
					// (ingredient) and "12" stores it as the description (selling point).
					int where = Integer.parseInt(strwhere);
					String context = data.getExtras().getString("context");
					if (AddNewProductActivity.INGREDIENT == where
							&& context != null && mNewProductInfo != null) {
						mNewProductInfo.setFactor(context);
						mTVIngredient.setText(context);
					}
					if (AddNewProductActivity.SELLINGPOINT == where
							&& context != null && mNewProductInfo != null) {
						mNewProductInfo.setDesc(context);
						mTVSellingpoint.setText(context);
					}
				}
			}
		} catch (Exception e) {
		}

		// 处理ProductDetailsActivity返回后的关闭消息
		if (resultCode == RESULT_OK && requestCode == Request_CODE_PRODUCTDETAIL) {
			// Code 707 in myHandler opens the detail screen after a successful upload. Its OK
			// return closes this screen and passes RESULT_OK on.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);// setResult(),
											// 指定返回到上一个Activity
			finish();
		}
		try {
			// 拍照后响应操作
			if (resultCode == RESULT_OK && requestCode == Request_CODE_TAKEPHOTO) {
				// The photo is decoded, rotated by the angle Util.readPictureDegree reads from the
				// file, and saved again under the same name. The crop view then gets an upright
				// image and starts at scale 1.
				if (mCurrentPhotoFile == null) {
					return;
				}
				imageUri = Uri.fromFile(mCurrentPhotoFile);
				String path = mCurrentPhotoFile.getPath();
				Bitmap bmp = BitmapUtils.getBitmap(path);
				bmp = Util.rotateBitmap(bmp, Util.readPictureDegree(path));
				path = BitmapUtils.saveBitmapToSdcard(bmp, "cameraproduct.jpg");

				if (mCutPopupWindow != null) {
					mCutPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
				}
				mCutImage.SetImage(path);
				// 初始化缩放倍数
				mCutImage.setScale(1);

			}
		} catch (Exception e) {
			// A failure while loading or rotating the photo shows the generic "get data failed"
			// toast.
			T.makeText(getString(R.string.getDatafailed),
					R.drawable.icon_shibai).show();
		}

		// 图库操作后响应
		if (resultCode == RESULT_OK && requestCode == Request_CODE_ALBUM) {
			try {
				// data is not null-checked here; a missing result Intent throws, and the catch
				// drops it silently.
				imageUri = data.getData();
				String path = getRealPathFromURI(imageUri);
				if (mCutPopupWindow != null) {
					mCutPopupWindow.showAtLocation(rootView, Gravity.FILL, 0, 0);
				}
				mCutImage.SetImage(path);
				// 初始化缩放倍数
				mCutImage.setScale(1);
			} catch (Exception e) {
			}
		}
	}

	public String getRealPathFromURI(Uri contentUri) {
		// Queries only the DATA column of the picked media row and returns the first row's value,
		// which is the file path the crop view loads.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// 保存新商品信息
	private boolean saveRegisterProductProperties() {
		// Each failed check overwrites message, so only the last failing field is reported, in the
		// order name, price, brand. Example: empty name and price with a brand chosen shows the
		// price hint.
		String message = null;
		boolean result = true;
		// Barcode, self code and unit are copied as typed, even when empty, and are not required.
		if (mTVBarcode != null && mTVBarcode.getText() != null) {
			mNewProductInfo.setBarCode(mTVBarcode.getText().toString());
		}

		if (mETName != null && mETName.getText() != null
				&& mETName.getText().toString().compareTo("") != 0) {
			mNewProductInfo.setProductCNName(mETName.getText().toString());
		} else {
			message = getResources().getString(R.string.InputProductHint)
					+ getResources().getString(R.string.product_name);
			result = false;
		}

		if (mETPrice != null && mETPrice.getText() != null
				&& mETPrice.getText().toString().compareTo("") != 0) {
			try {
				// "12.5" parses to 12.5f. Text that Float.parseFloat rejects, such as "abc",
				// counts as a missing price.
				float price = Float.parseFloat(mETPrice.getText().toString());
				mNewProductInfo.setPrice(price);
			} catch (NumberFormatException e) {
				message = getResources().getString(R.string.InputProductHint)
						+ getResources().getString(R.string.product_price);
				result = false;
			}
		} else {
			message = getResources().getString(R.string.InputProductHint)
					+ getResources().getString(R.string.product_price);
			result = false;
		}
		if (mETSelfcode != null && mETSelfcode.getText() != null) {
			mNewProductInfo.setSelfCode(mETSelfcode.getText().toString());
		}
		if (mETUnit != null && mETUnit.getText() != null) {
			mNewProductInfo.setStandard(mETUnit.getText().toString());
		}

		if (mBrandId != 0) {
			mNewProductInfo.setBrandID(mBrandId);
		} else {
			message = getResources().getString(R.string.InputProductHint)
					+ getResources().getString(R.string.product_brand);
			result = false;
		}
		// The IDs of the selected effects are joined with commas and the trailing comma is
		// removed. Example: IDs 3 and 7 give "3,7," and then "3,7". With nothing selected the
		// string stays empty and EffectID is not set.
		String resultstr = "";
		if (mResultProductEffect != null) {
			for (int i = 0; i < mResultProductEffect.size(); i++) {
				ProductEffectInfo info = mResultProductEffect.get(i);
				if (info == null)
					continue;
				if (true == info.getIsSelectinAddProduct()) {
					resultstr = resultstr + info.getID();
					resultstr = resultstr + ",";
				}
			}
			if (resultstr.length() > 1) {
				mNewProductInfo.setEffectID(resultstr.substring(0, resultstr
						.length() - 1));
			}
		}
		// 判断是否为精品
		int inewstar = 0;
		if (true == isStar) {
			inewstar = inewstar + 10;
		}
		// 判断是否为新品
		if (true == isNew) {
			inewstar = inewstar + 1;
		}
		mNewProductInfo.setIsNewStar(inewstar);

		// 必填项未填写时提示
		if (result == false) {
			try {
				DialogFactory.getOKDialog(this, message).show();
			} catch (Exception ex) {
				if (ex != null) {
					Log.d("dialogerr", String.valueOf(ex.getMessage()));
				}

			}
		}

		return result;
	}

	// 自定义属性选项（选择并保存到EditText后）后台把选中属性集合传过来，
	// 在这里做一处理，把没有选中的置空值，选中的赋值
	private void setUserProperty(String property,
			ArrayList<DefinesInfo> mDefines) {
		if (property == null)
			return;
		// If several options are flagged, the last one in list order wins. With none selected,
		// result stays -1, and -1 is stored to mark the property as unset.
		int result = -1;
		for (int j = 0; j < mDefines.size(); j++) {
			DefinesInfo info = mDefines.get(j);
			if (info == null)
				continue;
			if (true == info.getIsSelected()) {
				result = info.getID();
			}
		}
		if (result >= 0) {
			// 等级
			if (property.compareTo("Grade") == 0) {
				mNewProductInfo.setGrade(result);
			}
			// 商品种类
			if (property.compareTo("ProductType") == 0) {
				mNewProductInfo.setProductType(result);
			}

			if (property.compareTo("ProductClass") == 0) {
				mNewProductInfo.setProductClass(result);
			}
			if (property.compareTo("SelfDefineFour") == 0) {
				mNewProductInfo.setSelfDefineFour(result);
			}
		} else {
			if (property.compareTo("Grade") == 0) {
				mNewProductInfo.setGrade(-1);
			}
			// 商品种类
			if (property.compareTo("ProductType") == 0) {
				mNewProductInfo.setProductType(-1);
			}

			if (property.compareTo("ProductClass") == 0) {
				mNewProductInfo.setProductClass(-1);
			}
			if (property.compareTo("SelfDefineFour") == 0) {
				mNewProductInfo.setSelfDefineFour(-1);
			}
		}
	}

	/**
	 * Returns a new list that mirrors the options one to one. Each copy is selected only when its
	 * ID equals the value currently stored for the property. Null entries become empty
	 * placeholders so positions stay aligned. Returns null when either argument is null.
	 */
	private List<DefinesInfo> setDefinesList(String property,
			List<DefinesInfo> list) {

		if (property == null || list == null)
			return null;
		List<DefinesInfo> resultlist = new ArrayList<DefinesInfo>();
		// Stays -1 for property keys other than the four handled ones, so an option is
		// pre-selected only if its ID equals -1.
		int result = -1;
		if (property.compareTo("Grade") == 0) {
			result = mNewProductInfo.getGrade();
		}
		if (property.compareTo("ProductType") == 0) {
			result = mNewProductInfo.getProductType();
		}
		if (property.compareTo("ProductClass") == 0) {
			result = mNewProductInfo.getProductClass();
		}
		if (property.compareTo("SelfDefineFour") == 0) {
			result = mNewProductInfo.getSelfDefineFour();
		}

		for (int j = 0; j < list.size(); j++) {
			DefinesInfo info = list.get(j);
			DefinesInfo resultinfo = new DefinesInfo();
			if (info != null && result == info.getID()) {
				resultinfo.setIsSelected(true);
			}
			if (info != null) {
				resultinfo.setID(info.getID());
				resultinfo.setName(info.getName());
			}
			resultlist.add(resultinfo);
		}
		return resultlist;
	}

	public void onRequest(int result, int requestCode, int requestId,
			Object obj) {
		// Replies are posted to myHandler so that views are only touched on the handler's thread.
		// A null result object is dropped and produces no message at all.
		try {
			if (obj != null && this.myHandler != null) {

				Message newMessage = new Message();
				newMessage.arg1 = result;
				newMessage.what = requestCode;
				newMessage.obj = obj;
				this.myHandler.sendMessage(newMessage);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Rebuilds the custom property rows from the cached list, skipping null entries and properties
	 * the fixed form already has. The list view is hidden when no rows remain.
	 */
	private void setAdapterInfo() {
		List<PropertyListInfo> list = mSNSAssistantContext.getPropertyList();
		if (list == null)
			return;
		if (mAdapterInfo != null) {
			mAdapterInfo.clear();
		} else {
			mAdapterInfo = new ArrayList<HashMap<String, String>>();
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == null)
				continue;
			if (true == IsRepetition(list.get(i)))
				continue;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemName", list.get(i).getShowText());
			map.put("ItemProperty", list.get(i).getProductProperty());
			// The original index is stored, not the row number, because skipped entries shift row
			// positions; the item click listener relies on this to find the property again.
			map.put("ItemIndex", Integer.toString(i));
			mAdapterInfo.add(map);
		}
		mListAdapter = new SimpleAdapter(this, mAdapterInfo,
				R.layout.addproduct_userproperty_listitem, new String[] {
						"ItemName", }, new int[] { R.id.addproduct_userproperty_listitem_name
				});
		if (mAdapterInfo.size() <= 0) {
			// gone掉这个Listview
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setAdapter(mListAdapter);
			// 计算listview的高度
			setListViewHeightBasedOnChildren(mListView, mListAdapter);
		}
	}

	// 自定义属性中与上方已有重复，所以去掉
	private boolean IsRepetition(PropertyListInfo info) {
		if (info == null)
			return false;
		if (info.getProductProperty() == null)
			return false;
		// These keys already have their own fields on the form, so they are left out of the custom
		// property list.
		if (info.getProductProperty().compareTo("BarCode") == 0
				|| info.getProductProperty().compareTo("SelfCode") == 0
				|| info.getProductProperty().compareTo("ProductCNName") == 0
				|| info.getProductProperty().compareTo("Price") == 0
				|| info.getProductProperty().compareTo("Standard") == 0
				|| info.getProductProperty().compareTo("BrandID") == 0
				|| info.getProductProperty().compareTo("EffectID") == 0
				|| info.getProductProperty().compareTo("Factor") == 0
				|| info.getProductProperty().compareTo("Desc") == 0
				|| info.getProductProperty().compareTo("IsNewStar") == 0
				|| info.getProductProperty().compareTo("StaffID") == 0
				|| info.getProductProperty().compareTo("StoreID") == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sizes the list to show all rows at once inside the scroll view. Every row counts as 50 dp
	 * whatever its measured height, plus one divider between rows. Example: 3 rows give 150 dp in
	 * pixels plus 2 divider heights.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView,
			SimpleAdapter listAdapter) {
		if (listView == null || listAdapter == null)
			return;
		int totalHeight = 0;
		// 遍历每个条目，然后累加高度就可以了
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// 如果条目中包含其他的容器，则必须手动调用下面的方法主动为孩子设置宽高，否则可能为零
			listItem.measure(0, 0);
			int px = CommonUtils.Dp2Px(this, 50);
			totalHeight = totalHeight + px;
		}
		// 设置控件的参数，这里要把分隔条的高度也算上
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
	// 功效
	private List<ProductTypeInfo> getProductTypeListData(
			FindDictionaryRes findDictionaryRes) {
		// Keeps only effects whose parent ID is empty, turning each into a ProductTypeInfo with
		// the same ID and name. Returns null for a null response, an empty effect list, or any
		// exception.
		List<ProductTypeInfo> targetList = null;
		try {
			if (findDictionaryRes != null) {
				// 功效
				List<ProductEffectInfo> tempEffectInfoList = findDictionaryRes
						.getProductEffect();
				if (tempEffectInfoList != null && tempEffectInfoList.size() > 0) {
					targetList = new ArrayList<ProductTypeInfo>();
					for (ProductEffectInfo effectItem : tempEffectInfoList) {
						String parentID = effectItem.getParentID();
						if (parentID != null
								&& parentID.compareTo("") == 0) {
							ProductTypeInfo typeItem = new ProductTypeInfo();
							typeItem.setID(effectItem.getID());
							typeItem.setName(effectItem.getName());
							targetList.add(typeItem);
						}
					}
				}

			}
		} catch (Exception e) {
			targetList = null;
		}
		return targetList;
	}

	/**
	 * Created with the no-argument Handler constructor during activity construction, so it is
	 * bound to that thread's looper, and UI work from replies runs there.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// 200：请求成功；707：新增商品（成功与否都在下方处理）
				if (200 != msg.arg1 && 707 != msg.what) {
					T.makeText(getString(R.string.getDatafailed),
							R.drawable.icon_shibai).show();
					return;
				}
				switch (msg.what) {
				// 商品属性列表
				case 706: {
					FindPropertyListRes properties = (FindPropertyListRes) msg.obj;
					if (properties != null) {
						List<PropertyListInfo> list = properties.getList();
						if (list == null) {
							return;
						}
						// Storing the list in the shared context lets later visits to this screen
						// build the rows without a new request.
						mSNSAssistantContext.setPropertyList(list);
						setAdapterInfo();
					}
					break;
				}

				// 新增商品
				case 707: {
					boolean issuccess = false;
					// Success needs both a 200 result and a response object; otherwise the failure
					// dialog is shown, and its confirm button makes the title button clickable
					// again so the user can resubmit.
					if (200 == msg.arg1) {
						NewProductRes newproduct = (NewProductRes) msg.obj;
						if (newproduct != null) {
							Intent intent = new Intent(AddNewProductActivity.this,
									ProductDetailsActivity.class);
							intent.putExtra("ProductID", newproduct.getProductID());
							AddNewProductActivity.this.startActivityForResult(intent,
									Request_CODE_PRODUCTDETAIL);
							issuccess = true;
							T.makeText(
									getString(R.string.register_new_product_sucess),
									R.drawable.icon_chenggong).show();
						}
					}
					if (!issuccess) {
						try {
							DialogFactory.getOKDialog(AddNewProductActivity.this,
									R.string.register_new_product_failed,
									new ConfirmDialog.OnConfirmListener() {

										public void OnClick(View v) {
											AddNewProductActivity.this
													.findViewById(
															R.id.btn_top_right)
													.setClickable(true);
										}
									}).show();
						} catch (Exception ex) {
							if (ex != null) {
								Log.d("dialogerr", String.valueOf(ex.getMessage()));
							}
						}
					}
					break;
				}
				// 字典数据
				case 104:
					FindDictionaryRes findDictionaryRes = (FindDictionaryRes) msg.obj;
					if (findDictionaryRes != null && mSNSAssistantContext != null) {
						// Updates the shared dictionary and replaces the product type list with
						// the top-level effects taken from the same response.
						mSNSAssistantContext.updateDictionary(findDictionaryRes);
						mSNSAssistantContext.updateProductTypeList(getProductTypeListData(findDictionaryRes));
					}
					break;
				// 按条码查询商品
				case 101: {
					FindProductsRes findProductsRes = (FindProductsRes) msg.obj;
					if (findProductsRes != null
							&& findProductsRes.getProducts() != null
							&& findProductsRes.getProducts().size() > 0) {
						// The prompt appears only when the lookup found products and the scanner
						// did not flag existing data. Cancel closes this screen with RESULT_OK,
						// while OK just dismisses the prompt and keeps the form open.
						if (1 != mHasData) {
							try {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										AddNewProductActivity.this);
								builder
										.setMessage(
												getString(R.string.hasDataPrompt))
										.setNegativeButton(
												getString(R.string.cancel),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
														Intent intent = new Intent();
														setResult(RESULT_OK, intent);// setResult(),
																						// 指定返回到上一个Activity
														finish();
													}
												})
										.setPositiveButton(
												getString(R.string.dialog_ok),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.dismiss();
													}
												}).show();
							} catch (Exception ex) {
								if (ex != null) {
									Log.d("dialogerr", String.valueOf(ex.getMessage()));
								}
							}
						}

					}
					break;
				}

				default:
					break;
				}
			} catch (Exception e) {
			}

		}

	};
}
