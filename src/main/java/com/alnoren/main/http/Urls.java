package com.alnoren.main.http;

/**
 * description : 服务请求地址
 */
public class Urls {

    // 服务器地址
    public static final String BaseUrl = "https://www.carrier.example/nft-driver-api";

    //用户协议
    public static final String APP_USER_AGREEMENT = "https://www.carrier.example/nft-agreement/user-agreement.html";

    //隐私条款
    public static final String APP_PRIVACY_CLAUSE = "https://www.carrier.example/nft-agreement/privacy-agreement.html";

    // 司机信息
    public static final String URL_DRIVER_INFO = "/driver/info";

    // 司机位置
    public static final String URL_DRIVER_POSITION = "/driver/position";

    // 应用日志上传
    public static final String URL_DRIVER_APP_LOG = "/driver/app/log";

    // 上传轨迹
    public static final String URL_UPLOAD_TRACK = "/driver/track";

    // 查询配置项
    public static final String URL_QUERY_CONFIG = "/support/config/queryByKey?configKey=app_position_interval_seconds";

    // 查询最新版本
    public static final String URL_QUERY_UPDATE_VERSION = "/version/record/query";
}
