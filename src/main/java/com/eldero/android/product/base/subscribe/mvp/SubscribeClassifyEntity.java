/*
 * Holds the row type for resource classes. The presenter stores these rows locally, so the class
 * list can still be shown when its request fails.
 */
package com.eldero.android.product.base.subscribe.mvp;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 订阅栏目的分类
 */
public class SubscribeClassifyEntity {

    @Table(name = "subscribe_class")
    public static class ClassesBean {
        @Column(name = "id", isId = true, autoGen = true)
        private int id;
        @Column(name = "classid")
        private String classid;
        @Column(name = "classname")
        private String classname;

        public String getClassid() {
            return classid;
        }

        public void setClassid(String classid) {
            this.classid = classid;
        }

        public String getClassname() {
            return classname;
        }

        public void setClassname(String classname) {
            this.classname = classname;
        }
    }
}
