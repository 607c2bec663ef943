/*
 * Callbacks for one request: start, then a text body or a saved file path, or an error, then
 * finish.
 */
package com.alnoren.main.http;

/**
 * 网络请求回调
 */
public interface RxHttpListener {
    void onStart();

    void onSuccess(String result);

    /**
     * 下载成功，返回保存路径
     */
    void onSuccessImagePath(String path);

    void onError(Throwable throwable);

    void onFinish();
}
