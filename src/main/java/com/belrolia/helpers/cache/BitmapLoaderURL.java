/*
 * Loads image data from a URL, with a disk cache in front. prepareResources picks the source once
 * per load: an existing cache file, which it hands to the file-loader parent, or a new HTTP
 * connection. mUseFileStream records that choice, and every later override branches on it, so
 * prepareResources must run first. On the network path each chunk read is also written to the
 * cache file, and releaseResources deletes that file when the byte count does not match the
 * reported length.
 */
package com.belrolia.helpers.cache;

import com.belrolia.helpers.utils.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络URL读取图片
 */
public class BitmapLoaderURL extends BitmapLoaderFile {
	private HttpURLConnection mConnection;
	/**
	 * Content-Length from the server; getContentLength gives -1 when the header is absent.
	 */
	private int mDataLength;
	private int mDownLendth;
	private InputStream mNetInStream;
	private OutputStream mFileOutStream;
	private String mCacheDirectory;
	private File mCacheFile;
	//使用文件读流
	private boolean mUseFileStream;
	
	
	@Override
	public void initialize(Object initParam){
		if(initParam == null){
			throw new IllegalArgumentException("initParam can not be null");
		}
		
		// The init parameter must be the cache directory path. A trailing slash is added so file
		// names can be appended, e.g. "/data/cache" becomes "/data/cache/".
		mCacheDirectory = (String) initParam;
		if(!mCacheDirectory.endsWith("/")){
			mCacheDirectory += "/";
		}
	}
	
	/**
	 * socket连接超时时长<br />
	 * 子类可复写此方法来自定义超时时长
	 */
	public int getConnectTimeout(){
		return 1000 * 20;
	}
	
	/**
	 * socket读取超时时长<br />
	 * 子类可复写此方法来自定义超时时长
	 */
	public int getReadTimeout(){
		return 1000 * 20;
	}
	
	/**
	 * 准备读流的资源
	 * @param name     名称
	 * @param extra    参数
	 * @throws Exception
	 */
	@Override
	protected void prepareResources(String name, BitmapExtra extra) throws Exception {
		BitmapExtraURL urlExtra = (BitmapExtraURL) extra;
		final URL url = urlExtra.getURL();
		
		String cacheFileName = SecurityUtils.getMD5String(urlExtra.getURLPath().getBytes());
		mCacheFile = new File(mCacheDirectory + cacheFileName);
		
		//本地存在图片缓存，则不发起网络连接
		if(mCacheFile.exists() && mCacheFile.length() > 0){
			mUseFileStream = true;
			
			super.prepareResources(name, new BitmapExtraFile(mCacheFile));
		}
		else{
			mUseFileStream = false;
			
			mConnection = (HttpURLConnection) url.openConnection();
			mConnection.setConnectTimeout(getConnectTimeout());
			mConnection.setReadTimeout(getReadTimeout());
			mConnection.connect();
			
			mNetInStream = mConnection.getInputStream();
			mDataLength = mConnection.getContentLength();
			mDownLendth = 0;
			
			mCacheFile.createNewFile();
			mFileOutStream = new FileOutputStream(mCacheFile);
		}
	}

	@Override
	protected InputStream getInputStream() {
		return mUseFileStream ? super.getInputStream() : mNetInStream;
	}
	
	
	@Override
	protected int getDataLength() {
		return mUseFileStream ? super.getDataLength() : mDataLength;
	}
	
	@Override
	protected int getTargetDataSize() {
		return mUseFileStream ? super.getTargetDataSize() : mDataLength;
	}
	
	@Override
	protected boolean isDataSkipEnabled() {
		return mUseFileStream;
	}
	
	@Override
	protected void onDataRead(byte[] dataBuffer, int offset, int bytesRead) throws IOException {
		if(!mUseFileStream){
			mFileOutStream.write(dataBuffer, offset, bytesRead);
			mDownLendth += bytesRead;
		}
	}
	
	@Override
	protected void releaseResources() {
		if(mUseFileStream){
			super.releaseResources();
		}
		else{
			try {
				mNetInStream.close();
			}
			catch (Exception e) {}
			
			if(mConnection != null){
				mConnection.disconnect();
			}
			
			try{
				mFileOutStream.flush();
			}
			catch (Exception e) {}
			try {
				mFileOutStream.close();
			}
			catch (Exception e) {}
			
			// An incomplete download is discarded: with Content-Length 5000 and 3000 bytes read,
			// the file is deleted. When the length was -1 the counts can never match, so nothing
			// is kept.
			if(mDownLendth != mDataLength){
				mCacheFile.delete();
			}
		}
	}

}
