package com.customer.feedback.sdk.model;

/**
 * Answer of the FAQ check: whether there are FAQ categories and hot questions to show.
 */
public class QuestionNumberModel {
    public boolean data;
}
