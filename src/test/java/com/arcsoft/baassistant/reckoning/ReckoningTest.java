/*
 * Tests stocktaking: opening the screen after the product sync, scanning or searching a product,
 * entering counts, merging a repeated count, and uploading the counts so they become the product's
 * stock. It leans on helpers inherited from ProductScreens to build screens from intents, scan
 * codes, pass results back, and reach the engine whose reckoning list the tests check.
 */
package com.arcsoft.baassistant.reckoning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import com.arcsoft.baassistant.R;
import com.arcsoft.baassistant.application.MainActivity;
import com.arcsoft.baassistant.application.products.ProductDetailsActivity;
import com.arcsoft.baassistant.application.products.ProductScreens;
import com.arcsoft.baassistant.reckoning.look.LookingActivity;
import com.arcsoft.baassistant.reckoning.look.UploadPopup;
import com.arcsoft.baassistant.reckoning.start.ReckoningActivity;
import com.arcsoft.baassistant.utils.ClearAutoCompleteEditText;
import com.google.zxing.CaptureActivity;

public class ReckoningTest extends ProductScreens {

	/** Opens the stocktaking screen as the home screen's item does, once the product sync is done. */
	private ReckoningActivity openReckoning() throws Exception {
		// The screen is opened only once the engine is no longer requesting all products and its
		// IsRemoveProducts flag is set.
		MainActivity main = syncedMain();
		final ReckoningActivity r = build(ReckoningActivity.class, new Intent(main, ReckoningActivity.class));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !engine(r).IsRequestingAllProducts && engine(r).IsRemoveProducts;
			}
		});
		return r;
	}


	@Test
	public void countedProductUploadedBecomesTheStoresStock() throws Exception {
		final ReckoningActivity r = openReckoning();
		click(r, R.id.btn_top_right);
		scan(r, "6901234500011");
		assertEquals("Aqua Bloom Hydra Cream 50ml", text(r, R.id.et_product_name_in_reckoning));
		enterEmpty(r); // refused: the product is not counted
		typeShown(r, R.id.et_ll_numbers_in_reckoning, "7");
		click(r, R.id.btn_certain_in_reckoning);
		// After one product counted at 7, msg_2 reads 1 and msg_4 reads 7.
		assertEquals("1", text(r, R.id.msg_2));
		assertEquals("7", text(r, R.id.msg_4));

		startedForResult(r); // the scanner reopened for the next product
		click(r, R.id.to_submit_reckoning);
		ShadowActivity.IntentForResult toLook = startedForResult(r);
		LookingActivity look = build(LookingActivity.class, toLook.intent);
		assertEquals(1, ((ListView) look.findViewById(R.id.lv_product_list_in_look)).getAdapter().getCount());
		click(look, R.id.btn_upload_in_look);
		ShadowActivity.IntentForResult toPopup = startedForResult(look);
		final UploadPopup popup = build(UploadPopup.class, toPopup.intent);
		click(popup, R.id.btn_certain_in_uploadPopup);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return popup.isFinishing();
			}
		});
		// Upload success is confirmed by the toast once the popup finishes. The results then go
		// back through the look screen to the stocktaking screen.
		assertEquals(r.getString(R.string.reckoning_uploadsuccess), lastToast());
		returnResult(look, toPopup, popup);
		returnResult(r, toLook, look);
		// The engine's reckoning list is empty after the upload.
		assertEquals(0, engine(r).getReckoningProducts().size());

		final ProductDetailsActivity details = build(ProductDetailsActivity.class,
				new Intent().putExtra("ProductID", 1));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The stock shows as the count followed by the unit string.
				return ("7" + details.getString(R.string.jian)).equals(text(details, R.id.tv_amount_in_proDetail));
			}
		});
	}

	@Test
	public void sameProductCountedAgainIsAddedToItsCountAfterConfirming() throws Exception {
		ReckoningActivity r = openReckoning();
		click(r, R.id.btn_top_right);
		scan(r, "6901234500035");
		typeShown(r, R.id.et_ll_numbers_in_reckoning, "3");
		click(r, R.id.btn_certain_in_reckoning);
		scan(r, "6901234500035");
		typeShown(r, R.id.et_ll_numbers_in_reckoning, "2");
		click(r, R.id.btn_certain_in_reckoning);
		// The second count is held back until the dialog's OK. Before it the product keeps 3;
		// after it 3 + 2 = 5, and msg_2 stays 1 as it is the same product.
		assertEquals(3, engine(r).getReckoningProduct(3).getActualNum());
		clickInDialog(r.getString(R.string.ok));
		assertEquals(5, engine(r).getReckoningProduct(3).getActualNum());
		assertEquals("1", text(r, R.id.msg_2));
		assertEquals("5", text(r, R.id.msg_4));
	}

	@Test
	public void unknownBarcodeIsRefusedByTheScannerAndNotCounted() throws Exception {
		ReckoningActivity r = openReckoning();
		click(r, R.id.btn_top_right);
		CaptureActivity capture = build(CaptureActivity.class, startedForResult(r).intent);
		typeCode(capture, "6900000000000");
		assertEquals(r.getString(R.string.hasnoproduct), lastToast());
		// An unknown code keeps the scanner open with a toast and counts nothing.
		assertFalse(capture.isFinishing());
		assertEquals(0, engine(r).getReckoningProducts().size());
	}

	@Test
	public void productFoundByNameIsPickedForCounting() throws Exception {
		ReckoningActivity r = openReckoning();
		final ClearAutoCompleteEditText search = (ClearAutoCompleteEditText) r
				.findViewById(R.id.cet_search_barcode_in_reckoning);
		search.setText("velvet");
		waitShown(new Callable<Boolean>() {
			public Boolean call() {
				return search.getAdapter() != null && search.getAdapter().getCount() == 1;
			}
		});
		// what the drop-down does on a tap: the pick's text replaces the typed one, then the listener runs
		search.setText(search.getAdapter().getItem(0).toString());
		// Null views and position 0 stand for a tap on the only suggestion.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals("Rouge Line Velvet Lipstick", text(r, R.id.et_product_name_in_reckoning));
		// After the pick, the search field holds the product's formatted barcode instead of the
		// typed word.
		assertEquals("6 909876 500014", search.getText().toString());
		typeShown(r, R.id.et_ll_numbers_in_reckoning, "8");
		click(r, R.id.btn_certain_in_reckoning);
		assertEquals(8, engine(r).getReckoningProduct(4).getActualNum());
	}
}
