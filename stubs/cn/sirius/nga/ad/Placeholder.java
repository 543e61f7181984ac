/* Stand-in for the ad network's SDK: no network; it answers each request from the request itself. */
package cn.sirius.nga.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The plain placeholder art of the stand-in ads: a word on a solid colour. */
final class Placeholder {
    private Placeholder() {
    }

    /** Adds a word on its own colour to the placeholder; a tap on it calls onTap. */
    static void addWord(FrameLayout parent, String word, int background, int gravity, View.OnClickListener onTap) {
        TextView view = new TextView(parent.getContext());
        view.setText(word);
        view.setTextColor(0xFFFFFFFF);
        view.setBackgroundColor(background);
        view.setPadding(8, 4, 8, 4);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        view.setOnClickListener(onTap);
    }
}
