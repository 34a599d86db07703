package com.customer.feedback.sdk.model;

/**
 * Answer of the unread-reply query: the number of new replies and the question they belong to.
 */
public class ReplyModel<T extends ReplyModel.Data> {
    public String msg;
    public String status;
    public boolean success;
    public T data;

    public ReplyModel(T data) {
        this.data = data;
    }

    public static class Data {
        public int count;
        public String id;
    }
}
