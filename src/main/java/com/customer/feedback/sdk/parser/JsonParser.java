/*
 * Parses feedback-server JSON replies into model objects without throwing to the caller. Each
 * public method starts from a fresh model and fills it from the parsed fields. On null input or a
 * caught parse failure, it falls back to a matching whenError overload that writes default values,
 * and logs the failure under one shared tag.
 */
package com.customer.feedback.sdk.parser;

import android.text.TextUtils;

import com.customer.feedback.sdk.model.QuestionNumberModel;
import com.customer.feedback.sdk.model.ReplyModel;
import com.customer.feedback.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    private static final String TAG = "JsonParser";

    public static ReplyModel getReplyModel(String json) {
        ReplyModel<ReplyModel.Data> replyModel = new ReplyModel<>(new ReplyModel.Data());
        if(json == null) {
            return whenError(replyModel);
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The nested "data" object is fetched first, so a reply lacking it fails before msg,
            // status or success are written. A later failure, such as a missing "count", leaves
            // those top-level fields set but still resets data.
            JSONObject object = jsonObject.getJSONObject("data");
            replyModel.msg = jsonObject.getString("msg");
            replyModel.status = jsonObject.getString("status");
            replyModel.success = jsonObject.getBoolean("success");

            replyModel.data.count = object.getInt("count");
            replyModel.data.id = object.getString("id");
            return replyModel;
        } catch (Exception e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }
        return whenError(replyModel);
    }

    /**
     * Fallback for null or malformed replies: count 0 and id "0", so callers always get a filled
     * data object.
     */
    private static ReplyModel whenError(ReplyModel<ReplyModel.Data> replyModel) {
        replyModel.data.count = 0;
        replyModel.data.id = "0";
        return replyModel;
    }

    public static QuestionNumberModel getQuestionNumModel(String json) {
        QuestionNumberModel questionNumberModel = new QuestionNumberModel();
        if (json == null) {
            return whenError(questionNumberModel);
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            questionNumberModel.data = jsonObject.getBoolean("data");
            return questionNumberModel;
        } catch (JSONException e) {
            LogUtil.e(TAG, "exceptionInfo：" + e);
        }
        return whenError(questionNumberModel);
    }

    private static QuestionNumberModel whenError(QuestionNumberModel questionNumberModel) {
        questionNumberModel.data = false;
        return questionNumberModel;
    }

    public static String getFileUploadFid(String body) {
        // Returns "" for a null or empty body and for a body whose "fid" cannot be read, so
        // callers test for empty rather than null.
        if(!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                return jsonObject.getString("fid");
            } catch (Exception e) {
                LogUtil.e(TAG, "exceptionInfo：" + e);
            }
        }
        return "";
    }
}
