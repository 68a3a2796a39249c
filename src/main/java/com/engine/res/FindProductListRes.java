/*
 * Carries products together with a sync time. URLDecode decodes each non-null product in place and
 * then the inherited fields. SyncTime is left as received, and a null product list is skipped.
 */
package com.engine.res;

import com.engine.data.ProductInfo;

import java.util.List;

public class FindProductListRes extends CommonRes {
	private String SyncTime;
	private List<ProductInfo> Products;

	public List<ProductInfo> getProducts() {
		return Products;
	}

	public void setProducts(List<ProductInfo> products) {
		Products = products;
	}

	public String getSyncTime() {
		return SyncTime;
	}

	public void setSyncTime(String syncTime) {
		SyncTime = syncTime;
	}

	@Override
	public void URLDecode() {
		if (Products != null) {
			for (int i = 0; i < Products.size(); i++) {
				ProductInfo info = Products.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
