/*
 * Holds recommended products. URLDecode decodes each non-null product in place and then runs the
 * inherited URLDecode. Both a null list and null elements are tolerated.
 */
package com.engine.res;

import com.engine.data.RecommendProductInfo;

import java.util.List;

public class FindRecommendProductsRes extends CommonRes {
	private List<RecommendProductInfo> Products;

	public List<RecommendProductInfo> getProducts() {
		return Products;
	}

	public void setProducts(List<RecommendProductInfo> products) {
		Products = products;
	}

	@Override
	public void URLDecode() {
		if (Products != null) {
			for (int i = 0; i < Products.size(); i++) {
				RecommendProductInfo info = Products.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
}
