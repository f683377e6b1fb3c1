/*
 * Keeps the local search history in the database and pushes the whole list to a Handler after
 * every change, so the UI never reads the table itself. Construction opens the database and sends
 * the current history at once. insertCollection and deleteall each end with the same send.
 */
package com.eldero.android.product.base.search.model;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 本地搜索历史：每次变化后把最新的历史（新的在前）以 HISTORY_LIST 发给 handler。
 */
public class SearchHistoryBlf {
    public static final int HISTORY_LIST = 333;

    private Handler handler;
    private DbManager db;

    public SearchHistoryBlf(Context context, Handler handler) {
        this.handler = handler;
        try {
            db = x.getDb(MyApplication.daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        sendHistory();
    }

    /**
     * 存关键字：同一关键字只留一条，再次搜索时移到最前
     */
    public void insertCollection(HotsearchEntity entity) {
        try {
            // Deleting every row with the same name before saving gives a re-searched keyword a
            // fresh id, which moves it to the front of the id-descending list.
            db.delete(HotsearchEntity.class, WhereBuilder.b("name", "=", entity.getName()));
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
        sendHistory();
    }

    public void deleteall() throws DbException {
        db.delete(HotsearchEntity.class);
        sendHistory();
    }

    private void sendHistory() {
        List<HotsearchEntity> list = null;
        try {
            // Passing true to orderBy sorts id descending, so the newest keyword comes first.
            list = db.selector(HotsearchEntity.class).orderBy("id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed query still sends a message, with an empty list, so the receiver always gets a
        // list.
        handler.obtainMessage(HISTORY_LIST, list == null ? new ArrayList<HotsearchEntity>() : list).sendToTarget();
    }
}
