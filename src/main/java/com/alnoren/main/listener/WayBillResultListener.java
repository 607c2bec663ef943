/*
 * Receives whether a waybill send succeeded, plus a message fit to show.
 */
package com.alnoren.main.listener;

/**
 * 运单发送结果回调
 */
public interface WayBillResultListener {
    void onResult(boolean isSuccess, String msg);
}
