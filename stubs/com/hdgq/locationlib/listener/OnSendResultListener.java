package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

/**
 * Part of the stand-in for the monitoring platform's location SDK: the result of a send.
 */
public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String code, String msg, List<ShippingNoteInfo> failList);
}
