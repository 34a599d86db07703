/*
 * uploadImage runs one blocking multipart POST on the OkHttpClient held by the singleton and
 * reports through the listener exactly once. It reports success with the "data" string, or failure
 * with the response text or the exception message. getInstance provides the helper that
 * uploadImage expects as its first argument.
 */
package com.nearme.wallet.request;

import com.alibaba.fastjson.JSONObject;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.WalletUrlUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image file (multipart "file") to the wallet server; the listener gets the stored
 * image's URL (the answer's "data") or the failure.
 */
public final class UploadRequestHelper {
    /**
     * Created eagerly when the class loads, so every caller shares one helper and one HTTP client.
     */
    private static final UploadRequestHelper INSTANCE = new UploadRequestHelper();
    /**
     * A single client reused for all uploads, so OkHttp can share its connection pool and threads
     * between calls.
     */
    private final OkHttpClient client = new OkHttpClient();

    private UploadRequestHelper() {
    }

    public static UploadRequestHelper getInstance() {
        return INSTANCE;
    }

    /** Blocks until the upload is answered, so it runs off the main thread. */
    public static void uploadImage(UploadRequestHelper helper, File image, TransactionListener<String> listener) {
        try {
            // The part is always labeled image/jpeg, and the file's own name is sent as its
            // filename.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                    .build();
            Request request = new Request.Builder().url(WalletUrlUtil.buildUrl("api/file/v1/upload-image")).post(body).build();
            // try-with-resources closes the response, which releases the connection even when
            // parsing throws.
            try (Response response = helper.client.newCall(request).execute()) {
                // A missing body becomes "", which then reaches the listener as the failure text.
                String text = response.body() == null ? "" : response.body().string();
                // The JSON is parsed only for 2xx responses; a non-JSON body throws and ends in
                // the catch, and a reply without "data" leaves url null.
                String url = response.isSuccessful() ? JSONObject.parseObject(text).getString("data") : null;
                if (url != null) {
                    // The serialId slot carries the HTTP status code, and requestCode is always 0.
                    listener.onTransactionSucess(0, response.code(), null, url);
                } else {
                    listener.onTransactionFailed(0, response.code(), null, text);
                }
            }
        } catch (Exception e) {
            // Any exception, whether from the network, file access or JSON parsing, lands here
            // with serialId -1; String.valueOf turns a null message into the text "null".
            listener.onTransactionFailed(0, -1, null, String.valueOf(e.getMessage()));
        }
    }
}
