package com.belrolia.helpers.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the bitmap infos of a pool by name, queues the ones to load for the loaders, and keeps
 * the memory of the loaded bitmaps within a limit by recycling those used longest ago. A
 * recycled info asked for again is queued to load again.
 */
public class BitmapInfoManager {

	private final int mMaxCacheRam;
	private final HashMap<String, BitmapInfo> mInfos = new HashMap<String, BitmapInfo>();
	private final List<BitmapInfo> mPending = new ArrayList<BitmapInfo>();
	/**
	 * Raised on every request, so the latest request has the highest priority.
	 */
	private long mLastPriority = 0;

	/**
	 * Limits the bitmaps to an eighth of the memory this process may use.
	 */
	public BitmapInfoManager() {
		this((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
	}

	/**
	 * @param maxCacheRam  bytes the loaded bitmaps may hold together
	 */
	public BitmapInfoManager(int maxCacheRam) {
		mMaxCacheRam = maxCacheRam;
	}

	public synchronized BitmapInfo get(String name) {
		BitmapInfo info = mInfos.get(name);
		if (info != null) {
			info.priority = ++mLastPriority;
			if (info.isRecycled()) {
				info.reset();
				queue(info);
			}
		}
		return info;
	}

	public synchronized void add(BitmapInfo info) {
		info.priority = ++mLastPriority;
		mInfos.put(info.name, info);
		queue(info);
	}

	private void queue(BitmapInfo info) {
		if (!mPending.contains(info)) {
			mPending.add(info);
			notifyAll();
		}
	}

	/**
	 * Waits for an info to load and takes the one asked for last; null when the waiting thread
	 * is interrupted.
	 */
	synchronized BitmapInfo takeNext() {
		try {
			while (mPending.isEmpty()) {
				wait();
			}
		} catch (InterruptedException e) {
			return null;
		}
		int best = 0;
		for (int i = 1; i < mPending.size(); i++) {
			if (mPending.get(i).priority > mPending.get(best).priority) {
				best = i;
			}
		}
		return mPending.remove(best);
	}

	/**
	 * Recycles the bitmaps used longest ago, other than keep's, until at most maxRam bytes are
	 * held.
	 */
	synchronized void trimTo(long maxRam, BitmapInfo keep) {
		long used = 0;
		for (BitmapInfo info : mInfos.values()) {
			used += info.getRAMUsage();
		}
		while (used > maxRam) {
			BitmapInfo oldest = null;
			for (BitmapInfo info : mInfos.values()) {
				if (info != keep && info.getRAMUsage() > 0
						&& (oldest == null || info.priority < oldest.priority)) {
					oldest = info;
				}
			}
			if (oldest == null) {
				break;
			}
			used -= oldest.getRAMUsage();
			oldest.recycle();
		}
	}

	/**
	 * Makes room for a load that will need dataSize bytes.
	 */
	void makeRoom(int dataSize, BitmapInfo loading) {
		trimTo(mMaxCacheRam - Math.max(0, dataSize), loading);
	}

	/**
	 * Counts a bitmap just loaded against the limit.
	 */
	void onBitmapLoaded(BitmapInfo info) {
		trimTo(mMaxCacheRam, info);
	}

	/**
	 * Recycles every bitmap and forgets every info.
	 */
	public synchronized void clear() {
		for (BitmapInfo info : mInfos.values()) {
			info.recycle();
		}
		mInfos.clear();
		mPending.clear();
	}

}
