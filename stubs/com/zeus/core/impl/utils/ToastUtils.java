/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.core.impl.utils;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void showToast(String text) {
        Toast.makeText(ZeusSDK.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
