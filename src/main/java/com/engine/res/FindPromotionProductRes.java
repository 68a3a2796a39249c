/*
 * Wraps the products attached to a promotion. URLDecode decodes each non-null product in place and
 * then runs the inherited URLDecode, skipping a null list.
 */
package com.engine.res;

import com.engine.data.PromotionProductInfo;

import java.util.List;

public class FindPromotionProductRes extends CommonRes {
	private List<PromotionProductInfo> Products;

	public List<PromotionProductInfo> getProducts() {
		return Products;
	}

	public void setProducts(List<PromotionProductInfo> products) {
		Products = products;
	}

	@Override
	public void URLDecode() {
		if (Products != null) {
			for (int i = 0; i < Products.size(); i++) {
				PromotionProductInfo info = Products.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
