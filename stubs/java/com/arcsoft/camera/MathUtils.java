/*
 * Replacement for the camera helper class com.arcsoft.camera.MathUtils, an outside library that
 * the first commit lacks and that was never published as a package. Written from its one caller,
 * MyCameraActivity, which picks the camera's picture and preview sizes with it.
 */
package com.arcsoft.camera;

public class MathUtils {

	private MathUtils() {
	}

	/**
	 * Picks from sizes the one to use for a wanted aspect ratio (ratio.width : ratio.height) and a
	 * wanted size (target). Sizes whose aspect ratio is within tolerancePercent per cent of the
	 * wanted one are preferred; if there are none, those with the nearest aspect ratio are taken.
	 * Among those, the one whose pixel count is nearest to the target's wins. Returns a copy of
	 * target when sizes is empty.
	 */
	public static MSize getPreferredResolution(MSize[] sizes, MSize ratio, MSize target,
			int tolerancePercent) {
		if (sizes == null || sizes.length == 0) {
			return new MSize(target.width, target.height);
		}
		double wanted = (double) ratio.width / ratio.height;
		double tolerance = tolerancePercent / 100.0;

		double nearestRatioGap = Double.MAX_VALUE;
		for (MSize size : sizes) {
			nearestRatioGap = Math.min(nearestRatioGap, ratioGap(size, wanted));
		}
		double allowedGap = Math.max(tolerance, nearestRatioGap);

		long targetArea = (long) target.width * target.height;
		MSize best = null;
		long bestAreaGap = Long.MAX_VALUE;
		for (MSize size : sizes) {
			if (ratioGap(size, wanted) > allowedGap) {
				continue;
			}
			long areaGap = Math.abs((long) size.width * size.height - targetArea);
			if (areaGap < bestAreaGap) {
				bestAreaGap = areaGap;
				best = size;
			}
		}
		return new MSize(best.width, best.height);
	}

	/** How far the aspect ratio of size is from wanted, as a fraction of wanted. */
	private static double ratioGap(MSize size, double wanted) {
		return Math.abs((double) size.width / size.height - wanted) / wanted;
	}
}
