/*
 * Contract for the side menu's user panel: the presenter looks up the signed-in user and passes
 * the result, which may be null, to the view's setUserInfo.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;

/**
 * 我的（侧滑菜单）
 */
public interface MineConstract {

    interface View extends BaseView {
        void setUserInfo(UserInfoEntity entity);
    }

    interface Presenter extends BasePresenter<View> {
        /** 查询已登录用户，交给 View.setUserInfo（未登录时为 null） */
        void queryUserInfo();
    }
}
