/*
 * Builds a dialog with no title whose list holds one inflated TextView per channel, in list order.
 * Tapping an item opens that channel through WrapFragmentActivity and then closes the dialog. The
 * window is stretched to full width, anchored to the bottom and raised by bottomBarHeight so that
 * it sits above the bottom bar. An empty list gives an empty dialog.
 */
package com.eldero.android.product.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;

import java.util.List;

/**
 * 首页"更多": 在底部栏上方列出其余频道, 点击后全屏打开该频道页面。
 */
public class HomeMoreDialog extends Dialog {

    public HomeMoreDialog(Activity activity, List<IndexFrameEntity.ChannelsBean> moreChannels, int bottomBarHeight) {
        super(activity);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.home_more_dialog);
        setCanceledOnTouchOutside(true);
        LinearLayout moreLl = (LinearLayout) findViewById(R.id.home_more_ll);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (IndexFrameEntity.ChannelsBean channel : moreChannels) {
            // Passing the parent with attachToRoot false gives the item layout params suited to
            // the LinearLayout without adding it yet; addView below adds it.
            TextView itemTv = (TextView) inflater.inflate(R.layout.home_more_item, moreLl, false);
            itemTv.setText(channel.getName());
            itemTv.setOnClickListener(v -> {
                WrapFragmentActivity.intent(activity, channel);
                dismiss();
            });
            moreLl.addView(itemTv);
        }
        Window window = getWindow();
        if (window != null) {
            // 贴在底部栏之上
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With bottom gravity, y is measured up from the bottom edge; for example, 120 puts
            // the dialog's lower edge 120 px above the bottom of the screen.
            lp.y = bottomBarHeight;
            window.setAttributes(lp);
        }
    }
}
