/*
 * Response carrying five dictionary lists: product types, product effects, consumer types, skin
 * types and skin check items. URLDecode walks the lists in that fixed order and decodes each
 * non-null entry in index order. Each list is guarded on its own, so a null list is skipped
 * without stopping the others. The method ends with the inherited decode of msg.
 */
package com.engine.res;

import com.engine.data.ConsumerTypeInfo;
import com.engine.data.ProductEffectInfo;
import com.engine.data.ProductTypeInfo;
import com.engine.data.SkinCheckItemInfo;
import com.engine.data.SkinTypeInfo;

import java.util.List;

public class FindDictionaryRes extends CommonRes
{
	
	/**
	 * Each setter stores the caller's list reference directly, so later changes the caller makes
	 * to that list show up here.
	 */
	private List<ProductTypeInfo> ProductType;
	private List<ProductEffectInfo> ProductEffect;
	private List<ConsumerTypeInfo> ConsumerType;
	private List<SkinTypeInfo> SkinType;
	private List<SkinCheckItemInfo> SkinCheckItem;

	public List<ProductTypeInfo> getProductType() {
		return ProductType;
	}

	public void setProductType(List<ProductTypeInfo> productType) {
		ProductType = productType;
	}

	public List<ProductEffectInfo> getProductEffect() {
		return ProductEffect;
	}

	public void setProductEffect(List<ProductEffectInfo> productEffect) {
		ProductEffect = productEffect;
	}

	public List<ConsumerTypeInfo> getConsumerType() {
		return ConsumerType;
	}

	public void setConsumerType(List<ConsumerTypeInfo> consumerType) {
		ConsumerType = consumerType;
	}

	public List<SkinTypeInfo> getSkinType() {
		return SkinType;
	}

	public void setSkinType(List<SkinTypeInfo> skinType) {
		SkinType = skinType;
	}

	public List<SkinCheckItemInfo> getSkinCheckItem() {
		return SkinCheckItem;
	}

	public void setSkinCheckItem(List<SkinCheckItemInfo> skinCheckItem) {
		SkinCheckItem = skinCheckItem;
	}
	
	@Override
	public void URLDecode()
	{
		// Each of the five blocks repeats the same null-guarded index loop. A new list field needs
		// its own block here, or its entries stay encoded.
		if(ProductType != null)
		{
			for(int i = 0; i < ProductType.size(); i++)
			{
				ProductTypeInfo productType = ProductType.get(i);
				if(productType != null)
				{
					productType.URLDecode();
				}
			}
		}
		if(ProductEffect != null)
		{
			for(int i = 0; i < ProductEffect.size(); i++)
			{
				ProductEffectInfo producteffect = ProductEffect.get(i);
				if(producteffect != null)
				{
					producteffect.URLDecode();
				}
			}
		}
		if(ConsumerType != null)
		{
			for(int i = 0; i < ConsumerType.size(); i++)
			{
				ConsumerTypeInfo consumertype = ConsumerType.get(i);
				if(consumertype != null)
				{
					consumertype.URLDecode();
				}
			}
		}
		if(SkinType != null)
		{
			for(int i = 0; i < SkinType.size(); i++)
			{
				SkinTypeInfo skinType = SkinType.get(i);
				if(skinType != null)
				{
					skinType.URLDecode();
				}
			}
		}
		if(SkinCheckItem != null)
		{
			for(int i = 0; i < SkinCheckItem.size(); i++)
			{
				SkinCheckItemInfo skinChkItem = SkinCheckItem.get(i);
				if(skinChkItem != null)
				{
					skinChkItem.URLDecode();
				}
			}
		}
		// Runs even when all five lists are null, so msg is decoded in every case.
		super.URLDecode();
	}
}
