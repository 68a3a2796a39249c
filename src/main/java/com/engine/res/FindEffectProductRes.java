/*
 * Carries a response's list of effect entries. URLDecode decodes each non-null entry in place,
 * skips a null list, and then runs the inherited URLDecode.
 */
package com.engine.res;

import com.engine.data.EffectInfo;

import java.util.List;

public class FindEffectProductRes extends CommonRes {
	private List<EffectInfo> Effect;

	public List<EffectInfo> getEffect() {
		return Effect;
	}

	public void setEffect(List<EffectInfo> effect) {
		Effect = effect;
	}

	@Override
	public void URLDecode() {
		if (Effect != null) {
			for (int i = 0; i < Effect.size(); i++) {
				EffectInfo info = Effect.get(i);
				if (info != null) {
					info.URLDecode();
				}
			}
		}
		super.URLDecode();
	}
	
}
