package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.b_2;

public class SubmitRepository {
    private static SubmitRepository instance;

    public static synchronized SubmitRepository getInstance() {
        if (instance == null) {
            instance = new SubmitRepository();
        }
        return instance;
    }

    /**
     * All six values are passed to the service in this order unchanged, and del is a string like
     * the rest.
     */
    public b_2<String> submitForm(String aid, String source, String stag, String fesBody, String fesCover, String del) {
        return ApiClient.getApiService().submitForm(aid, source, stag, fesBody, fesCover, del)
                .c(new ResultFunc())
                .b(rx.e.a.c())
                .a(rx.a.b.a.a());
    }
}
