package rxhttp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import okhttp3.OkHttpClient;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.wrapper.cahce.CacheMode;

/**
 * Part of the small RxHttp replacement (no registry here serves it): the client and the cache.
 */
public class RxHttpPlugins {
    private static OkHttpClient okHttpClient = new OkHttpClient();
    private static File cacheDir;
    private static long cacheMaxSize;
    private static long cacheValidTime;

    public static void init(OkHttpClient client) {
        okHttpClient = client;
    }

    static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static void setCache(File dir, long maxSize, CacheMode mode, long validTime) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheValidTime = validTime;
    }

    /**
     * The kept body for key, or null when there is none younger than the valid time.
     */
    static String readCache(String key) throws IOException {
        File file = cacheFile(key);
        if (cacheDir == null || !file.exists() || System.currentTimeMillis() - file.lastModified() >= cacheValidTime) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        }
    }

    /**
     * Keeps body when it can, then deletes the oldest entries until the folder fits the max size.
     */
    static void writeCache(String key, String body) {
        if (cacheDir == null) {
            return;
        }
        cacheDir.mkdirs();
        try {
            Okio.buffer(Okio.sink(cacheFile(key))).writeUtf8(body).close();
        } catch (IOException e) {
            return;
        }
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; size > cacheMaxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private static File cacheFile(String key) {
        return new File(cacheDir, ByteString.encodeUtf8(key).md5().hex());
    }
}
