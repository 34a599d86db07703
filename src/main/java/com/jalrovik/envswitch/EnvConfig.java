/*
 * Keeps a chosen environment type in a properties file under the app's storage directory and
 * answers which environment is active. init must run first: it stores the context and builds
 * configPath, which every later read and write uses. Readers go through getEnvType, which returns
 * "1" unless debuggable is set and caches the first value found under "key_env_type". Writers
 * clear that cache, reload the existing properties, put one key and store the whole set back. A
 * separate "key_env_dt" flag is written by switchToDt and read without caching by isDtEnv.
 */
package com.jalrovik.envswitch;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class EnvConfig {
	/*
	 * 0 debug;1 release
	 */

	private static final String logTag = EnvConfig.class.getSimpleName();
	/**
	 * Set by init; read by the storage-directory lookup and by EnvSwitchTestActivity when it shows
	 * toasts.
	 */
	static Context appContext = null;

	/**
	 * Gates every file read and write: while false, getEnvType reports "1", isDtEnv reports false,
	 * and the writers log and return.
	 */
	private static boolean debuggable = false;
	/**
	 * Value last read from the file; null means it has not been read yet or a write has cleared
	 * it.
	 */
	private static String cachedEnvType = null;

	public static void init(Context context) {
		appContext = context;
		debuggable = false;
		// configPath names a directory ".env_config" under the storage root, and the file
		// "env_config" lives inside it.
		configPath = getRootDir().getAbsolutePath() + File.separator + ".env_config";
	}

	private static String configPath;

	private static File getRootDir() {
		File rootDir = null;
		try {

			rootDir = getStorageDir(appContext);
		} catch (Throwable t) {
			Log.e(logTag, "get dir error !!! ");
		}

		Log.i(logTag, "rootDir:" + rootDir.getAbsolutePath());
		return rootDir;
	}

	/**
	 * Falls back in order: the external files dir when the storage state is "mounted", then the
	 * internal files dir, then a path built from the package name.
	 */
	private static File getStorageDir(Context context) {
		String str = "";
		try {
			// A NullPointerException here leaves str as "", which counts as not mounted.
			str = Environment.getExternalStorageState();
		} catch (NullPointerException ignored) {
		}
		boolean mounted = "mounted".equals(str);
		File externalDir = null;
		if (mounted) {
			externalDir = context.getExternalFilesDir(null);
		}
		if (externalDir == null) {
			externalDir = context.getFilesDir();
		}
		if (externalDir == null) {
			externalDir = new File("/data/data/" + context.getPackageName() + "/files");
		}

		Log.i(logTag, "external file dir:" + externalDir.getAbsolutePath());
		return externalDir;
	}

	private EnvConfig() {
	}

	public static boolean isDevEnv() {
		String envType = getEnvType();
		return "3".equals(envType);
	}

	public static boolean isTestEnv() {
		String envType = getEnvType();
		return "2".equals(envType);
	}

	public static boolean isReleaseEnv() {
		String envType = getEnvType();
		return "1".equals(envType);
	}

	public static boolean isDebugEnv() {
		String envType = getEnvType();
		return "0".equals(envType);
	}

	public static boolean isNotReleaseEnv() {
		return !isReleaseEnv();
	}

	public static void switchToSit() {
		writeEnvType("");
	}

	public static void switchToTest() {
		writeEnvType("");
	}

	public static void switchToDev() {
		writeEnvType("");
	}


	public static void switchToRelease() {
		writeEnvType("");
	}

	// Release 1, Debug 0
	private static String getEnvType() {
		// "1" is the answer for non-debuggable builds, a missing file or a missing key, so
		// isReleaseEnv is true in each of those cases.
		if (!debuggable) {
			return "1";
		}

		if (cachedEnvType != null) {
			return cachedEnvType;
		}

		Properties props = loadProperties();
		// For example, a file holding key_env_type=2 makes getEnvType return "2", so isTestEnv is
		// true until the next write clears the cache.
		if (props != null && props.containsKey("key_env_type")) {
			String envType = (String) props.get("key_env_type");
			Log.d(logTag, "is debug ? " + "0".equals(envType));
			cachedEnvType = envType;
			return cachedEnvType;
		}
		return "1";
	}

	private static void writeEnvType(String envType) {
		if (!debuggable) {
			Log.e(logTag, "must be debuggable");
			return;
		}
		// The cache is cleared before writing so the next getEnvType rereads the file instead of
		// returning the old value.
		cachedEnvType = null;

		File configDir = new File(configPath);
		if (!configDir.exists()) {
			configDir.mkdirs();
		}

		// The file is created so that loadProperties returns a Properties object; if creation
		// fails, loadProperties returns null and nothing is written.
		File config = new File(configPath + File.separator + "env_config");
		if (!config.exists()) {
			try {
				config.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();

			}

		}

		// Loading first keeps other keys such as key_env_dt, because store rewrites the whole
		// file.
		Properties props = loadProperties();
		if (props != null) {
			props.put("key_env_type", envType);
			FileOutputStream fios = null;
			try {
				fios = new FileOutputStream(config);
				props.store(fios, "");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fios != null) {
						fios.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static Properties loadProperties() {

		// Returns null only when the file is absent; a read error is printed and whatever was
		// loaded so far, possibly nothing, is returned.
		File configFile = new File(configPath + File.separator + "env_config");
		if (!configFile.exists()) {
			return null;
		}

		FileInputStream fios = null;
		Properties props = null;
		try {

			fios = new FileInputStream(configFile);
			props = new Properties();
			props.load(fios);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fios != null) {
					fios.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return props;
	}

	/**
	 * Same steps as writeEnvType, but it sets key_env_dt to "1" and leaves cachedEnvType alone,
	 * since isDtEnv does not cache.
	 */
	public static void switchToDt() {
		if (!debuggable) {
			Log.e(logTag, "must be debuggable");
			return;
		}
		File configDir = new File(configPath);
		if (!configDir.exists()) {
			configDir.mkdirs();
		}
		File config = new File(configPath + File.separator + "env_config");
		if (!config.exists()) {
			try {
				config.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Properties props = loadProperties();
		if (props != null) {
			props.put("key_env_dt", "1");
			FileOutputStream fios = null;
			try {
				fios = new FileOutputStream(config);
				props.store(fios, "");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (fios != null) {
						fios.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static boolean isDtEnv() {
		if (!debuggable) {
			return false;
		}

		// Read fresh from the file on every call.
		Properties props = loadProperties();
		if (props != null && props.containsKey("key_env_dt")) {
			String envType = (String) props.get("key_env_dt");
			Log.d(logTag, "" + "".equals(envType));
			return "1".equals(envType);
		}
		return false;
	}

}
