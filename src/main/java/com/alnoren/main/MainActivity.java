/*
 * On creation, hands this activity to the shared waybill sender, then starts a send whose result
 * message is shown as a toast, whether it succeeded or not.
 */
package com.alnoren.main;

import android.app.Activity;
import android.os.Bundle;

import com.hjq.toast.Toaster;
import com.alnoren.main.helper.WayBillSendHelper;

/**
 * 首页：发送缓存的运单并提示结果
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WayBillSendHelper.getInstance().setActivity(this);
        WayBillSendHelper.getInstance().wayBillSend(this, (isSuccess, msg) -> Toaster.show(msg));
    }
}
