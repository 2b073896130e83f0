/*
 * Shows a non-cancelable alert saying the QR code could not be recognised. Its single rescan
 * button closes the alert and then calls OnRefreshCameraListener.refresh when a listener was
 * given.
 */
package com.ixmerex.charger.util.zxing.decoding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Tells the user that a code could not be read and offers to scan again.
 */
public class DecodeManager {

    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        // Because the alert is not cancelable, the back key does not close it, and the rescan
        // button is its only exit.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无法识别该二维码，请重新扫描")
                .setCancelable(false)
                .setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.refresh();
                        }
                    }
                })
                .show();
    }

    public interface OnRefreshCameraListener {
        void refresh();
    }
}
