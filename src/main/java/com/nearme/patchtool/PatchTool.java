package com.nearme.patchtool;

import com.heytap.upgrade.log.LogFacade;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps the native bspatch library, which rebuilds a new file from an old file and a patch. Error
 * codes below are returned by the native call.
 */
public class PatchTool {
	private static final int RETRY_TIMES = 3;

	private static final String PATCH_SO_NAME = "libbspatch.so";

	/**
	 * Success patch
	 */
	public static final int SUCCESS = 0;

	/**
	 * Parameters Exception
	 */
	public static final int ERROR_ARGC = 1;

	/**
	 * Open file exception
	 */
	public static final int ERROR_OPEN_FILE = 2;

	/**
	 * The patch document exception
	 */
	public static final int ERROR_CORRUPT_PATCH = 3;

	/**
	 * File close exception
	 */
	public static final int ERROR_CLOSE_FILE = 4;

	/**
	 * File Fseek operation exception
	 */
	public static final int ERROR_SEEK_FILE = 5;

	/**
	 * About to apply the patch file failed to open
	 */
	public static final int ERROR_BZ_READ_OPEN = 6;

	/**
	 * Error replication source(the old file)
	 */
	public static final int ERROR_COPY_OLD_FILE = 7;

	/**
	 * Memory allocation failure
	 */
	public static final int ERROR_MALLOC = 8;

	/**
	 * Create a file failure
	 */
	public static final int ERROR_CREATE_NEW_FILE = 9;

	/**
	 * Error writing synthetic file
	 */
	public static final int ERROR_WRITE_NEW_FILE = 10;

	/**
	 * Open file exception
	 */
	public static final int ERROR_OPEN_PATCH_FILE = 11;

	/**
	 * Cannot close the file
	 */
	public static final int ERROR_CLOSE_PATCH_FILE = 12;

	/**
	 * Cannot gets old file through the file descriptor size
	 */
	public static final int ERROR_OBTAIN_OLD_SIZE = 13;

	/**
	 * Cannot mobile file pointer
	 */
	public static final int ERROR_LSEEK = 14;

	/**
	 * File read reached the end
	 */
	public static final int ERROR_EOF = 15;

	/**
	 * Treated as final by patch(): running out of memory is not retried.
	 */
	public static final int ERROR_BZ_MEM_NOT_ENOUGH = 16;

	static {
		// A failed load is retried once; if both fail the error is only printed, and patchNative
		// later throws, which patch() catches.
		try {
			System.loadLibrary("bspatch");
		} catch (Throwable throwe) {
			try {
				System.loadLibrary("bspatch");
			} catch (Throwable throwe1) {
				throwe1.printStackTrace();
			}
		}
	}

	/**
	 * Results that end the retry loop at once. Any other code, including the initial -1, is
	 * retried up to RETRY_TIMES.
	 */
	private static Set<Integer> errorDoNotNeedRetry = new HashSet<Integer>();

	static {
		errorDoNotNeedRetry.add(SUCCESS);
		errorDoNotNeedRetry.add(ERROR_ARGC);
		errorDoNotNeedRetry.add(ERROR_EOF);
		errorDoNotNeedRetry.add(ERROR_BZ_MEM_NOT_ENOUGH);
	}

	/**
	 * Use this patch, generate the new file
	 * @param oldApkPath - The old file path
	 * @param newApkPath - A path to save the new file
	 * @param pathPath - Patch file path
	 * @param key - not passed to the native patcher
	 * @param newApkSize - The new file length
	 * @return - Patch success returns SUCCESS, otherwise a failure error code
	 */
	public static int patch(String oldApkPath, String newApkPath, String pathPath, String key, long newApkSize) {
		// -1 is no defined code, so it is returned only when every attempt threw.
		int result = -1;
		int times = 0;

		while (times < RETRY_TIMES) {
			// Checked before each attempt, so a result from the previous attempt decides whether
			// to try again.
			if (errorDoNotNeedRetry.contains(result)) {
				break;
			}
			try {
				String[] params = new String[4];
				params[0] = oldApkPath;
				params[1] = newApkPath;
				params[2] = pathPath;
				// The native side receives the expected size as decimal text, for example
				// 4294967296.
				params[3] = String.valueOf(newApkSize);
				result = patchNative(params);
			} catch (Throwable e) {
				LogFacade.warn("upgrade_patch", "patch exception : " + e);
				e.printStackTrace();
			}
			// Counted even when the native call throws, so at most three attempts are made.
			times++;
		}

		return result;
	}

	private static native int patchNative(String[] argv);
}
