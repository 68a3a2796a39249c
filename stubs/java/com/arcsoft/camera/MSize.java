/*
 * Replacement for the camera helper class com.arcsoft.camera.MSize, an outside library that the
 * first commit lacks and that was never published as a package. Written from its one caller,
 * MyCameraActivity: a width and height, and the conversion from the camera's size list.
 */
package com.arcsoft.camera;

import android.hardware.Camera;

import java.util.List;

public class MSize {

	public int width;
	public int height;

	public MSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The camera's sizes as MSize objects, in the same order; an empty array for null. */
	public static MSize[] mapCameraSizeList2MSizeArray(List<Camera.Size> sizes) {
		if (sizes == null) {
			return new MSize[0];
		}
		MSize[] result = new MSize[sizes.size()];
		for (int i = 0; i < result.length; i++) {
			Camera.Size size = sizes.get(i);
			result[i] = new MSize(size.width, size.height);
		}
		return result;
	}
}
