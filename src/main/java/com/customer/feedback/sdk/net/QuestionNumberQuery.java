/*
 * Requests the number of questions on a new background thread and delivers it to a Handler. Set
 * the handler, then call query. The thread fetches the question-number URL through NetworkManager
 * and parses it with JsonParser. It then sends a Message whose what is QUERY_QUE_NUM and whose obj
 * is the parsed data.
 */
package com.customer.feedback.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.customer.feedback.sdk.model.QuestionNumberModel;
import com.customer.feedback.sdk.parser.JsonParser;
import com.customer.feedback.sdk.provider.UrlProvider;
import com.customer.feedback.sdk.util.LogUtil;

public class QuestionNumberQuery {
    private static final String TAG = "QuestionNumberQuery";
    /**
     * Handlers match on this value to recognise the question-number result.
     */
    public static final int QUERY_QUE_NUM = 1011;

    private Context mContext;
    private Handler mHandler;

    /**
     * The handler is read only when the result is ready, so setting it shortly after query still
     * works.
     */
    public void setHandler(Handler handler){
        mHandler = handler;
    }
    public QuestionNumberQuery(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Each call starts a new thread, and overlapping calls each send their own message.
     */
    public void query(){
        Thread queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    NetworkManager networkManager = new NetworkManager(mContext);
                    LogUtil.d(TAG,"request url="+UrlProvider.getQuestionNumberUrl());
                    String result = networkManager.SendAndWaitResponse(UrlProvider.getQuestionNumberUrl(), mContext);
                    LogUtil.d(TAG,"result="+result);
                    // result is null when the request failed, and it is passed to the parser
                    // unchanged.
                    QuestionNumberModel model = JsonParser.getQuestionNumModel(result);
                    Message message = new Message();
                    message.what = QUERY_QUE_NUM;
                    message.obj = model.data;
                    // Without a handler the parsed result is dropped.
                    if(mHandler!=null){
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
        queryThread.start();
    }
}
