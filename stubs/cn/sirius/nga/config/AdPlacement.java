/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.config;

public class AdPlacement {
    private String mCodeId;
    private int mWidth;
    private int mHeight;
    private int mOrientation;

    public String getCodeId() {
        return mCodeId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return "codeId=" + mCodeId + ", size=" + mWidth + "x" + mHeight + ", orientation=" + mOrientation;
    }

    public static class Builder {
        private final AdPlacement mPlacement = new AdPlacement();

        public Builder setCodeId(String codeId) {
            mPlacement.mCodeId = codeId;
            return this;
        }

        /** The accepted size of a banner, in pixels. */
        public Builder setImageAcceptedSize(int width, int height) {
            mPlacement.mWidth = width;
            mPlacement.mHeight = height;
            return this;
        }

        /** 2 for landscape, 1 for portrait. */
        public Builder setOrientation(int orientation) {
            mPlacement.mOrientation = orientation;
            return this;
        }

        public AdPlacement build() {
            return mPlacement;
        }
    }
}
