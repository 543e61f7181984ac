/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

/** Tells whether a loaded ad can still be shown: from its load until it is destroyed. */
public class NGMediationManager {
    private boolean mReady = true;

    public boolean isReady() {
        return mReady;
    }

    public void destroy() {
        mReady = false;
    }
}
