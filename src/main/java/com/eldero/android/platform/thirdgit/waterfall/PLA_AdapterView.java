/*
 * Base for the waterfall list. It holds one item-click listener and, through performItemClick,
 * plays the click sound and passes the clicked view, position and id to that listener. Subclasses
 * call performItemClick from their own item views.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ScrollView;

/**
 * 瀑布流的基类：持有条目点击监听并分发点击。
 */
public abstract class PLA_AdapterView extends ScrollView {

    public interface OnItemClickListener {
        /** position 含顶部刷新头（条目从 1 开始） */
        void onItemClick(PLA_AdapterView parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public PLA_AdapterView(Context context) {
        super(context);
    }

    public PLA_AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Returns false, with no sound, when no listener is set, so callers can tell whether the click
     * was consumed.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }
}
