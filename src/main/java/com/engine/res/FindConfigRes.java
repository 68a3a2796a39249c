/*
 * Response with an AddProduct int setting and a brand list. URLDecode decodes each non-null brand
 * through a for-each loop, then the inherited message.
 */
package com.engine.res;

import com.engine.data.BrandInfo;

import java.util.List;

public class FindConfigRes extends CommonRes
{
	private int AddProduct;
	private List<BrandInfo> Brand;

	public int getAddProduct() {
		return AddProduct;
	}

	public void setAddProduct(int addProduct) {
		AddProduct = addProduct;
	}

	public List<BrandInfo> getBrand() {
		return Brand;
	}

	public void setBrand(List<BrandInfo> brand) {
		Brand = brand;
	}
	
	@Override
	public void URLDecode()
	{
		if(Brand != null)
		{
			for(BrandInfo brand : Brand)
			{
				if(brand != null)
				{
					brand.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
}
