/*
 * Stores favorites in a local table as Java-serialized copies of whole info items, keyed by infoid
 * and stamped with the time they were added. add replaces any earlier entry for the same infoid.
 * list deserializes the stored items newest first, while isFavorite and remove work on the infoid
 * alone. Each method gets the database through x.getDb on every call and catches and logs its
 * failures rather than throwing.
 */
package com.eldero.android.product.base.favorite.model;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地收藏的增删查
 */
public class FavoriteBlf {

    private static DbManager db() throws DbException {
        return x.getDb(MyApplication.daoConfig);
    }

    public static boolean isFavorite(String infoId) {
        try {
            // A count above 0 means favorited; a database error reports not favorited.
            return db().selector(FavoriteEntity.class).where("infoid", "=", infoId).count() > 0;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean add(InfoListEntity.InfoEntity entity) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(entity);
            oos.close();
            FavoriteEntity fav = new FavoriteEntity();
            fav.setInfoId(entity.getInfoId());
            fav.setFavTime(System.currentTimeMillis());
            fav.setData(out.toByteArray());
            // Removing first keeps one row per infoid when items are added here, and moves a
            // re-added item to the top because its favtime is new.
            remove(entity.getInfoId());
            db().save(fav);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void remove(String infoId) {
        try {
            db().delete(FavoriteEntity.class, WhereBuilder.b("infoid", "=", infoId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /** 收藏列表，最新收藏的在前 */
    public static List<InfoListEntity.InfoEntity> list() {
        List<InfoListEntity.InfoEntity> list = new ArrayList<>();
        try {
            // Sorted by favtime descending, then by id descending, so items added in the same
            // millisecond still come out newest first.
            List<FavoriteEntity> favs = db().selector(FavoriteEntity.class).orderBy("favtime", true).orderBy("id", true).findAll();
            if (favs != null) {
                for (FavoriteEntity fav : favs) {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(fav.getData()));
                    // The cast assumes the bytes were written by add from an InfoEntity.
                    list.add((InfoListEntity.InfoEntity) in.readObject());
                    in.close();
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }
}
