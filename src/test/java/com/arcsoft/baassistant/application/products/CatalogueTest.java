/*
 * Checks the products tab and the screens it opens against the synced catalogue: name search with
 * its drop-down and remembered picks, the all, star, brand and effect lists, product details,
 * bar-code scanning and adding a new product. Each test starts from syncedMain, moves between
 * screens with next and waits with waitShown until a screen's background answers have shown. Lists
 * are read by building each row through the list's adapter, so rows are checked without being laid
 * out. List rows show names cut to 20 characters, as in "Aqua Bloom Bright Se", while details and
 * suggestions carry full names.
 */
package com.arcsoft.baassistant.application.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.efficiency.EfficiencyActivity;
import com.arcsoft.baassistant.application.products.insertnewproduct.AddNewProductActivity;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.arcsoft.baassistant.widget.pulltorefresh.PullToRefreshListView;
import com.engine.data.BrandInfo;
import com.engine.data.ProductEffectInfo;
import com.google.zxing.CaptureActivity;

public class CatalogueTest extends ProductScreens {

	/** The product names a product list screen shows once its page has come (the rows' name views). */
	private static List<String> shownNames(ProductListActivity list, final int expected) throws Exception {
		// The product list sits inside the pull-to-refresh widget; its inner list view holds the
		// adapter.
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_product_list)).getRefreshableView();
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				// At least, not exactly, so a page with more rows than expected still ends the
				// wait.
				return names(lv).size() >= expected;
			}
		});
		return names(lv);
	}

	private static List<String> names(ListView lv) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = lv.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows whose item is null are left out, so only product rows give names.
			if (adapter.getItem(i) != null) {
				names.add(((TextView) adapter.getView(i, null, lv).findViewById(R.id.tv_product_name_in_productlist))
						.getText().toString());
			}
		}
		return names;
	}

	@Test
	public void syncedCatalogueIsSearchedByNameOnTheProductsTab() throws Exception {
		final MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		// the tab's promotion list shows the cream at its promotion price (data.json: 268)
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				// The price view is looked up in the whole main screen and may be missing until
				// the tab's list has rows.
				View price = main.findViewById(R.id.tv_discount_price_value);
				return price != null && "268".equals(((TextView) price).getText().toString());
			}
		});
		final ClearAutoCompleteEditText search = (ClearAutoCompleteEditText) main
				.findViewById(R.id.cet_filterproduct_in_products);
		// Typing fills the field's suggestion adapter with matching products; "serum" matches one
		// product.
		search.setText("serum");
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return search.getAdapter() != null && search.getAdapter().getCount() == 1;
			}
		});
		// Suggestions are SearchKeyWord items carrying the product's full name.
		assertEquals("Aqua Bloom Bright Serum 30ml", ((SearchKeyWord) search.getAdapter().getItem(0)).getKeyname());
	}

	@Test
	public void pickedSuggestionOpensTheProductsDetailsAndIsRemembered() throws Exception {
		MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		final ClearAutoCompleteEditText search = (ClearAutoCompleteEditText) main
				.findViewById(R.id.cet_filterproduct_in_products);
		search.setText("toner");
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return search.getAdapter() != null && search.getAdapter().getCount() == 1;
			}
		});
		// what the drop-down does on a tap: the pick's text replaces the typed one, then the listener runs
		search.setText(search.getAdapter().getItem(0).toString());
		// The listener is called with position 0, the picked suggestion.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		details(main, "Aqua Bloom Clear Toner 150ml");
		// The pick is stored as a search record of type 1 holding the toner's bar code.
		assertEquals("6901234500028", engine(main).getSearchRecordListByType(1).get(0).getBarcode());
		// back on the tab, the emptied search field offers the remembered pick when it takes the focus
		search.setText("");
		// The drop-down is closed first, so the popup found later is the one the focus opens.
		search.dismissDropDown();
		search.requestFocus();
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return search.isPopupShowing();
			}
		});
		assertEquals("Aqua Bloom Clear Toner 150ml", ((SearchKeyWord) search.getAdapter().getItem(0)).getKeyname());
	}

	@Test
	public void allProductsListShowsTheStoresCatalogue() throws Exception {
		ProductListActivity list = allProducts();
		// The store's catalogue holds four products.
		assertEquals(4, shownNames(list, 4).size());
	}

	@Test
	public void starListShowsAPromotionsPriceBesideTheListPrice() throws Exception {
		MainActivity main = productsTab();
		click(main, R.id.star);
		ProductListActivity list = next(main, ProductListActivity.class);
		List<String> names = shownNames(list, 2);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_product_list)).getRefreshableView();
		// the cream is on promotion 301 (268); the serum is on none and keeps its own price
		View cream = lv.getAdapter().getView(names.indexOf("Aqua Bloom Hydra Cre"), null, lv);
		// A promoted product shows both its list price and its promotion price, each with two
		// decimals and the unit.
		assertEquals("320.00元", text(cream, R.id.tv_product_price_value1));
		assertEquals("268.00元", text(cream, R.id.tv_product_price_value2));
		// A product with no promotion shows only the single price view.
		assertEquals("420.00元", text(lv.getAdapter().getView(names.indexOf("Aqua Bloom Bright Se"), null, lv),
				R.id.tv_product_price_value));
	}

	@Test
	public void brandListOpensTheBrandsProducts() throws Exception {
		final MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				// The brand button needs the tab's shortcut settings and the engine's brand list,
				// both of which come in the background.
				return ProductFragment.mConditionInfos != null && engine(main).getBrandList() != null;
			}
		});
		click(main, R.id.brand);
		BrandListActivity brands = next(main, BrandListActivity.class);
		ListView brandList = (ListView) brands.findViewById(R.id.brand_list);
		assertEquals(2, brandList.getAdapter().getCount());
		// Two brands are listed in no fixed order, so the Rouge Line row is chosen by its name.
		int rouge = "Rouge Line".equals(((BrandInfo) brandList.getAdapter().getItem(0)).getBrandName()) ? 0 : 1;
		brandList.performItemClick(null, rouge, rouge);
		ProductListActivity list = next(brands, ProductListActivity.class);
		assertEquals("Rouge Line", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
		// The list is titled with the brand and shows its one product.
		assertEquals(java.util.Arrays.asList("Rouge Line Velvet Li"), shownNames(list, 1));
	}

	@Test
	public void tappedProductOpensItsDetails() throws Exception {
		ProductListActivity list = allProducts();
		int row = shownNames(list, 4).indexOf("Aqua Bloom Bright Se");
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_product_list)).getRefreshableView();
		// The tapped row is built through the adapter and passed with its position, as a real tap
		// would.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		final ProductDetailsActivity details = details(list, "Aqua Bloom Bright Serum 30ml");
		assertEquals(details.getString(R.string.yang) + "420.00", text(details, R.id.tv_price_in_proDetail));
		// The price follows the yang string, and the amount, 12, precedes the jian string.
		assertEquals("12" + details.getString(R.string.jian), text(details, R.id.tv_amount_in_proDetail));
	}

	@Test
	public void scannedCodeOnTheProductsTabOpensItsDetails() throws Exception {
		MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		click(main, R.id.scan);
		CaptureActivity capture = next(main, CaptureActivity.class);
		typeCode(capture, "6900000000000");
		// An unknown code shows the no-product toast and leaves the scanner open for the next
		// code.
		assertEquals(main.getString(R.string.hasnoproduct), lastToast());
		typeCode(capture, "6901234500035");
		details(capture, "Aqua Bloom Bright Serum 30ml");
	}

	@Test
	public void newProductAddedFromTheCatalogueIsStoredAndShown() throws Exception {
		ProductListActivity list = allProducts();
		click(list, R.id.add_product);
		ShadowActivity.IntentForResult toAdd = startedForResult(list);
		// The add screen is built from the intent the list started for a result, so its result can
		// be handed back.
		AddNewProductActivity add = build(AddNewProductActivity.class, toAdd.intent);
		add.findViewById(R.id.addproduct_btn_input).requestFocus();
		type(add, R.id.addproduct_btn_input, "6901111100018");
		add.findViewById(R.id.addproduct_necessary_name).requestFocus(); // leaving the bar code looks it up
		settle();
		// The bar-code lookup must not report a failed data fetch.
		assertNotEquals(add.getString(R.string.getDatafailed), lastToast());
		type(add, R.id.addproduct_necessary_name, "Aqua Bloom Night Mask");
		type(add, R.id.addproduct_necessary_price, "256");
		click(add, R.id.btn_top_right);
		// Saving without a brand is refused with a dialog asking for the brand.
		assertTrue(dialogShows(add.getString(R.string.InputProductHint) + add.getString(R.string.product_brand)));

		click(add, R.id.addproduct_necessary_brand);
		ShadowActivity.IntentForResult toBrands = startedForResult(add);
		BrandListActivity brands = build(BrandListActivity.class, toBrands.intent);
		ListView brandList = (ListView) brands.findViewById(R.id.brand_list);
		// Aqua Bloom is chosen by name since the two brands come in no fixed order.
		int aqua = "Aqua Bloom".equals(((BrandInfo) brandList.getAdapter().getItem(0)).getBrandName()) ? 0 : 1;
		brandList.performItemClick(null, aqua, aqua);
		// The brand pick goes back to the add screen, which then has every required field.
		returnResult(add, toBrands, brands);
		click(add, R.id.btn_top_right);

		final ProductDetailsActivity details = details(add, "Aqua Bloom Night Mask");
		// Saving opens the new product's details with the success toast, and 256 shows as 256.00.
		assertEquals(add.getString(R.string.register_new_product_sucess), lastToast());
		assertEquals(details.getString(R.string.yang) + "256.00", text(details, R.id.tv_price_in_proDetail));
	}

	@Test
	public void effectOfATypeListsItsProducts() throws Exception {
		MainActivity main = productsTab();
		View tab = main.findViewById(R.id.cet_filterproduct_in_products);
		// Climbs from the search field to the products tab's root, the child of the tab host's
		// content, so the button found is the products tab's own.
		while (((View) tab.getParent()).getId() != android.R.id.tabcontent) {
			tab = (View) tab.getParent();
		}
		tab.findViewById(R.id.btn_top_left).performClick(); // the products tab's own title bar
		EfficiencyActivity effects = next(main, EfficiencyActivity.class);
		Thread.sleep(1500); // both answers are in before the screen handles either
		final ListView right = (ListView) effects.findViewById(R.id.lv_categoryright_in_efficiency);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return right.getAdapter().getCount() == 3;
			}
		});
		// The loading dialog must be gone once the effects list holds its three types.
		assertFalse("loading still shown", ShadowDialog.getLatestDialog().isShowing());
		int whitening = -1;
		// Whitening is found by name among the three types.
		for (int i = 0; i < 3; i++) {
			if ("Whitening".equals(((ProductEffectInfo) right.getAdapter().getItem(i)).getName())) {
				whitening = i;
			}
		}
		right.performItemClick(null, whitening, whitening);
		ProductListActivity list = next(effects, ProductListActivity.class);
		List<String> names = shownNames(list, 2);
		// Sorted because the two products' order is not fixed.
		java.util.Collections.sort(names);
		assertEquals(java.util.Arrays.asList("Aqua Bloom Bright Se", "Aqua Bloom Clear Ton"), names);
	}

	/** Logs in and opens the products tab's 全部 list. */
	private static ProductListActivity allProducts() throws Exception {
		MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		click(main, R.id.quanbu);
		return next(main, ProductListActivity.class);
	}

	/** Logs in and opens the products tab, once its shortcuts' settings have come. */
	private static MainActivity productsTab() throws Exception {
		MainActivity main = syncedMain();
		click(main, R.id.RadioButton_product);
		// The static mConditionInfos field becoming non-null marks that point.
		waitShown(() -> ProductFragment.mConditionInfos != null);
		return main;
	}

	/** The product details that the screen opened, once they show the product's name. */
	private static ProductDetailsActivity details(android.app.Activity from, final String name) throws Exception {
		final ProductDetailsActivity details = next(from, ProductDetailsActivity.class);
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the name view reads the full expected name, so the details' data has
				// loaded.
				return name.equals(text(details, R.id.tv_productName_in_proDetail));
			}
		});
		return details;
	}
}
