/*
 * Maps a channel's type string to the fragment that shows it, passing along only the ids and flags
 * that kind of page needs. A null type is treated like an empty one, and any value other than "2"
 * to "7" falls through to the plain info list. WrapFragmentActivity uses this to fill its single
 * fragment slot.
 */
package com.eldero.android.product.base;

import android.support.v4.app.Fragment;

import com.eldero.android.product.base.column.fragment.ColumnLevelFragment;
import com.eldero.android.product.base.column.fragment.ColumnManagerFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.CardInfoListFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.ColumnInfoListFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;
import com.eldero.android.product.base.infolist.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListStaggeredFragment;

/**
 * 按频道的type选页面:
 * 1 信息列表(commontype "5" 为一行两图), 2 带轮播的信息列表, 3 瀑布流, 4 栏目带信息, 5 卡片,
 * 6 栏目宫格, 7 栏目管理; 其它按1处理。
 */
public class FragmentFactory {

    public static Fragment getFromIndexFrame(IndexFrameEntity.ChannelsBean channel) {
        // A switch on a null string would throw, so null becomes "" first and then takes the
        // default branch.
        String type = channel.getType() == null ? "" : channel.getType();
        switch (type) {
            case "2":
                return InfoListBannerFragment.newInstance(channel.getResourceid(), channel.getBannerid(), channel.getIssearch());
            case "3":
                return InfoListStaggeredFragment.newInstance(channel.getResourceid(), channel.getIssearch());
            case "4":
                return ColumnInfoListFragment.newInstance(channel.getResourceid());
            case "5":
                return CardInfoListFragment.newInstance(channel.getResourceid());
            case "6":
                // Types 6 and 7 take the channel id rather than the resource id.
                return ColumnLevelFragment.newInstance(channel.getChannelid());
            case "7":
                return ColumnManagerFragment.newInstance(channel.getChannelid());
            default:
                // Only this branch passes commontype, which selects the two-images-per-row layout
                // when it is "5".
                return InfoListFragment.newInstance(channel.getResourceid(), channel.getCommontype(), channel.getIssearch());
        }
    }
}
