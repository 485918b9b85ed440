/*
 * Generic reply envelope, readable only through getters; data is typed by T, so one class serves
 * every endpoint's payload.
 */
package com.lanvoro.android.entity;

/**
 * The envelope of every API answer. status is "1" on success; otherwise msg says what went wrong
 * (rx.ResultFunc compares status with "1" and throws msg).
 */
public class ResultEntity<T> {
    private String status;
    private String msg;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
