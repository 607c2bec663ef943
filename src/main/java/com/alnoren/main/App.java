/*
 * Sets up the toast helper with the application context, then the HTTP response cache, when the
 * process starts.
 */
package com.alnoren.main;

import android.app.Application;

import com.hjq.toast.Toaster;
import com.alnoren.main.http.RxHttpConfig;

/**
 * 应用入口
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Toaster.init(this);
        RxHttpConfig.initRxHttpCache(this);
    }
}
