/*
 * Buffers feedback log records in an unbounded queue and drains them on one lazily started daemon
 * thread, which appends each record as a JSON line to files under the configured directory.
 * setPath must run before add, because add throws otherwise. File writes, cache reads and deletes
 * all lock the singleton, the same monitor setPath holds, so none of them overlap.
 */
package com.customer.feedback.sdk.log;

import android.text.TextUtils;

import com.customer.feedback.sdk.util.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 类名称：FbLogUpdater<br>
 * 类描述：日志文件操作接口类<br>
 * 实现功能：<br>
 * （1）将操作日志写入内存队列<br>
 * （2）将队列操作日志写入日志文件<br>
 * （3）读取日志文件文本内容<br>
 * （4）删除日志文件<br>
 */
public class FbLogUpdater {
	private static final String TAG = "FbLogUpdater";
	private static FbLogUpdater mLogOperator = new FbLogUpdater();
	private String path = null;

	private Thread mUpdaterThread = null;
	private LinkedBlockingQueue<FbLogData> concurrentArrayBlockingQueue = new LinkedBlockingQueue<FbLogData>();

	private FbLogUpdater() {
	}

	/**
	 * 设置日志存储路径
	 */
	public synchronized void setPath(String path) {
		// A null or empty path is ignored and the previous value is kept; a trailing slash is
		// added so file names can be appended directly.
		if (!TextUtils.isEmpty(path)) {
			if (!path.endsWith("/")) {
				this.path = path + "/";
			} else {
				this.path = path;
			}
		}
	}

	public static FbLogUpdater getInstance() {
		return mLogOperator;
	}

	public void add(final FbLogData log) {
		if (path == null) {
			LogUtil.e(TAG, "log saved path is null.");
			throw new IllegalStateException("log saved path is null.");
		}
		// The check is repeated inside the lock so that concurrent first calls start only one
		// writer thread; marking it as a daemon keeps it from holding the process open.
		if (mUpdaterThread == null) {
			synchronized (this) {
				if (mUpdaterThread == null) {
					mUpdaterThread = new Thread(new Runnable() {

						@Override
						public void run() {
							while (true) {
								try {
									FbLogData logd = concurrentArrayBlockingQueue
											.take();
									// path is read again on each write, so a later setPath applies
									// to the records that follow.
									synchronized (mLogOperator) {
										FbLogFile
												.writeIntoFile(
														logd.toJsonString()
																+ "\n", path,
														logd.getDate(), true);
									}
								} catch (InterruptedException e) {
									LogUtil.e(TAG, "exceptionInfo："
											+ String.valueOf(e));
								}
							}
						}
					});
					mUpdaterThread.setDaemon(true);
					mUpdaterThread.start();
				}
			}
		}
		// A null record still starts the writer but is not queued.
		if (log != null) {
			try {
				concurrentArrayBlockingQueue.put(log);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, "exceptionInfo：" + String.valueOf(e));
			}
		}
	}

	public String readLogFromCache(long starttime, long endtime,
			long maxfilesize) {
		String ret = "";
		synchronized (mLogOperator) {
			// Until a path has been set, the caller gets an empty string.
			if (path != null) {
				ret = FbLogFile
						.logFromFile(path, starttime, endtime, maxfilesize);
			}
		}
		return ret;
	}

	public void deleteFileByPathAsyn(final String filePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (mLogOperator) {
					FbLogFile.deleteFileByPath(filePath);
				}
			}
		}).start();
	}
}
