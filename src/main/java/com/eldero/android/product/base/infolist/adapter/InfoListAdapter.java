/*
 * Binds a list of InfoListEntity.InfoEntity entries to sixteen row view types and plays one row's
 * audio at a time. getItemViewType picks a type from each entry's listType string and, for two
 * types, from whether an image URL is present. getView then inflates or reuses a row, fills it
 * through a per-type holder kept in the view's tag, and loads pictures through loadImage3_2 or
 * loadImage2_1, which obey the no-picture setting read from SPUtils. Audio rows share one static
 * MediaPlayer with playAudio, runTime and stopTimer, and the fields curPlaypos, playstate, num and
 * time, plus each entry's isVideoShow flag, carry playback state across rebinds.
 */
package com.eldero.android.product.base.infolist.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Row adapter whose view types are the int constants 0 to 15 declared below; getViewTypeCount
 * reports 16, so every value getItemViewType returns lies inside the range the list's recycler
 * keeps scrap pools for.
 */
@SuppressLint("NewApi")
public class InfoListAdapter extends BaseAdapter {
    // 无图资讯列表
    private final int mTypeOnlyTitle = 0;
    // 带时间来源的标题
    private final int mTypeTime = 1;
    // 带摘要分类的标题
    private final int mTypeSubText = 2;
    // 左图
    private final int mTypeLeftPic = 3;
    // 右图
    private final int mTypeRightPic = 4;
    // 三图
    private final int mTypeThreepic = 5;
    // 大图
    private final int mTypeBigpic = 6;
    /**
     * Types 7 to 15 continue the numbering above; each value is one case of the switch in getView
     * and must stay below the 16 that getViewTypeCount returns.
     */
    private final int mTypeLeftOneRightTwo = 7;
    private final int mTypeLeftTwoRightOne = 8;
    /**
     * Follow-post rows reuse the left-picture layout and put the comment count in its source
     * field.
     */
    private final int mTypeComment = 9;
    /**
     * Full-width video row: a player view with a thumbnail and a repositioned start button.
     */
    private final int mTypeBigVideo = 10;
    private final int mTypeLeftVideo = 11;
    /**
     * Title, time and coloured tag row; it is inflated anew on every bind rather than reused.
     */
    private final int mTypeTitleTimeIcon = 12;
    /**
     * Left-picture row with an audio button and an elapsed/total time label driven by the shared
     * player.
     */
    private final int mTypeLeftVoice = 13;
    /**
     * Column header row with a "more" link; getItemViewType gives it only when listType is null or
     * empty.
     */
    private final int mTypeTopColumn = 14;
    /**
     * Left-picture row with a subtext line, chosen by listType "102".
     */
    private final int mTypeLeftPicWithTitle = 15;
    /**
     * Backing list for every row. notifyRefresh swaps in the caller's list object itself, so later
     * notifyMore calls append into that caller-owned list and getList returns it too.
     */
    List<InfoListEntity.InfoEntity> internetlist = new ArrayList<InfoListEntity.InfoEntity>();
    /**
     * True when the no-picture mode is on; the image loaders then skip the network and show only
     * the placeholder. Read at construction and again by notifyLoadPicture.
     */
    private Boolean issaveflowopen;
    Activity activity;
    private onMoreClickListener mListener;
    /**
     * One MediaPlayer shared by every audio row and, being static, by every instance of this
     * adapter; playAudio creates it on first use and replaces it when a different row is played.
     */
    static MediaPlayer player;
    /**
     * Length of the current audio in whole seconds, set once the player reports it is prepared.
     */
    int time;
    /**
     * Elapsed whole seconds of the current audio; the ticker refreshes it each second, and
     * playback start, end and failure reset it to 0.
     */
    int num;
    /**
     * Ticker for the elapsed-time label; stopTimer sets both this and task to null, and runTime
     * builds new ones only while they are null.
     */
    private Timer timer ;
    private TimerTask task;
    /**
     * Row position whose audio the player holds, or -1 when none; playAudio compares the tapped
     * position with it to choose between toggling and loading new audio.
     */
    private int curPlaypos = -1;
    /**
     * Playback state shared with the ticker task; its values are explained in the toggle branch of
     * playAudio.
     */
    private int playstate = 0;


    /**
     * Keeps the activity for inflation, colours, toasts and posting to the UI thread, and reads
     * the no-picture setting once; a later change to that setting takes effect only after
     * notifyLoadPicture.
     */
    public InfoListAdapter(Activity activity) {
        num = 0;
        this.activity = activity;
        // 是否无图模式
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
    }

    /**
     * Callback for the "more" link of a column header row; getView passes the entry's resource id.
     * The click handler calls mListener directly, so setListener must run before such a row can be
     * tapped.
     */
    public interface onMoreClickListener {
        void onMoreClick(String resourceId);
    }

    public void setListener(onMoreClickListener listener) {
        this.mListener = listener;
    }

    // 刷新
    public void notifyRefresh(List<InfoListEntity.InfoEntity> refreshList) {
        // Keeps the given list itself rather than a copy, then asks the list to redraw every
        // visible row.
        this.internetlist = refreshList;
        notifyDataSetChanged();
    }

    // 加载更多
    public void notifyMore(List<InfoListEntity.InfoEntity> moreList) {
        // Appends into whichever list is current, which after notifyRefresh is the caller's own
        // list.
        this.internetlist.addAll(moreList);
        notifyDataSetChanged();
    }

    // 是否显示图片 刷新
    public void notifyLoadPicture() {
        // Rereads the no-picture setting so the next rebind of each row loads or skips pictures
        // accordingly.
        issaveflowopen = (Boolean) SPUtils.get("issetting_saveflowopen", false);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, so changes made through it show on the next redraw.
     */
    public List<InfoListEntity.InfoEntity> getList() {
        return this.internetlist;
    }

    @Override
    public int getCount() {
        return internetlist.size();
    }


    @Override
    public Object getItem(int position) {
        return internetlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    /**
     * Maps the entry's listType string to a view type, falling back to the time-and-source type
     * for any value not listed. Example: listType "4" with imageurl "a.jpg" gives 3, the left
     * picture; "4" with an empty imageurl gives 1; "3" gives 1 through the default; a null
     * listType gives 14.
     */
    @Override
    public int getItemViewType(int position) {
        InfoListEntity.InfoEntity information = internetlist.get(position);
        String imageurl = information.getImageurl();
        String listType = information.getListType();
        // Default kept for any non-empty listType matched by none of the branches below.
        int pType = mTypeTime;
        if ("1".equals(listType)) {
            pType = mTypeOnlyTitle; //纯标题
        } else if ("2".equals(listType)) {
            pType = mTypeTime; //带时间来源
        } else if ("101".equals(listType)) {
            pType = mTypeSubText; //带摘要分类
        } else if ("4".equals(listType)) {
            // The left and right picture layouts need an image, so an entry without one is shown
            // as a plain time row instead.
            if (imageurl != null && !"".equals(imageurl)) {
                pType = mTypeLeftPic; //左图
            } else {
                pType = mTypeTime; //带时间来源
            }
        } else if ("5".equals(listType)) {
            if (imageurl != null && !"".equals(imageurl)) {
                pType = mTypeRightPic; //右图
            } else {
                pType = mTypeTime; //带时间来源
            }
        } else if ("6".equals(listType)) {
            pType = mTypeThreepic; //三图
        } else if ("7".equals(listType)) {
            pType = mTypeBigpic; //大图
        } else if ("8".equals(listType)) {
            pType = mTypeLeftOneRightTwo; //左一右二
        } else if ("9".equals(listType)) {
            pType = mTypeLeftTwoRightOne; //左二右一
        } else if ("10".equals(listType)) {
            pType = mTypeComment; //跟贴
        } else if ("11".equals(listType)) {
            pType = mTypeBigVideo; //全屏视频
        } else if ("12".equals(listType)) {
            pType = mTypeLeftVideo; //左图视频
        } else if ("13".equals(listType)) {
            pType = mTypeTitleTimeIcon; //带标签标题时间
        } else if ("14".equals(listType)) {
            pType = mTypeLeftVoice; //左图音频
        } else if ("102".equals(listType)) {
            pType = mTypeLeftPicWithTitle; //带摘要的左图
        } else if (listType == null || "".equals(listType)) {
            pType = mTypeTopColumn; //顶部新闻栏目
        }
        return pType;
    }


    @Override
    public int getViewTypeCount() {
        // Must exceed the largest type returned above, 15; the recycler keeps one scrap pool per
        // type and hands getView only a view built for the same type.
        return 16;
    }


    /**
     * Works out the row's shared values once, then a switch on the view type inflates or reuses
     * the row and fills it. Reuse relies on the recycler passing back only a view of the same
     * type, so the cast of its tag to that type's holder holds.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final InfoListEntity.InfoEntity information = internetlist.get(position);
        // 获得列表标题
        String title = information.getInfotitle();
        // 获得列表摘要
        String subtext = information.getTitleSubtext();
        // 获得列表时间
        String times = "";
        // The time string is parsed with Long.parseLong and formatted by TimeConvertUtils; an
        // empty or null time leaves times as the empty string, and text that is not a number
        // throws NumberFormatException.
        if (!StringUtils.isEmpty(information.getTime())) {
            times = TimeConvertUtils.formatDate1(Long.parseLong(information.getTime()));
        }
        // 获得该列表的类型
        String infotype = information.getInfoType();
        // poi类型
        String poitype = information.getPoitype();
        // 获得列表大图地址
        String bigImageurl = "";
        // 获得列表第一张图地址
        String oneImageurl = "";
        // 获得列表第二张图地址
        String twoImageurl = "";
        // 获得列表第三张图地址
        String threeImageurl = "";
        // imageurl may hold several comma-separated URLs. The first fills oneImageurl and, with
        // "_middle" replaced by "_big", bigImageurl; the second and third fill twoImageurl and
        // threeImageurl, and any further ones are ignored. Example: "a_middle.jpg,b.jpg" gives big
        // "a_big.jpg", one "a_middle.jpg", two "b.jpg", and three stays "".
        String imageUrl = information.getImageurl();
        if (imageUrl != null && !"".equals(imageUrl)) {
            if (imageUrl.contains(",")) {
                String[] imageUrls = imageUrl.split(",");
                bigImageurl = imageUrls[0].replaceAll("_middle", "_big");
                // split drops trailing empty strings, so "a.jpg," yields one element and lands in
                // this branch.
                if (imageUrls.length == 1) {
                    oneImageurl = imageUrls[0];
                } else if (imageUrls.length == 2) {
                    oneImageurl = imageUrls[0];
                    twoImageurl = imageUrls[1];
                } else if (imageUrls.length >= 3) {
                    oneImageurl = imageUrls[0];
                    twoImageurl = imageUrls[1];
                    threeImageurl = imageUrls[2];
                }
            } else {
                // A single URL without commas fills only the first slot and the big variant; the
                // second and third stay empty strings.
                oneImageurl = imageUrl;
                bigImageurl = imageUrl.replaceAll("_middle", "_big");
            }
        }
        // 是否已读
        boolean isReaded = information.isRead();
        // 部分带有跟帖类型
        int commentcount = information.getCommentcount();
        // 带视频的类型
        String videourl = information.getUrl();
        switch (type) {
            case mTypeOnlyTitle:
                // 无图标题
                ViewHolder_mTypeOnlyTitle viewHolder_mTypeOnlyTitle;
                if (convertView == null) {
                    viewHolder_mTypeOnlyTitle = new ViewHolder_mTypeOnlyTitle();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_onlytitle, parent, false);
                    viewHolder_mTypeOnlyTitle.onlytitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    convertView.setTag(viewHolder_mTypeOnlyTitle);
                } else {
                    viewHolder_mTypeOnlyTitle = (ViewHolder_mTypeOnlyTitle) convertView.getTag();
                }
                viewHolder_mTypeOnlyTitle.onlytitleTxt.setText(information.getInfotitle());
                // The title colour is set on every bind, in both branches, because a reused view
                // keeps the colour of the row it last showed.
                if (isReaded) {
                    viewHolder_mTypeOnlyTitle.onlytitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeOnlyTitle.onlytitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;
            case mTypeTime:
                // 带来源时间的列表
                ViewHolder_mTypeTime viewHolder_mTypeTime;
                if (convertView == null) {
                    viewHolder_mTypeTime = new ViewHolder_mTypeTime();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime, parent, false);
                    viewHolder_mTypeTime.titleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeTime.timeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeTime.sourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeTime.typePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeTime);
                } else {
                    viewHolder_mTypeTime = (ViewHolder_mTypeTime) convertView.getTag();
                }
                // Writes this row's formatted time into the time view; the source view and type
                // icon found at inflation are not filled here.
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeTime.timeTxt);
                viewHolder_mTypeTime.titleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeTime.titleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;
            case mTypeSubText:
                // 带分类和摘要的列表
                ViewHolder_mTypeSubText viewHolder_mTypeSubText;
                if (convertView == null) {
                    viewHolder_mTypeSubText = new ViewHolder_mTypeSubText();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_nopic, parent, false);
                    viewHolder_mTypeSubText.nopictitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeSubText.nopicSubText = (TextView) convertView.findViewById(R.id.infolist_item_content);
                    viewHolder_mTypeSubText.nopicTimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeSubText.nopictypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeSubText);
                } else {
                    viewHolder_mTypeSubText = (ViewHolder_mTypeSubText) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeSubText.nopicTimeTxt);
                // Titles over 25 characters are cut to their first 25 plus an ellipsis; a
                // 30-character title shows characters 0 to 24 followed by "…", while a
                // 25-character title is shown whole.
                if (title.length() > 25) {
                    viewHolder_mTypeSubText.nopictitleTxt.setText(title.subSequence(0, 25) + "…");
                } else {
                    viewHolder_mTypeSubText.nopictitleTxt.setText(title);
                }
                viewHolder_mTypeSubText.nopicSubText.setText(subtext);
                if (isReaded) {
                    viewHolder_mTypeSubText.nopictitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeSubText.nopictitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                break;
            case mTypeLeftPic:
                // 左图
                ViewHolder_mTypeLeftPic viewHolder_mTypeLeftPic;
                if (convertView == null) {
                    viewHolder_mTypeLeftPic = new ViewHolder_mTypeLeftPic();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                    viewHolder_mTypeLeftPic.lefttitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftPic.lefttimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftPic.leftsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeLeftPic.leftImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeLeftPic.lefttypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeLeftPic);
                } else {
                    viewHolder_mTypeLeftPic = (ViewHolder_mTypeLeftPic) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeLeftPic.lefttimeTxt);
                viewHolder_mTypeLeftPic.lefttitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftPic.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // Left-picture rows show only the first image, in the 3:2 placeholder style.
                loadImage3_2(viewHolder_mTypeLeftPic.leftImg, oneImageurl);
                break;
            case mTypeRightPic:
                // 右图
                ViewHolder_mTypeRightPic viewHolder_mTypeRightPic;
                if (convertView == null) {
                    viewHolder_mTypeRightPic = new ViewHolder_mTypeRightPic();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_rightpic, parent, false);
                    viewHolder_mTypeRightPic.righttitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeRightPic.righttimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeRightPic.rightsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeRightPic.rigthImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeRightPic.rigthtypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeRightPic);
                } else {
                    viewHolder_mTypeRightPic = (ViewHolder_mTypeRightPic) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeRightPic.righttimeTxt);
                viewHolder_mTypeRightPic.righttitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeRightPic.righttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeRightPic.righttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // Same filling as the left-picture row; only the layout file places the image on
                // the other side.
                loadImage3_2(viewHolder_mTypeRightPic.rigthImg, oneImageurl);
                break;
            case mTypeThreepic:
                // 三图
                ViewHolder_mTypeThreepic viewHolder_mTypeThreepic;
                if (convertView == null) {
                    viewHolder_mTypeThreepic = new ViewHolder_mTypeThreepic();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_threepic, parent, false);
                    viewHolder_mTypeThreepic.threetitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeThreepic.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
                    viewHolder_mTypeThreepic.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
                    viewHolder_mTypeThreepic.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                    viewHolder_mTypeThreepic.threetimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeThreepic.threesourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeThreepic.threetypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeThreepic);
                } else {
                    viewHolder_mTypeThreepic = (ViewHolder_mTypeThreepic) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeThreepic.threetimeTxt);
                viewHolder_mTypeThreepic.threetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeThreepic.threetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeThreepic.threetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }

                // Only the height is fixed here, the width staying MATCH_PARENT. The screen width
                // less 50dp is split in three and given a 3:2 shape. Example: width 1080 and
                // dip2px returning 150 for 50 give (1080 - 150) / 3 = 310, then 310 * 2 / 3 = 206
                // px high.
                int threeheight = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 50)) / 3 * 2 / 3;
                // One LayoutParams object is shared by all three images, so they always match in
                // size.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, threeheight);
                viewHolder_mTypeThreepic.imageView1.setLayoutParams(layoutParams);
                viewHolder_mTypeThreepic.imageView2.setLayoutParams(layoutParams);
                viewHolder_mTypeThreepic.imageView3.setLayoutParams(layoutParams);

                // A missing second or third URL is passed on as the empty string; the view still
                // shows its placeholder background.
                loadImage3_2(viewHolder_mTypeThreepic.imageView1, oneImageurl);
                loadImage3_2(viewHolder_mTypeThreepic.imageView2, twoImageurl);
                loadImage3_2(viewHolder_mTypeThreepic.imageView3, threeImageurl);
                break;
            case mTypeBigpic:
                // 大图
                ViewHolder_mTypeBigpic viewHolder_mTypeBigpic;
                if (convertView == null) {
                    viewHolder_mTypeBigpic = new ViewHolder_mTypeBigpic();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigpic, parent, false);
                    viewHolder_mTypeBigpic.bigtitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    viewHolder_mTypeBigpic.bigImg = (ImageView) convertView.findViewById(R.id.infolist_item_first_img);
                    convertView.setTag(viewHolder_mTypeBigpic);
                } else {
                    viewHolder_mTypeBigpic = (ViewHolder_mTypeBigpic) convertView.getTag();
                }
                viewHolder_mTypeBigpic.bigtitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeBigpic.bigtitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeBigpic.bigtitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // The picture spans the full screen width at 2:1, so a 1080 px screen gives 540 px
                // of height; it loads the "_big" variant of the first URL.
                int bigwidth = DensityUtils.getScreenW(activity);
                int bigheight = bigwidth / 2;
                LinearLayout.LayoutParams bigParams = new LinearLayout.LayoutParams(bigwidth, bigheight);
                viewHolder_mTypeBigpic.bigImg.setLayoutParams(bigParams);
                loadImage2_1(viewHolder_mTypeBigpic.bigImg, bigImageurl);
                break;
            case mTypeLeftOneRightTwo:
                // 左一右二
                ViewHolder_mTypeLeftOneRightTwo viewHolder_mTypeLeftOneRightTwo;
                if (convertView == null) {
                    viewHolder_mTypeLeftOneRightTwo = new ViewHolder_mTypeLeftOneRightTwo();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftonerighttwo, parent, false);
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftOneRightTwo.leftonetimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftOneRightTwo.rightbigImg = (ImageView) convertView.findViewById(R.id.bigimage);
                    viewHolder_mTypeLeftOneRightTwo.leftsmallImg1 = (ImageView) convertView.findViewById(R.id.small1);
                    viewHolder_mTypeLeftOneRightTwo.leftsmallImg2 = (ImageView) convertView.findViewById(R.id.small2);
                    convertView.setTag(viewHolder_mTypeLeftOneRightTwo);
                } else {
                    viewHolder_mTypeLeftOneRightTwo = (ViewHolder_mTypeLeftOneRightTwo) convertView.getTag();
                }
                viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftOneRightTwo.leftonetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                // These two-panel rows write times straight into the view instead of going through
                // setInfotypePic.
                viewHolder_mTypeLeftOneRightTwo.leftonetimeTxt.setText(times);

                // The big image takes two thirds of the width left after 40dp, shaped 3:2; each
                // small image is half as wide and half the big height less a 10dp gap, so the two
                // smalls stack to the big image's height. Example: width 1080 with 40dp = 120 px
                // and 10dp = 30 px gives big 640 x 426 and small 320 x 198.
                int rightbigWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) * 2 / 3;
                int rightbigHeight = rightbigWidth * 2 / 3;
                int leftsmallWidth = rightbigWidth / 2;
                int leftsmallHeight = (rightbigHeight - DensityUtils.dip2px(activity, 10)) / 2;
                LinearLayout.LayoutParams rightbigParams = new LinearLayout.LayoutParams(rightbigWidth, rightbigHeight);
                LinearLayout.LayoutParams leftsmallParams = new LinearLayout.LayoutParams(leftsmallWidth, leftsmallHeight);
                viewHolder_mTypeLeftOneRightTwo.rightbigImg.setLayoutParams(rightbigParams);
                viewHolder_mTypeLeftOneRightTwo.leftsmallImg1.setLayoutParams(leftsmallParams);
                viewHolder_mTypeLeftOneRightTwo.leftsmallImg2.setLayoutParams(leftsmallParams);

                // The big image gets the first URL and the two smaller ones the second and third,
                // in that order.
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.rightbigImg, oneImageurl);
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.leftsmallImg1, twoImageurl);
                loadImage3_2(viewHolder_mTypeLeftOneRightTwo.leftsmallImg2, threeImageurl);
                break;
            case mTypeLeftTwoRightOne:
                // 左二右一
                ViewHolder_mTypeLeftTwoRightOne viewHolder_mTypeLeftTwoRightOne;
                if (convertView == null) {
                    viewHolder_mTypeLeftTwoRightOne = new ViewHolder_mTypeLeftTwoRightOne();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_lefttworightone, parent, false);
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftTwoRightOne.rightonetimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftTwoRightOne.rightsmallImg1 = (ImageView) convertView.findViewById(R.id.small1);
                    viewHolder_mTypeLeftTwoRightOne.rightsmallImg2 = (ImageView) convertView.findViewById(R.id.small2);
                    viewHolder_mTypeLeftTwoRightOne.leftbigImg = (ImageView) convertView.findViewById(R.id.bigimage);
                    convertView.setTag(viewHolder_mTypeLeftTwoRightOne);
                } else {
                    viewHolder_mTypeLeftTwoRightOne = (ViewHolder_mTypeLeftTwoRightOne) convertView.getTag();
                }
                viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftTwoRightOne.rightonetitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                viewHolder_mTypeLeftTwoRightOne.rightonetimeTxt.setText(times);

                // Same sizes as the left-one-right-two row, with the big image on the other side
                // of the layout; the worked numbers there apply unchanged.
                int leftbigWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40)) * 2 / 3;
                int leftbigHeight = leftbigWidth * 2 / 3;
                int rightsmallWidth = leftbigWidth / 2;
                int rightsmallHeight = (leftbigHeight - DensityUtils.dip2px(activity, 10)) / 2;
                LinearLayout.LayoutParams leftbigParams = new LinearLayout.LayoutParams(leftbigWidth, leftbigHeight);
                LinearLayout.LayoutParams rightsmallParams = new LinearLayout.LayoutParams(rightsmallWidth, rightsmallHeight);
                viewHolder_mTypeLeftTwoRightOne.leftbigImg.setLayoutParams(leftbigParams);
                viewHolder_mTypeLeftTwoRightOne.rightsmallImg1.setLayoutParams(rightsmallParams);
                viewHolder_mTypeLeftTwoRightOne.rightsmallImg2.setLayoutParams(rightsmallParams);

                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.leftbigImg, oneImageurl);
                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.rightsmallImg1, twoImageurl);
                loadImage3_2(viewHolder_mTypeLeftTwoRightOne.rightsmallImg2, threeImageurl);
                break;
            // Follow-post rows reuse the left-picture layout but keep their own holder type, so
            // the recycler never mixes them with left-picture rows.
            case mTypeComment:
                ViewHolder_mTypeComment viewHolder_mTypeComment;
                if (convertView == null) {
                    viewHolder_mTypeComment = new ViewHolder_mTypeComment();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic, parent, false);
                    viewHolder_mTypeComment.commenttitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeComment.commenttimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeComment.commentsourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeComment.commentImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeComment.commenttypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeComment);
                } else {
                    viewHolder_mTypeComment = (ViewHolder_mTypeComment) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeComment.commenttimeTxt);
                viewHolder_mTypeComment.commenttitleTxt.setText(title);
                // The count goes into the source field as the number followed by "评" only when
                // positive, and is cleared otherwise so a recycled view drops the previous row's
                // count.
                if (commentcount > 0) {
                    viewHolder_mTypeComment.commentsourceTxt.setText(commentcount + "评");
                } else {
                    viewHolder_mTypeComment.commentsourceTxt.setText("");
                }
                if (isReaded) {
                    viewHolder_mTypeComment.commenttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeComment.commenttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage3_2(viewHolder_mTypeComment.commentImg, oneImageurl);
                break;
            case mTypeBigVideo:
                ViewHolder_mTypeBigVideo viewHolder_mTypeBigVideo;
                if (convertView == null) {
                    viewHolder_mTypeBigVideo = new ViewHolder_mTypeBigVideo();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_bigvideo, parent, false);
                    viewHolder_mTypeBigVideo.bigvideotitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_first_text);
                    viewHolder_mTypeBigVideo.jcVideoPlayerStandard = (JCVideoPlayerStandard) convertView.findViewById(R.id.infolist_item_video);
                    convertView.setTag(viewHolder_mTypeBigVideo);
                } else {
                    viewHolder_mTypeBigVideo = (ViewHolder_mTypeBigVideo) convertView.getTag();
                }
                viewHolder_mTypeBigVideo.bigvideotitleTxt.setText(title);
                // This assigns a static field of the player class, so the landscape full-screen
                // orientation applies to every player, not only this row's.
                JCVideoPlayerStandard.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                // setUp runs on every bind, pointing a reused player at this row's video URL with
                // the list-screen layout and an empty title.
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.setUp(videourl, JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, "");
                // The start button is resized to 60dp square and pinned to the bottom-left corner
                // of the player.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtil.dip2px(60),
                        DensityUtil.dip2px(60));
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // setMargins takes pixels, so these 20 offsets are not scaled by screen density,
                // unlike the 60dp size above.
                param.setMargins(20, 0, 0, 20);
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.startButton.setLayoutParams(param);
                viewHolder_mTypeBigVideo.jcVideoPlayerStandard.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The thumbnail is the "_big" variant of the first image, cropped to fill the
                // player area.
                XImageUtils.loadNetImage(bigImageurl, viewHolder_mTypeBigVideo.jcVideoPlayerStandard.thumbImageView);

                break;
            case mTypeLeftVideo:
                ViewHolder_mTypeLeftVideo viewHolder_mTypeLeftVideo;
                if (convertView == null) {
                    viewHolder_mTypeLeftVideo = new ViewHolder_mTypeLeftVideo();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftvideo, parent, false);
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftVideo.leftvideotimeTxt = (TextView) convertView.findViewById(R.id.infolist_item_time);
                    viewHolder_mTypeLeftVideo.leftvideosourceTxt = (TextView) convertView.findViewById(R.id.infolist_item_source);
                    viewHolder_mTypeLeftVideo.leftvideoImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    viewHolder_mTypeLeftVideo.leftvideotypePic = (ImageView) convertView.findViewById(R.id.infotype_icon);
                    convertView.setTag(viewHolder_mTypeLeftVideo);
                } else {
                    viewHolder_mTypeLeftVideo = (ViewHolder_mTypeLeftVideo) convertView.getTag();
                }
                setInfotypePic(infotype, poitype, times, viewHolder_mTypeLeftVideo.leftvideotimeTxt);
                viewHolder_mTypeLeftVideo.leftvideotitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftVideo.leftvideotitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage3_2(viewHolder_mTypeLeftVideo.leftvideoImg, oneImageurl);
                break;
            case mTypeTitleTimeIcon:
                // This type inflates a fresh view on every bind and ignores convertView, so the
                // ViewHolder.get lookups below always run against the new view.
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_titletime_i, parent, false);
                TextView mTypeTitleTimeIcontitleTxt = ViewHolder.get(convertView, R.id.infolist_item_title);
                TextView mTypeTitleTimeIcontimeTxt = ViewHolder.get(convertView, R.id.infolist_item_time);
                TextView mTypeTitleTimeIconitem_state = ViewHolder.get(convertView, R.id.item_state);
                ImageView mTypeTitleTimeIconleftImg = ViewHolder.get(convertView, R.id.infolist_item_image);
                mTypeTitleTimeIcontitleTxt.setText(title);
                mTypeTitleTimeIcontimeTxt.setText(times);
                String tagcolor = information.getTagcolor();
                String tagname = information.getTagname();

                loadImage3_2(mTypeTitleTimeIconleftImg, oneImageurl);
                // The tag label is shown only for a non-empty tagname; otherwise GONE takes it out
                // of the layout.
                if (tagname != null && !tagname.equals("")) {
                    mTypeTitleTimeIconitem_state.setVisibility(View.VISIBLE);
                    mTypeTitleTimeIconitem_state.setText(tagname);
                    try {
                        mTypeTitleTimeIconitem_state.setTextColor(Color.parseColor(tagcolor));
                    } catch (RuntimeException e) {
                        // A missing, empty or invalid tagcolor keeps the layout's text colour.
                    }
                } else {
                    mTypeTitleTimeIconitem_state.setVisibility(View.GONE);
                }
                break;
            case mTypeLeftVoice:
                // Audio rows are also inflated anew on every bind, so the click handler and icon
                // state below are rebuilt each time from the entry's isVideoShow flag and the
                // shared player.
                final String audiourl = information.getAudiourl();
                convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpic_audio, parent, false);
                TextView leftvoicetitleTxt = ViewHolder.get(convertView, R.id.infolist_item_title);
                TextView leftvoicetimeTxt = ViewHolder.get(convertView, R.id.infolist_item_time);
                ImageView leftvoiceImg = ViewHolder.get(convertView, R.id.infolist_item_image);
                final RelativeLayout rl_iv_audio = ViewHolder.get(convertView, R.id.rl_iv_audio);
                // These are final because the click handler captures them; since the row is new on
                // each bind, they always belong to the view this call returns.
                final ImageView iv_audio = ViewHolder.get(convertView, R.id.iv_audio);
                final String audioTime = information.getAudiotime();
                final TextView longtime = ViewHolder.get(convertView, R.id.audio_longtime);
                // The entry's own duration text is shown first; the playing-row branch below may
                // overwrite it.
                longtime.setText(audioTime);

                // A tap checks the network first, then the audio URL, showing a toast for either
                // failure, and only then hands the position, icon and time view to playAudio.
                rl_iv_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetStateUtils.NetworkIsAvailable(activity)) {
                            if (StringUtils.isEmpty(audiourl)) {
                                Toast.makeText(activity.getApplicationContext(), "音频文件不存在", Toast.LENGTH_SHORT).show();
                            } else {
                                playAudio(audiourl, position, iv_audio, longtime);

                            }
                        } else {
                            Toast.makeText(activity.getApplicationContext(), "当前网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
                // isVideoShow marks the row whose audio was started. While it plays, the ticker is
                // stopped and restarted so it writes into this new time view instead of the
                // discarded one; while paused, the frozen elapsed/total text is shown, e.g. num 65
                // and time 200 give "01:05/03:20". Any other row gets the audio_state_playing
                // image.
                if (information.isVideoShow) {
                    if (player.isPlaying()) {
                        iv_audio.setImageResource(R.drawable.audio_state_stop);
                        stopTimer();
                        runTime(longtime);
                    } else {
                        iv_audio.setImageResource(R.drawable.audio_state_initial);
                        longtime.setText(getAudioTime(num, time));
                        stopTimer();
                    }
                } else {
                    iv_audio.setImageResource(R.drawable.audio_state_playing);
                }
                leftvoicetitleTxt.setText(title);
                leftvoicetimeTxt.setText(times);
                loadImage3_2(leftvoiceImg, oneImageurl);

                break;
            case mTypeTopColumn:
                // The header view is reused as is when one is passed in; its text and click
                // handler are rebound each time so a recycled header points at this row's
                // resource.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_column_more, parent, false);
                }
                TextView tv = (TextView) convertView.findViewById(R.id.class_title);
                TextView tv_classmore = (TextView) convertView.findViewById(R.id.class_more);
                tv.setText(information.getResName());
                tv_classmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the listener set through setListener, passing this row's resource
                        // id.
                        mListener.onMoreClick(information.getResourceId());
                    }
                });
                break;
            case mTypeLeftPicWithTitle:
                // 带摘要的左图
                ViewHolder_mTypeLeftPicWithTitle viewHolder_mTypeLeftPicWithTitle;
                if (convertView == null) {
                    viewHolder_mTypeLeftPicWithTitle = new ViewHolder_mTypeLeftPicWithTitle();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.infolist_item_leftpicwithtitle, parent, false);
                    viewHolder_mTypeLeftPicWithTitle.lefttitleTxt = (TextView) convertView.findViewById(R.id.infolist_item_title);
                    viewHolder_mTypeLeftPicWithTitle.leftsubtextTxt = (TextView) convertView.findViewById(R.id.infolist_item_subtext);
                    viewHolder_mTypeLeftPicWithTitle.leftImg = (ImageView) convertView.findViewById(R.id.infolist_item_image);
                    convertView.setTag(viewHolder_mTypeLeftPicWithTitle);
                } else {
                    viewHolder_mTypeLeftPicWithTitle = (ViewHolder_mTypeLeftPicWithTitle) convertView.getTag();
                }
                // Here the subtext, not the time, goes through setInfotypePic into the subtext
                // view.
                setInfotypePic(infotype, poitype, subtext, viewHolder_mTypeLeftPicWithTitle.leftsubtextTxt);
                viewHolder_mTypeLeftPicWithTitle.lefttitleTxt.setText(title);
                if (isReaded) {
                    viewHolder_mTypeLeftPicWithTitle.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_isread));
                } else {
                    viewHolder_mTypeLeftPicWithTitle.lefttitleTxt.setTextColor(ContextCompat.getColor(activity, R.color.list_title_color));
                }
                loadImage3_2(viewHolder_mTypeLeftPicWithTitle.leftImg, oneImageurl);
                break;

        }
        // Every type from 0 to 15 has a case above, so the view returned here is always one built
        // or reused for this row's type.
        return convertView;
    }

    /**
     * 创建左图类型ViewHolder 上下摘要标题
     */
    private class ViewHolder_mTypeLeftPicWithTitle {
        /**
         * Holders keep the child views found at inflation so a reused row skips findViewById; each
         * is stored in the row's tag and read back only for the same view type.
         */
        private TextView lefttitleTxt = null;
        private TextView leftsubtextTxt = null;
        private ImageView leftImg = null;

    }

    /**
     * 创建大视频的ViewHolder
     */
    private static class ViewHolder_mTypeBigVideo {
        private TextView bigvideotitleTxt = null;
        /**
         * The same player view is pointed at a new URL by setUp whenever its row is rebound.
         */
        private JCVideoPlayerStandard jcVideoPlayerStandard = null;
    }

    /**
     * 创建左视频的ViewHolder
     */
    private static class ViewHolder_mTypeLeftVideo {
        private TextView leftvideotitleTxt = null;
        private TextView leftvideotimeTxt = null;
        private TextView leftvideosourceTxt = null;
        private ImageView leftvideoImg = null;
        private ImageView leftvideotypePic = null;

    }

    /**
     * 创建只有标题的ViewHolder
     */
    private class ViewHolder_mTypeOnlyTitle {
        /**
         * The only child the title-only layout needs.
         */
        private TextView onlytitleTxt = null;
    }

    /**
     * 创建只有左图的ViewHolder
     */
    private class ViewHolder_mTypeLeftPic {
        private TextView lefttitleTxt = null;
        private TextView lefttimeTxt = null;
        private TextView leftsourceTxt = null;
        private ImageView leftImg = null;
        private ImageView lefttypePic = null;

    }

    /**
     * 创建没有图片的ViewHolder
     */
    private class ViewHolder_mTypeSubText {
        private TextView nopictitleTxt = null;
        private TextView nopicSubText = null;
        /**
         * Receives the formatted time through setInfotypePic.
         */
        private TextView nopicTimeTxt = null;
        private ImageView nopictypePic = null;
    }

    /**
     * 创建带时间来源的ViewHolder
     */
    private class ViewHolder_mTypeTime {
        private TextView titleTxt = null;
        private TextView timeTxt = null;
        private TextView sourceTxt = null;
        private ImageView typePic = null;
    }

    /**
     * 创建右图类型的ViewHolder
     */
    private class ViewHolder_mTypeRightPic {
        private TextView righttitleTxt = null;
        private TextView righttimeTxt = null;
        private TextView rightsourceTxt = null;
        private ImageView rigthImg = null;
        private ImageView rigthtypePic = null;
    }

    /**
     * 创建三图类型的ViewHolder
     */
    private class ViewHolder_mTypeThreepic {
        private TextView threetitleTxt = null;
        /**
         * getView gives all three images one shared LayoutParams object with the computed height.
         */
        private ImageView imageView1 = null;
        private ImageView imageView2 = null;
        private ImageView imageView3 = null;
        private TextView threetimeTxt = null;
        private TextView threesourceTxt = null;
        private ImageView threetypePic = null;
    }

    /**
     * 创建大图类型的ViewHolder
     */
    private class ViewHolder_mTypeBigpic {
        private TextView bigtitleTxt = null;
        private ImageView bigImg = null;
    }

    /**
     * 创建左一右二类型的ViewHolder
     */
    private class ViewHolder_mTypeLeftOneRightTwo {
        private TextView leftonetitleTxt = null;
        private TextView leftonetimeTxt = null;
        /**
         * Found under R.id.bigimage and loaded with the first URL; the two small views take the
         * second and third.
         */
        private ImageView rightbigImg = null;
        private ImageView leftsmallImg1 = null;
        private ImageView leftsmallImg2 = null;
    }

    /**
     * 创建左二右一类型的ViewHolder
     */
    private class ViewHolder_mTypeLeftTwoRightOne {
        private TextView rightonetitleTxt = null;
        private TextView rightonetimeTxt = null;
        private ImageView rightsmallImg1 = null;
        private ImageView rightsmallImg2 = null;
        /**
         * In this layout the big view also comes from R.id.bigimage, so both two-panel holders
         * share the view ids and differ only in their layout files.
         */
        private ImageView leftbigImg = null;
    }

    /**
     * 创建跟帖的ViewHolder
     */
    private class ViewHolder_mTypeComment {
        private TextView commenttitleTxt = null;
        private TextView commenttimeTxt = null;
        private TextView commentsourceTxt = null;
        private ImageView commentImg = null;
        private ImageView commenttypePic = null;
    }

    // 加载收缩图
    private void loadImage3_2(final ImageView imageView, String imageUrl) {
        // The placeholder goes into the background first so something shows while loading;
        // onFinished clears it once the load succeeds, fails or is cancelled, leaving the loaded
        // or failure drawable as the image.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg3_2);
        // With no-picture mode on, no request is made and the placeholder is set as the image
        // itself, on top of the same background.
        if (!issaveflowopen) {
            // CENTER_CROP fills the view and crops whatever overflows; a failed load shows the
            // same 3:2 placeholder.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.general_default_imagebg3_2)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            // The URL is passed as given, including the empty string used for a missing second or
            // third image.
            x.image().bind(imageView, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // View.setBackground needs API level 16, which the class-level NewApi
                    // suppression covers.
                    imageView.setBackground(null);
                }
            });
        } else {
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg3_2));
        }
    }

    // 加载大图
    private void loadImage2_1(final ImageView imageView, String imageUrl) {
        // Same flow as loadImage3_2 but with the 2:1 placeholder, used for the full-width picture
        // row.
        imageView.setBackgroundResource(R.drawable.general_default_imagebg2_1);
        if (!issaveflowopen) {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setFailureDrawableId(R.drawable.general_default_imagebg2_1)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
            x.image().bind(imageView, imageUrl, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    imageView.setBackground(null);
                }
            });
        } else {
            // In no-picture mode onFinished never runs, so the background placeholder stays under
            // this image.
            imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.general_default_imagebg2_1));
        }
    }

    /**
     * Writes the given text into the given view; the left-picture-with-subtext row passes its
     * subtext here, all other callers the formatted time.
     */
    private void setInfotypePic(String infotype, String poitype, String time, TextView timeTxt) {
        timeTxt.setText(time);
    }

    /**
     * Chooses among three paths by the shared player and curPlaypos: first use creates and
     * prepares a player for url; a different row releases the old player and prepares a new one;
     * the same row toggles pause and resume. Preparing is asynchronous, so starting, reading the
     * duration and flagging the row happen in onPrepared, after this method returns.
     */
    private void playAudio(String url, final int position, final ImageView iv_audio, final TextView longtime) {

        // Uri.parse accepts any string; problems with the URL only show once the player tries to
        // read it.
        Uri uri = Uri.parse(url);
        if (player == null) {
            player = new MediaPlayer();
            try {
                // An IOException here is only printed, and the code goes on to prepareAsync.
                player.setDataSource(activity, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
            // The listeners are attached after prepareAsync; the player posts its prepared and
            // error events to the creating thread's looper, so they arrive after this method has
            // returned.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {

                    player.start();
                    // The duration in milliseconds is cut to whole seconds, so 200500 ms gives
                    // 200.
                    time = player.getDuration() / 1000;
                    playstate = 1;
                    // num is reset before runTime so the first tick counts from the new track, not
                    // from a previous one.
                    num = 0;
                    runTime(longtime);
                    // This first path updates the tapped row's icon directly instead of rebinding
                    // every row.
                    iv_audio.setImageResource(R.drawable.audio_state_stop);
                    // The bounds check covers a list replaced by notifyRefresh with fewer rows
                    // while the audio was still preparing.
                    if (position < internetlist.size()) {
                        internetlist.get(position).isVideoShow = true;
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false lets MediaPlayer go on to its completion listener, and none
                    // is set here. Resetting the player, clearing every row flag and rebinding the
                    // rows returns the rows to the idle icon. Forgetting curPlaypos makes the next
                    // tap on the row prepare its audio again.
                    player.reset();
                    playstate = 0;
                    curPlaypos = -1;
                    for (InfoListEntity.InfoEntity item : internetlist) {
                        item.isVideoShow = false;
                    }
                    num = 0;
                    notifyDataSetChanged();
                    Toast.makeText(activity.getApplicationContext(), "音频播放失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

        } else if (position != curPlaypos) {
            // The old player is let go whether it plays, is paused or still prepares, so its
            // pending callbacks cannot reach the new one.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            // The old ticker still writes into the previous row's time view, so it is stopped
            // before the new track starts.
            stopTimer();
            player = new MediaPlayer();
            try {
                player.setDataSource(activity, uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    time = player.getDuration() / 1000;
                    playstate = 1;
                    // Unlike the first path, this one clears every row's flag, marks only the new
                    // row and rebinds all rows, so getView resets the old row's icon and restarts
                    // the ticker on the new row's time view.
                    for (InfoListEntity.InfoEntity item : internetlist) {
                        item.isVideoShow = false;
                    }
                    if (position < internetlist.size()) {
                        internetlist.get(position).isVideoShow = true;
                    }
                    num = 0;
                    notifyDataSetChanged();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Mirrors the first player's error handling but shows no toast.
                    player.reset();
                    playstate = 0;
                    curPlaypos = -1;
                    for (InfoListEntity.InfoEntity item : internetlist) {
                        item.isVideoShow = false;
                    }
                    num = 0;
                    notifyDataSetChanged();
                    return false;
                }
            });
        } else {
            // playstate 1 means playing and 2 means paused. The end of playback sets it to 0, and
            // any state other than 1 resumes playback here (from the start after the end).
            if (playstate == 1) {
                // Pausing keeps num, so a later rebind of this row shows the frozen elapsed time
                // beside the total.
                player.pause();
                playstate = 2;
                iv_audio.setImageResource(R.drawable.audio_state_initial);
                stopTimer();
            } else {
                player.start();
                playstate = 1;
                // runTime restarts the ticker on the tapped row's time view; stopTimer ran when
                // pausing, so a new task is created.
                iv_audio.setImageResource(R.drawable.audio_state_stop);
                runTime(longtime);
            }
        }
        // Recorded on every path, even before a new player is prepared, so the next tap on this
        // row toggles pause and resume instead of loading the audio again.
        curPlaypos = position;
    }

    /**
     * Formats whole seconds as two-digit minutes and seconds; 125 gives "02:05", and 3725 gives
     * "62:05" because minutes are never folded into hours.
     */
    public String getTimeStr(int time) {
        String m = time / 60 + "";
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = time % 60 + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        String audioTime = m + ":" + s;
        return audioTime;
    }

    /**
     * Formats elapsed over total seconds in the same style; num 65 and time 200 give
     * "01:05/03:20". The ticker and paused audio rows both use it.
     */
    final String getAudioTime(int num, int time) {
        String mm = num / 60 + "";
        if (mm.length() == 1) {
            mm = "0" + mm;
        }
        String ss = num % 60 + "";
        if (ss.length() == 1) {
            ss = "0" + ss;
        }

        String m = time / 60 + "";
        if (m.length() == 1) {
            m = "0" + m;
        }
        String s = time % 60 + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        String audioTime = mm + ":" + ss + "/" + m + ":" + s;
        return audioTime;
    }

    /**
     * Starts a one-second ticker whose first run is immediate. The task captures textView, so a
     * caller that wants it writing elsewhere must call stopTimer first; while a task exists,
     * further calls do nothing.
     */
    public void runTime(final TextView textView) {
        if (timer == null) {
            timer = new Timer();
        }
        if (task == null) {
            task = new TimerTask() {

                @Override
                public void run() {
                    // Timer runs its tasks on a background thread, and views may only be touched
                    // on the UI thread, so each tick hops there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (player != null) {
                                // The position in milliseconds is cut to whole seconds, so 65400
                                // ms gives 65.
                                num = player.getCurrentPosition() / 1000;
                            }
                            String tr = getAudioTime(num, time);
                            // The position stops at the duration, so a player that no longer
                            // plays while marked playing has reached the end of playback: that
                            // clears the row flags, stops the timer, marks the player idle and
                            // rebinds the rows. A tick queued before a pause only shows the time.
                            if (player.isPlaying() || playstate != 1) {
                                textView.setText(tr);
                            } else {
                                // Clearing every row's flag and rebinding resets the playing row's
                                // icon, since getView shows the audio_state_playing image for an
                                // unflagged row.
                                for (InfoListEntity.InfoEntity item : internetlist) {
                                    item.isVideoShow = false;
                                }
                                stopTimer();
                                playstate = 0;
                                num = 0;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            };

            // Runs at once and then every 1000 ms until stopTimer cancels it.
            timer.schedule(task, 0, 1000);
        }
    }

    /**
     * Pauses only when the player is actually playing, marking state 2 so the row's next tap
     * resumes; the row's icon changes only at its next rebind, which then shows the paused image
     * and frozen time.
     */
    public void stopAudio() {
        if (player != null && player.isPlaying()) {
            player.pause();
            playstate = 2;
            stopTimer();
        }
    }

    /**
     * Does nothing for a part that is already stopped, so it may be called repeatedly.
     */
    final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so the reference is dropped and runTime
            // builds a new one.
            timer = null;
        }
        if (task != null) {
            task.cancel();
            // task is set to null too, because runTime schedules only while task is null.
            task = null;
        }
    }

}
