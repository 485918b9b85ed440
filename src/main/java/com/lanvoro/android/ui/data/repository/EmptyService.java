/*
 * Holds only a lazily created shared instance, handed out by a synchronized getInstance, with no
 * other methods.
 */
package com.lanvoro.android.ui.data.repository;

/**
 * 空服务类
 */
public class EmptyService {
    
    private static EmptyService instance;
    
    public static synchronized EmptyService getInstance() {
        if (instance == null) {
            instance = new EmptyService();
        }
        return instance;
    }
}
