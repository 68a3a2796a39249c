package com.arcsoft.baassistant.utils;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
