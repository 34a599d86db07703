/*
 * Uploads the recent cached log for a feedback id on a background thread. It asks FbLogReader for
 * a file covering the last DEFAULTLOGTIME ms, capped at SIZE5M. The file is read whole and
 * Base64-encoded into a JSON body with the file name, id and app code, which is posted before the
 * local file is deleted. Failures are logged and end the task without a retry.
 */
package com.customer.feedback.sdk.log;

import android.content.Context;
import android.util.Base64;

import com.customer.feedback.sdk.net.HttpMultipartRequest;
import com.customer.feedback.sdk.provider.UrlProvider;
import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;
import com.customer.feedback.sdk.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class FbUploadLogTask {
	private static final String TAG = FbUploadLogTask.class.getName();
	private Context mContext;
	
	public FbUploadLogTask(Context context) {
		mContext = context;
	}

	private static void log(String msg) {
		LogUtil.d(TAG,msg);
		FbLog.e(msg);
	}

	private byte[] uploadLogFile(String filepath, String id) {
		// Returns null for a null or empty path, a missing file, or any exception, and startUpload
		// treats null as a failure.
		if(Utils.isNullOrEmpty(filepath))return null;
		String uploadUrl = UrlProvider.getLogInfoUrl();
		log("uploadUrl : " + uploadUrl);
		File logfile = new File(filepath);
		FileInputStream in;
		try {
			if (logfile.exists()) {
				in = new FileInputStream(logfile);
				int fileLen = (int) logfile.length();
				byte[] firleBuffer = new byte[fileLen];
				log("file buffer size is " + fileLen);
				in.read(firleBuffer);

				in.close();

				// NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON
				// string.
				String baseFileStr = Base64.encodeToString(firleBuffer,
						Base64.NO_WRAP);

				JSONObject object = new JSONObject();
				object.put("name", logfile.getName());
				object.put("file", baseFileStr);
				object.put("id", id);
				object.put("pid", HeaderInfoHelper.getAppCode(mContext));

				return HttpMultipartRequest.doJsonPost(mContext, uploadUrl,
						object.toString());
			}
		} catch (FileNotFoundException e) {
			LogUtil.e(TAG,"FileNotFoundException");
		} catch (IOException e) {
			LogUtil.e(TAG,"IOException");

		} catch (Exception e) {
			LogUtil.e(TAG,"Exception");

		}
		return null;
	}

	public void startUpload(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					long endtime = System.currentTimeMillis();
					long starttime = endtime - FbLogReader.DEFAULTLOGTIME;
					String fileName = FbLogReader.getLogByTimeSize(starttime,
							endtime, FbLogReader.SIZE5M);
					log("log filepath=" + fileName);
					File file = new File(fileName);

					// The size in kilobytes is used only for the zero check and the log line; an
					// empty path string from an unset directory gives a file that does not exist,
					// so the task stops here.
					float size = file.length() / (1024f);
					if (!file.exists() || size == 0) {

						log("file is not exists or file hasn't content!");

						return;
					}
					log("file upload size is " + size);

					byte[] buf = uploadLogFile(fileName, id);
					// The file is deleted whether or not the upload returned a response.
					file.delete();
					if (buf == null) {

						log("buf after return  = null");

						return;
					}
					log("upload log return json = " + new String(buf, "UTF-8"));
	
				}catch (Exception e){
					LogUtil.e(TAG, "startUpload Exception");
				}

			}
		}).start();
	}
}
