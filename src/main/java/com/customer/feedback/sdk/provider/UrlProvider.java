/*
 * Builds the SDK's page and REST endpoint URLs by appending fixed paths to two base addresses held
 * in process-wide static fields. setServerUrl must run before any getter. Until then both bases
 * are null, so the concatenating getters return strings starting with "null".
 */
package com.customer.feedback.sdk.provider;

public class UrlProvider {

    private static String SERVER_URL;
    private static String REST_URL;

    private static String FEEDBACK_URL = "/feedback?homeNull=true";
    private static String LOG_INFO_URL = "/feedback-app/ocs/putobjectapp";
    private static String REQUEST_NOTIFICATION_URL = "/feedback-app/feedback/querynoreadreplycount";
    private static String QUESTION_DETAIL_URL = "/detail?detailId=ID_NUMBER&from=2&isFromNotification=true";
    private static String QUESTION_LIST_URL = "/myFeedback?fromHome=true";
    private static String QUESTION_NUMBER_URL = "/feedback-app/faqcateType/checkFaqCateAndHotFaq";





    public static void setServerUrl(String server, String rest) {
        SERVER_URL = server;
        REST_URL = rest;
    }

    /**
     * Returns the bare page base, which is null if setServerUrl has not run.
     */
    public static String getIndexUrl() {
        return SERVER_URL;
    }

    public static String getFeedbackUrl() {
        return SERVER_URL + FEEDBACK_URL;
    }

    public static String getRestUrl(){
        return REST_URL;
    }

    public static String getLogInfoUrl() {
        return REST_URL + LOG_INFO_URL;
    }

    public static String getRequestNotificationUrl() {
        return REST_URL + REQUEST_NOTIFICATION_URL;
    }

    /**
     * Swaps the ID_NUMBER placeholder for questionID, so "42" gives SERVER_URL +
     * "/detail?detailId=42&from=2&isFromNotification=true". A null questionID makes String.replace
     * throw.
     */
    public static String getDetailUrl(String questionID) {
        return SERVER_URL + QUESTION_DETAIL_URL.replace("ID_NUMBER", questionID);
    }

    public static String getQuestionListUrl() {
        return SERVER_URL + QUESTION_LIST_URL;
    }

    public static String getQuestionNumberUrl() {
        return REST_URL + QUESTION_NUMBER_URL;
    }

}
