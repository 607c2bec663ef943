package rxhttp.wrapper.cahce;

/**
 * Part of the small RxHttp replacement (no registry here serves it): how the cache is used.
 */
public enum CacheMode {
    // 先请求网络，失败后读取缓存
    REQUEST_NETWORK_FAILED_READ_CACHE
}
