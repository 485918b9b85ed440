package com.lanvoro.android.ui.data.repository;

import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.rx.ResultFunc;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 任务服务类
 */
public class TaskService {
    
    private static TaskService instance;
    
    public static synchronized TaskService getInstance() {
        if (instance == null) {
            instance = new TaskService();
        }
        return instance;
    }
    
    /**
     * 加载任务状态
     */
    public Observable<TaskStatusEntity> loadTaskStatus(String uid) {
        // Status and result are separate calls with the same uid; nothing here waits for the
        // task to finish before the result is loaded.
        return ApiClient.getApiService().getTaskStatus(uid)
                .map(new ResultFunc<TaskStatusEntity>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
    
    /**
     * 加载任务结果
     */
    public Observable<String> loadTaskResult(String uid) {
        return ApiClient.getApiService().getTaskResult(uid)
                .map(new ResultFunc<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
