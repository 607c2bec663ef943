/*
 * A non-2xx reply turns into a plain IOException naming the status code here, whereas the RxHttp
 * library throws its own HttpStatusCodeException.
 */
package rxhttp;

import java.io.File;
import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Small replacement for the RxHttp library (no registry here serves it) on OkHttp and RxJava 3.
 * A call runs on the io scheduler when subscribed; disposing cancels it.
 */
public class RxHttp {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Request.Builder builder = new Request.Builder();
    private final MultipartBody.Builder form;
    private String json;

    private RxHttp(String method, String url, MultipartBody.Builder form) {
        this.method = method;
        this.url = url;
        this.form = form;
    }

    public static RxHttp get(String url) {
        return new RxHttp("GET", url, null);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp("POST", url, null);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp("POST", url, new MultipartBody.Builder().setType(MultipartBody.FORM));
    }

    /**
     * Stores the string as the raw body, replacing any earlier one; the RxHttp library instead
     * parses it as a JSON object and merges its members.
     */
    public RxHttp addAll(String json) {
        this.json = json;
        return this;
    }

    public RxHttp addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public RxHttp addFile(String key, File file) {
        form.addFormDataPart(key, file.getName(), RequestBody.create(file, null));
        return this;
    }

    /**
     * The response body; with a cache set, the kept body when the network fails.
     */
    public Observable<String> asString() {
        String key = method + " " + url + " " + json;
        return execute(body -> {
            String result = body.string();
            RxHttpPlugins.writeCache(key, result);
            return result;
        }).onErrorResumeNext(throwable -> {
            String cached = RxHttpPlugins.readCache(key);
            return cached != null ? Observable.just(cached) : Observable.error(throwable);
        });
    }

    public Observable<String> asDownload(String path) {
        return execute(body -> {
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(body.source());
            }
            return path;
        });
    }

    private Observable<String> execute(Function<ResponseBody, String> read) {
        return Observable.<String>create(emitter -> {
            try {
                RequestBody body = form != null ? form.build() : json != null ? RequestBody.create(json, JSON) : null;
                Call call = RxHttpPlugins.getOkHttpClient().newCall(builder.url(url).method(method, body).build());
                emitter.setCancellable(call::cancel);
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    emitter.onNext(read.apply(response.body()));
                    emitter.onComplete();
                }
            } catch (Throwable throwable) {
                emitter.tryOnError(throwable);
            }
        }).subscribeOn(Schedulers.io());
    }
}
