/*
 * Contract for an image collection that can be read by index or Uri, searched for an index, and
 * shrunk by removal. It also exposes a bucket-id map and explicit cursor open, cursor close and
 * close calls.
 */
package com.arcsoft.baassistant.utils;

import android.net.Uri;

import java.util.HashMap;

public interface IImageList {

    public int getCount() ;

    public boolean isEmpty();

    public void openCursor();

    public void closeCursor();

    public IImage getImageForUri(Uri uri);

    public IImage getImageAt(int index);

    public int getImageIndex(IImage img);

    public HashMap<String, String> getBucketIds() ;

    public void close();

    public boolean removeImageAt(int index) ;

    public boolean removeImage(IImage image);
}
