/* Stand-in for the host SDK that loads this plug-in: only what the UC ad classes call. */
package com.zeus.ads.api.plugin;

public enum AdPlatform {
    UC_AD
}
