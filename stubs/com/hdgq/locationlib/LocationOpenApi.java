package com.hdgq.locationlib;

import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain stand-in for the monitoring platform's location SDK (a device and a government server):
 * it only checks its input and answers through the listener.
 */
public class LocationOpenApi {

    public static void send(Context context, String vehicleNumber, String driverName, String remark,
                            ShippingNoteInfo[] shippingNoteInfos, OnSendResultListener listener) {
        boolean noDriver = TextUtils.isEmpty(vehicleNumber) || TextUtils.isEmpty(driverName);
        List<ShippingNoteInfo> failed = new ArrayList<>();
        for (ShippingNoteInfo info : shippingNoteInfos) {
            if (noDriver || TextUtils.isEmpty(info.getShippingNoteNumber())) {
                failed.add(info);
            }
        }
        if (failed.isEmpty()) {
            listener.onSuccess(Arrays.asList(shippingNoteInfos));
        } else {
            listener.onFailure(noDriver ? "888001" : "888002", noDriver ? "车牌号或司机姓名为空" : "运单号为空", failed);
        }
    }
}
