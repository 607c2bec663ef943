package com.alnoren.main.constants;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/**
 * description : 全局常量与缓存数据
 */
public class Constants {

    // 访问令牌，每个请求都放入请求头
    public static String accessToken = "";

    // 车牌号
    public static String vehicleNumber = "";

    // 司机姓名
    public static String driverName = "";

    // 缓存的运单
    public static List<ShippingNoteInfo> shippingNoteInfos;
}
