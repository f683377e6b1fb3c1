/*
 * An xUtils database row in table favorite. The annotations map each field to a column, and xUtils
 * reads and writes the row through the getters and setters below.
 */
package com.eldero.android.product.base.favorite.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 收藏：条目编号、收藏时间和条目本身（序列化）
 */
@Table(name = "favorite")
public class FavoriteEntity {
    /**
     * The database generates this primary key (autoGen), so callers leave it unset on a new entry.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "infoid")
    private String infoId;
    @Column(name = "favtime")
    private long favTime;
    @Column(name = "data")
    private byte[] data;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getInfoId() { return infoId; }
    public void setInfoId(String infoId) { this.infoId = infoId; }
    public long getFavTime() { return favTime; }
    public void setFavTime(long favTime) { this.favTime = favTime; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
