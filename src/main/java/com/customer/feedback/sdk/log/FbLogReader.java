/*
 * Static entry points for fetching the cached feedback log over a time window and for deleting a
 * log file. Each call delegates to the FbLogUpdater singleton, whose lock keeps these reads and
 * deletes from overlapping the background writer.
 */
package com.customer.feedback.sdk.log;

/**
 * 类名称：FbLogReader<br>
 * 类描述：日志读取接口<br>
 */
public class FbLogReader {
	/** 默认读取缓存日志最长期限 */
	public static final long DEFAULTLOGTIME = 4 * 60 * 60 * 1000L;
	/** 配置文件大小限定 1MB */
	private final static long SIZE1M = 1 * 1024 * 1024;
	/** 读取最多日志大小限制 */
	public static final long SIZE5M = 5 * 1024 * 1024;

	/**
	 * 读取缓存日志
	 * 
	 * @param starttime
	 *            缓存日志最开始为开始时间
	 * @param endtime
	 *            缓存日志最末为截至时间
	 * @param maxfilesize
	 *            返回日志最大读取文件大小
	 * @return 返回缓存日志文件路径
	 */
	public static String getLogByTimeSize(long starttime, long endtime,
			long maxfilesize) {

		return FbLogUpdater.getInstance().readLogFromCache(starttime, endtime,
				maxfilesize);
	}

	public static String getLogByTime(long starttime, long endtime) {

		// Caps the read at SIZE1M, 1,048,576 bytes, instead of a caller-supplied limit.
		return FbLogUpdater.getInstance().readLogFromCache(starttime, endtime,
				SIZE1M);
	}

	public static String getLogLast2Hour() {
		long endtime = System.currentTimeMillis();
		// The window is DEFAULTLOGTIME, 14,400,000 ms or four hours, ending at the current time.
		long starttime = endtime - DEFAULTLOGTIME;
		return getLogByTime(starttime, endtime);
	}

	public static void deleteFileByPathAsyn(String filePath) {
		FbLogUpdater.getInstance().deleteFileByPathAsyn(filePath);
	}
}
