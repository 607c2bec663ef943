/*
 * Wraps RxHttp calls for JSON posts, GETs, login, file download and single-file form upload, each
 * built as a subscribed RxJava chain whose Disposable is returned so the caller can stop it with
 * cancel. Every request except postLogin sends Constants.accessToken in the x-access-token header.
 * All chains follow one RxHttpListener order: onStart at subscription, then onSuccess,
 * onSuccessImagePath or onError, then onFinish. Errors are also logged and toasted with the text
 * from parseException, and initRxHttpCache configures the library-wide response cache.
 */
package com.alnoren.main.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.alnoren.main.constants.Constants;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttp;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpConfig {
    public static final String TAG = "RxHttpConfig";

    /**
     * post请求方式
     */
    public static Disposable post(Object params, String URL, RxHttpListener rxHttpListener) {
        // A fresh Gson serializes the params, and addAll loads that JSON object's fields into the
        // request body; the BaseUrl prefix appears only in the log text.
        String json = new Gson().toJson(params);
        Log.d(TAG, "params=====" + json);
        Log.d(TAG, "url ===" + Urls.BaseUrl + URL);
        String token = Constants.accessToken;

        // The response arrives as a raw string; if none comes within 10 seconds, timeout fails the
        // chain with a TimeoutException that reaches the error branch like a network failure.
        // observeOn puts the success, error and finish callbacks on the main thread, while onStart
        // runs on the calling thread during subscribe.
        return RxHttp.postJson(URL)
                .addAll(json)
                .addHeader("x-access-token", token)
                .asString()
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onStart();
                    }
                })
                .doFinally(() -> {
                    // doFinally runs once after success or error, and also when the returned
                    // Disposable is disposed, so onFinish can follow onStart with no result in
                    // between.
                    if (rxHttpListener != null) {
                        rxHttpListener.onFinish();
                    }
                })
                .subscribe(s -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onSuccess(s);
                    }
                }, throwable -> {
                    // With a null listener a failure is dropped, neither logged nor toasted, since
                    // both sit inside the null check.
                    if (rxHttpListener != null) {
                        rxHttpListener.onError(throwable);
                        Log.e(TAG, throwable.toString());
                        Toaster.show(parseException(throwable));
                    }
                });
    }

    /**
     * get请求方式
     */
    public static Disposable get(String URL, RxHttpListener rxHttpListener) {
        String token = Constants.accessToken;
        return RxHttp.get(URL)
                .addHeader("x-access-token", token)
                .asString()
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onStart();
                    }
                })
                .doFinally(() -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onFinish();
                    }
                })
                .subscribe(s -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onSuccess(s);
                    }
                }, throwable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onError(throwable);
                        Log.e(TAG,throwable.toString());
                        Toaster.show(parseException(throwable));
                    }
                });
    }

    /**
     * login请求方式
     */
    public static Disposable postLogin(Object params, String URL, RxHttpListener rxHttpListener) {
        String json = new Gson().toJson(params);
        // Unlike the other requests this sends no x-access-token header and so does not depend on
        // Constants.accessToken; otherwise it behaves like post.
        return RxHttp.postJson(URL)
                .addAll(json)
                .asString()
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onStart();
                    }
                })
                .doFinally(() -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onFinish();
                    }
                })
                .subscribe(s -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onSuccess(s);
                    }
                }, throwable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onError(throwable);
                        Log.e(TAG,throwable.toString());
                        Toaster.show(parseException(throwable));
                    }
                });
    }

    public static Disposable downLoadFile(String URL, String savePath, RxHttpListener rxHttpListener) {
        String token = Constants.accessToken;

        // asDownload writes the body to savePath and emits the saved file's path, which goes to
        // onSuccessImagePath rather than onSuccess.
        return RxHttp.get(URL)
                .addHeader("x-access-token", token)
                .asDownload(savePath)
                // No timeout: it would end a slow download; OkHttp's ends a stalled one.
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onStart();
                    }
                })
                .doFinally(() -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onFinish();
                    }
                })
                .subscribe(s -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onSuccessImagePath(s);
                    }
                }, throwable -> {
                    if (rxHttpListener != null) {
                        rxHttpListener.onError(throwable);
                        Log.e(TAG,throwable.toString());
                        Toaster.show(parseException(throwable));
                    }
                });
    }

    public static Disposable upload(String URL, File file, RxHttpListener onRxHttpListener) {
        String token = Constants.accessToken;
        // The file goes as a multipart form part named file; the 10-second timeout covers the
        // whole upload, so a large file on a slow link fails with a TimeoutException.
        return RxHttp.postForm(URL)
                .addFile("file", file)
                .addHeader("x-access-token", token)
                .asString()
                .timeout(10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (onRxHttpListener != null) {
                        onRxHttpListener.onStart();
                    }
                })
                .doFinally(() -> {
                    if (onRxHttpListener != null) {
                        onRxHttpListener.onFinish();
                    }
                })
                .subscribe(s -> {
                    if (onRxHttpListener != null) {
                        onRxHttpListener.onSuccess(s);
                    }
                }, throwable -> {
                    if (onRxHttpListener != null) {
                        onRxHttpListener.onError(throwable);
                        Log.e(TAG,throwable.toString());
                        Toaster.show(parseException(throwable));
                    }
                });
    }

    public static void cancel(Disposable disposable) {
        // A null or already disposed Disposable is ignored, so cancel can be called repeatedly;
        // disposing a live chain runs its doFinally, so onFinish still fires.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static void initRxHttpCache(Context context) {
        // Caches up to 10 * 1024 * 1024 = 10,485,760 bytes in RxHttpCache under the external cache
        // directory; REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and reads the cache
        // only when that fails, using entries no older than 300000 ms, five minutes.
        RxHttpPlugins.setCache(new File(context.getExternalCacheDir(), "RxHttpCache"), 10 * 1024 * 1024L, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, 300000L);
    }

    // 所有网络异常统一提示为网络不可用
    private static String parseException(Throwable throwable) {
        if (throwable instanceof URISyntaxException || throwable instanceof MalformedURLException) {
            return "网络不可用";
        } else if (throwable instanceof UnknownHostException) {
            return "网络不可用";
        } else if (throwable instanceof SocketTimeoutException) {
            return "网络不可用";
        } else {
            // Any other Throwable, including the TimeoutException from the chains' timeout
            // operator, ends up here.
            return "网络不可用";
        }
    }


}
