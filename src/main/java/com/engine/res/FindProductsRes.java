/*
 * Returns two independent lists, products and suits. URLDecode decodes the non-null elements of
 * the product list, then those of the suit list, then the inherited fields.
 */
package com.engine.res;

import com.engine.data.FindProductInfo;
import com.engine.data.FindSuitInfo;

import java.util.List;

public class FindProductsRes extends CommonRes {
	private List<FindProductInfo> Products;
	private List<FindSuitInfo> Suits;

	public List<FindProductInfo> getProducts() {
		return Products;
	}

	public void setProducts(List<FindProductInfo> products) {
		Products = products;
	}

	public List<FindSuitInfo> getSuits() {
		return Suits;
	}

	public void setSuits(List<FindSuitInfo> suits) {
		Suits = suits;
	}

	@Override
	public void URLDecode() {
		if (Products != null) {
			for (int i = 0; i < Products.size(); i++) {
				FindProductInfo info = Products.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		// This null check is separate from the one on Products, so a response carrying only suits
		// still gets them decoded.
		if (Suits != null) {
			for (int i = 0; i < Suits.size(); i++) {
				FindSuitInfo info = Suits.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}

}
