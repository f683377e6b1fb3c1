/*
 * Maps one search word to a row of table search_history through xUtils annotations. The generated
 * id has no accessor, so callers read back only name.
 */
package com.eldero.android.product.base.search.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 热词 / 搜索历史关键字。作为历史记录存本地库，id 越大越新。
 */
@Table(name = "search_history")
public class HotsearchEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
