/*
 * Serializable base for raw MSP answers, with a code, a message and the data as JSON text. The two
 * create factories set code and message. One builds an instance of a given subclass; the other
 * builds a plain Response that also carries data.
 */
package com.heytap.msp.bean;

import java.io.Serializable;

/**
 * The raw answer of an MSP call: a code (0 is success), a message and the data as JSON text.
 */
public class Response implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private String data;

    /**
     * Instantiates type through its no-arg constructor. When type is null or reflection fails, a
     * plain Response is used in its place. Data is left null in both cases.
     */
    public static <T extends Response> T create(int code, String message, Class<T> type) {
        T response;
        try {
            response = type == null ? null : type.newInstance();
        } catch (ReflectiveOperationException e) {
            response = null;
        }
        if (response == null) {
            @SuppressWarnings("unchecked")
            T plain = (T) new Response();
            response = plain;
        }
        response.setCode(code);
        response.setMessage(message);
        return response;
    }

    /**
     * Always a plain Response, with data set as given, possibly null.
     */
    public static Response create(int code, String message, String data) {
        Response response = new Response();
        response.setCode(code);
        response.setMessage(message);
        response.setData(data);
        return response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
