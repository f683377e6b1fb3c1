/*
 * Prompt bar view that inflates its own layout in every constructor. showview fills in the
 * background, optional left and right icons and coloured text, and hideview hides the background
 * container. Clicks on the right icon are forwarded to an optional listener with the string
 * "hide"; the view does not hide itself on that click.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.R;

public class TopPromptMessage extends RelativeLayout {
    private View view;
    private RelativeLayout promptbg;
    private ImageView promptimgleft;
    private ImageView promptimgright;
    private TextView prompttxt;


    public interface OnRightImgClickListener {
        void hide(String notip);
    }

    private OnRightImgClickListener mOnRightImgClickListener;

    public void setRightImgClickListener(OnRightImgClickListener mOnRightImgClickListener) {
        this.mOnRightImgClickListener = mOnRightImgClickListener;
    }

    private Context context;

    public TopPromptMessage(Context context) {
        super(context);
        this.context = context;
        findandinit();
    }

    public TopPromptMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        findandinit();
    }

    public TopPromptMessage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        findandinit();
    }

    public void findandinit() {
        // Inflating with this as root and attachToRoot true returns this widget itself, so the
        // findViewById calls below search its inflated children.
        view = LayoutInflater.from(context).inflate(R.layout.top_prompt_view, this, true);
        promptbg = (RelativeLayout) view.findViewById(R.id.prompt_bg_relative);
        promptimgleft = (ImageView) view.findViewById(R.id.prompt_img_left);

        prompttxt = (TextView) view.findViewById(R.id.prompt_txt);

        promptimgright = (ImageView) view.findViewById(R.id.prompt_img_right);

        promptimgright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Without a listener the click does nothing.
                if (null != mOnRightImgClickListener) {
                    mOnRightImgClickListener.hide("hide");
                }
            }
        });
    }

    /**
     * bgcolorid, imageleftid and imagerightid are resource ids applied as backgrounds. txtcolorid
     * is a colour resource resolved through getResources, so it must be a valid colour id. An
     * image id of 0 hides that icon: for example, showview(bg, 0, msg, color, close) shows the
     * text with only the right icon.
     */
    public void showview(int bgcolorid, int imageleftid, String text, int txtcolorid, int imagerightid) {

        // Made visible again here because hideview hides only this container.
        promptbg.setVisibility(View.VISIBLE);

        promptbg.setBackgroundResource(bgcolorid);

        if (imageleftid == 0) {
            promptimgleft.setVisibility(GONE);

        } else {
            promptimgleft.setVisibility(VISIBLE);

            promptimgleft.setBackgroundResource(imageleftid);
        }

        prompttxt.setText(text);

        prompttxt.setTextColor(getResources().getColor(txtcolorid));

        if (imagerightid == 0) {
            promptimgright.setVisibility(GONE);

        } else {
            promptimgright.setVisibility(VISIBLE);

            promptimgright.setBackgroundResource(imagerightid);
        }

        this.invalidate();

    }

    public void hideview() {

        // Only the inner background container is hidden. The widget's own visibility is left as it
        // was.
        promptbg.setVisibility(View.GONE);

    }

}
