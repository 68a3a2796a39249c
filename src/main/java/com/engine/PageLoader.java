package com.engine;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads page bitmaps off the main thread. A bitmap comes from its file in the cache; when that
 * file is missing or broken and a url is given, the picture is downloaded into the file first.
 * The listener is called on the main thread. Loads are known by their file name, which cancel
 * takes.
 */
public class PageLoader
{
	public static final int LOAD_OK = 0;
	public static final int LOAD_FAILED = -1;

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public interface OnLoadedListener
	{
		/**
		 * @param loadFlag LOAD_OK or LOAD_FAILED
		 * @param bmp the bitmap, null when it could not be had
		 * @param url the url that was asked for (null for a local file only)
		 * @param needCount true when the file was just downloaded, so the cache grew by it
		 */
		public void onLoad(int loadFlag, Bitmap bmp, String url, boolean needCount);
	}

	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ConcurrentHashMap<String, Future<?>> mTasks = new ConcurrentHashMap<String, Future<?>>();

	public void getBitmap(String fileName, String url, OnLoadedListener l)
	{
		getBitmap(fileName, url, 0, l);
	}

	/**
	 * @param size the bitmap is decoded to fit size x size; 0 or less keeps the full size
	 */
	public void getBitmap(final String fileName, final String url, final int size,
			final OnLoadedListener l)
	{
		if (fileName == null || l == null)
		{
			return;
		}
		final FutureTask<?>[] self = new FutureTask<?>[1];
		Runnable task = new Runnable()
		{
			public void run()
			{
				boolean downloaded = false;
				if (!Utils.isValidImage(fileName) && url != null)
				{
					downloaded = download(url, fileName);
				}
				Bitmap bmp = null;
				if (Utils.isValidImage(fileName))
				{
					bmp = Utils.loadBitmap(fileName, size);
				}
				if (Thread.currentThread().isInterrupted())
				{
					return;
				}
				final Bitmap result = bmp;
				final boolean needCount = downloaded;
				mHandler.post(new Runnable()
				{
					public void run()
					{
						mTasks.remove(fileName, self[0]);
						if (self[0].isCancelled())
						{
							return;
						}
						l.onLoad(result != null ? LOAD_OK : LOAD_FAILED, result, url, needCount);
					}
				});
			}
		};
		self[0] = new FutureTask<Void>(task, null);
		mTasks.put(fileName, self[0]);
		mExecutor.execute(self[0]);
	}

	/**
	 * Stops the load of fileName. Returns false only when the load had already run to its end and
	 * could not be stopped; true when it was stopped or nothing was pending.
	 */
	public boolean cancel(String fileName)
	{
		if (fileName == null)
		{
			return true;
		}
		Future<?> task = mTasks.remove(fileName);
		return task == null || task.cancel(true);
	}

	private boolean download(String url, String fileName)
	{
		File file = new File(fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists())
		{
			parent.mkdirs();
		}
		File temp = new File(fileName + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				in = conn.getInputStream();
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
				{
					if (Thread.currentThread().isInterrupted())
					{
						break;
					}
					out.write(buffer, 0, n);
				}
				out.close();
				out = null;
				ok = !Thread.currentThread().isInterrupted() && temp.renameTo(file);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
			}
			if (conn != null)
			{
				conn.disconnect();
			}
			if (!ok)
			{
				temp.delete();
			}
		}
		return ok;
	}
}
