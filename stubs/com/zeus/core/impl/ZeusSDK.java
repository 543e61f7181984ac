/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.core.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public final class ZeusSDK {
    private static final ZeusSDK INSTANCE = new ZeusSDK();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;

    private ZeusSDK() {
    }

    public static ZeusSDK getInstance() {
        return INSTANCE;
    }

    /** The host starts the SDK once with its application context. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void runOnMainThread(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }

    public boolean isLandscapeGame() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
