/*
 * Opens a tapped list item. It first marks the entry read, both in memory and in the local xUtils
 * database. It then opens a titled web view when the entry has a link URL, or the article screen
 * otherwise.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 列表条目的打开方式：外链(linkurl)用网页打开，其余打开文章详情。
 */
public class ListIntentMethod {

    public static void intentActivity(Activity activity, InfoListEntity.InfoEntity entity, String title) {
        // 标记已读，并写回本地库，列表之后以已读颜色显示
        entity.setRead(true);
        try {
            x.getDb(MyApplication.daoConfig).update(InfoListEntity.InfoEntity.class,
                    WhereBuilder.b("infoid", "=", entity.getInfoId()), new KeyValue("read", true));
        } catch (DbException e) {
            // A database failure is only logged; the in-memory flag stays set and navigation still
            // happens.
            e.printStackTrace();
        }
        String link = entity.getLinkurl();
        if (link != null && !"".equals(link)) {
            Intent intent = new Intent(activity, TitleWebview.class);
            intent.putExtra("webviewurl", link);
            // With no title given, the item's own title heads the web page; for example, an empty
            // title shows getInfotitle().
            intent.putExtra("title", title == null || "".equals(title) ? entity.getInfotitle() : title);
            activity.startActivity(intent);
        } else {
            // Here an empty title is passed on unchanged, and ArticleActivity then shows its
            // default heading.
            ArticleActivity.intentArticle(activity, entity, title);
        }
    }
}
