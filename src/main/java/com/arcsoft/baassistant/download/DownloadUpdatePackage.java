/*
 * Downloads a file over HTTP on a new background thread and reports each stage to an
 * OnLoadedListener as one of the MESSAGE_ codes plus a progress value. getUpdatePackage clears the
 * cancel flag. The thread then skips the download if the target already exists, streams the body
 * into a ".tmp" sibling, and renames that to the target only when the stream ends without
 * cancellation. updateCancel may be called from any thread, and the copy loop checks the flag
 * before each read. Every listener call is made on the download thread, not on the caller's
 * thread.
 */
package com.arcsoft.baassistant.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUpdatePackage {
	// 下载更新中
	public static final int MESSAGE_DOWNLOAD_START = 1;
	// 更新进度条
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 2;
	// 下载完成
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 3;
	// 下载终止
	public static final int MESSAGE_DOWNLOAD_CANCELED = 4;
	// 下载失败
	public static final int MESSAGE_DOWNLOAD_FAILED = 5;

	private static final int MAX_PROGRESS = 100;

	/**
	 * Volatile so that a write from the caller's thread is seen by the download loop. It is reset
	 * to false at the start of every getUpdatePackage call, so a cancel issued before that call
	 * has no effect.
	 */
	private volatile boolean mUpdateCancel = false;
	
	public void updateCancel(){
		mUpdateCancel = true;
	}

	/**
	 * Returns at once; the outcome arrives only through downLoadedListener, which ends each run
	 * with COMPLETE, CANCELED or FAILED.
	 */
	public void getUpdatePackage(final String url, final String fileName, final OnLoadedListener downLoadedListener) {
		mUpdateCancel = false;
		new Thread() {
			@Override
			public void run() {
				// create an http client and http get
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				FileOutputStream fileOutputStream = null;
				try {
					File file = new File(fileName);
					File tmpFile = new File(fileName + ".tmp");
					File parentFile = file.getParentFile();
					// A bare file name has no parent directory, so the run fails before any
					// network request is made.
					if (parentFile == null) {
						downLoadedListener.onLoad(MESSAGE_DOWNLOAD_FAILED,0);
						return;
					}
					if (!parentFile.exists()) {
						parentFile.mkdirs();
					}
					// An existing target counts as already downloaded and is reported COMPLETE
					// without contacting the server.
					if (file.exists()) {
						if (isFileExists(fileName)) {
							downLoadedListener.onLoad(MESSAGE_DOWNLOAD_COMPLETE, 0);
							return;
						}
						file.delete();
					}

					downLoadedListener.onLoad(MESSAGE_DOWNLOAD_START, 0);
					// get the response from the server, and obtain the length
					// of content
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						downLoadedListener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
						return;
					}
					HttpEntity entity = response.getEntity();
					// This is negative when the server sends no length, which turns off the
					// progress reports below.
					long length = entity.getContentLength();

					// define a input stream
					InputStream is = entity.getContent();
					if (is != null) {
						// create the temporary file
						fileOutputStream = new FileOutputStream(tmpFile);

						// define a buffer byte array
						byte[] buf = new byte[1024];
						int ch = -1;
						long count = 0;

						// Cancellation takes effect between 1024-byte reads, so at most one more
						// buffer is written after updateCancel.
						while (!mUpdateCancel) {
							ch = is.read(buf);
							if (ch == -1) {
								break;
							}
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							// get the progress and report it
							if (length > 0) {
								// The multiply is done as long before the cast, so large files
								// don't overflow; e.g. 512 of 2048 bytes gives 100*512/2048 = 25.
								int progress = (int) (MAX_PROGRESS * count / length);
								downLoadedListener.onLoad(MESSAGE_UPDATE_PROGRESS_BAR, progress);
							}
						}

					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// On cancel the partial temp file is deleted, so a later run starts fresh.
					if (mUpdateCancel){
						tmpFile.delete();
						downLoadedListener.onLoad(MESSAGE_DOWNLOAD_CANCELED, 0);
					} else {
						// notify completion if the file exists, else notify
						// the failure of downloading
						if (tmpFile.exists() && tmpFile.renameTo(file)) {
							// The rename happens only after a full copy, so the target name never
							// holds a partial download.
							downLoadedListener.onLoad(MESSAGE_DOWNLOAD_COMPLETE, 0);
						} else {
							downLoadedListener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
							return;
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downLoadedListener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					downLoadedListener.onLoad(MESSAGE_DOWNLOAD_FAILED, 0);
					return;
				} finally {
					// Closes again in case an exception skipped the close above; the connection
					// manager is shut down on every path.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					client.getConnectionManager().shutdown();
				}

			}
		}.start();
	}

	/**
	 * Returns false for a null or empty name, a missing parent directory, or any exception while
	 * checking.
	 */
	public boolean isFileExists(String fileName) {

		boolean isFileExists = false;
		try {

			if ((fileName == null) || (fileName.length() == 0)) {
				return isFileExists;
			}

			File file = new File(fileName);

			File parentFile = file.getParentFile();
			if (parentFile == null || !parentFile.exists()) {
				return isFileExists;
			}

			if (file != null && file.exists()) {
				isFileExists = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isFileExists;
	}
	
	public interface OnLoadedListener {
		public void onLoad(int downLoadedState, int downLoadedProgress);
	}

}
