/*
 * Rx mapping step that unwraps a response's data. Any status other than "1" counts as failure and
 * throws with the response message, which Rx routes to onError.
 */
package com.lanvoro.android.rx;

import com.lanvoro.android.entity.ResultEntity;

import rx.functions.Func1;

public class ResultFunc<T> implements Func1<ResultEntity<T>, T> {

    @Override
    public T call(ResultEntity<T> httpResult) {
        if(!"1".equals(httpResult.getStatus())){
            throw new RuntimeException(httpResult.getMsg());
        }
        return httpResult.getData();
    }
}
