/*
 * Sends the waybill list held in shared Constants state to LocationOpenApi.send through one
 * process-wide instance that holds the Activity only weakly. A caller registers an Activity with
 * setActivity, then calls wayBillSend. The outcome goes to the optional WayBillResultListener and
 * to VehicularTrackHelper's app log upload, and a success replaces the shared waybill list with
 * the one the SDK returns.
 */
package com.alnoren.main.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.hdgq.locationlib.LocationOpenApi;
import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnSendResultListener;
import com.alnoren.main.constants.Constants;
import com.alnoren.main.listener.WayBillResultListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class WayBillSendHelper {
    private static WayBillSendHelper mInstance;
    /**
     * Starts as an empty reference, so getActivity returns null until setActivity runs; once the
     * Activity is collected, sends stop again at the first check in wayBillSend.
     */
    private WeakReference<Activity> activity = new WeakReference<>(null);

    public static WayBillSendHelper getInstance() {
        if (mInstance == null) {
            synchronized (WayBillSendHelper.class) {
                if (mInstance == null) {
                    mInstance = new WayBillSendHelper();
                }
            }
        }
        return mInstance;
    }

    public Activity getActivity() {
        return activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void wayBillSend(Context context, WayBillResultListener wayBillResultListener) {

        // Of the three preconditions, only a missing Activity is logged; an empty access token, or
        // a null or empty waybill list, ends the call with no log and no listener callback.
        if (getActivity() == null) {
            VehicularTrackHelper.getInstance().uploadAppLog("", "运监发送：失败，未初始化SDK", "");
            return;
        }
        if (TextUtils.isEmpty(Constants.accessToken)) {
            return;
        }
        if (Constants.shippingNoteInfos != null && Constants.shippingNoteInfos.size() != 0) {
            ShippingNoteInfo[] shippingNoteInfoList = Constants.shippingNoteInfos.toArray(new ShippingNoteInfo[Constants.shippingNoteInfos.size()]);
            // A missing vehicle number or driver name is filled from the first waybill and kept in
            // Constants, so later sends reuse it instead of reading the list again.
            if (TextUtils.isEmpty(Constants.vehicleNumber)) {
                Constants.vehicleNumber = Constants.shippingNoteInfos.get(0).getVehicleNumber();
            }
            if (TextUtils.isEmpty(Constants.driverName)) {
                Constants.driverName = Constants.shippingNoteInfos.get(0).getDriverName();
            }
            LocationOpenApi.send(getActivity(), Constants.vehicleNumber, Constants.driverName, "", shippingNoteInfoList, new OnSendResultListener() {
                @Override
                public void onFailure(String code, String msg, List<ShippingNoteInfo> failList) {
                    if (wayBillResultListener != null) {
                        wayBillResultListener.onResult(false, msg);
                    }
                    VehicularTrackHelper.getInstance().uploadAppLog(code, "运监发送：失败", code + ":" + msg);
                }

                @Override
                public void onSuccess(List<ShippingNoteInfo> list) {
                    // The list the SDK returns replaces the shared one, so the next send works
                    // from it.
                    Constants.shippingNoteInfos = list;
                    if (wayBillResultListener != null) {
                        wayBillResultListener.onResult(true, "发送成功");
                    }
                    VehicularTrackHelper.getInstance().uploadAppLog("", "运监发送成功", "");
                }
            });
        }
    }
}
