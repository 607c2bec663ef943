/*
 * A single eagerly created instance posts app log entries, each a map of code, title and content,
 * to the driver app log path, passing no listener for the result.
 */
package com.alnoren.main.helper;

import com.alnoren.main.http.RxHttpConfig;
import com.alnoren.main.http.Urls;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that uploads app log entries to the server.
 */
public class VehicularTrackHelper {
    private static final VehicularTrackHelper mInstance = new VehicularTrackHelper();

    public static VehicularTrackHelper getInstance() {
        return mInstance;
    }

    /**
     * 应用日志上传
     */
    public void uploadAppLog(String code, String title, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("title", title);
        params.put("content", content);
        // The tests show this map sent as a JSON body carrying the access token header.
        RxHttpConfig.post(params, Urls.BaseUrl + Urls.URL_DRIVER_APP_LOG, null);
    }
}
