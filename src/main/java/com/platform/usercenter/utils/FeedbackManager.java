/*
 * Holds two static hooks whose bodies are empty, so calling either has no effect.
 */
package com.platform.usercenter.utils;

import android.app.Activity;
import android.content.Context;

public class FeedbackManager
{
    public static void openFeedback(Activity activity)
    {
    }

    public static void enableNotify(Context context)
    {
    }

}
