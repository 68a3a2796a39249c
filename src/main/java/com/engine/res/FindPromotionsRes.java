/*
 * Holds a list of promotions. URLDecode decodes each non-null promotion in place, skips a null
 * list, and then runs the inherited step.
 */
package com.engine.res;

import com.engine.data.PromotionInfo;

import java.util.List;

public class FindPromotionsRes extends CommonRes {
	private List<PromotionInfo> Promotion;

	public List<PromotionInfo> getPromotion() {
		return Promotion;
	}

	public void setPromotion(List<PromotionInfo> promotion) {
		Promotion = promotion;
	}

	@Override
	public void URLDecode() {
		if (Promotion != null) {
			for (int i = 0; i < Promotion.size(); i++) {
				PromotionInfo info = Promotion.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
}
