/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

public final class ZeusStorageManager {
    private static final ZeusStorageManager INSTANCE = new ZeusStorageManager();

    private ZeusStorageManager() {
    }

    public static ZeusStorageManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_storage", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
