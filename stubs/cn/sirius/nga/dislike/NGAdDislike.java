/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.dislike;

public interface NGAdDislike {
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String reason, boolean enforce);

        void onCancel();
    }
}
