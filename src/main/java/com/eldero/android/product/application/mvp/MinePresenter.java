/*
 * Answers queryUserInfo by reading the user from a UserModel created once per presenter and
 * handing it directly to the attached view. The view must already be attached, because the call
 * uses it without a check.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.user.mvp.UserModel;

public class MinePresenter extends BasePresenterImp<MineConstract.View> implements MineConstract.Presenter {

    private UserModel mUserModel;

    public MinePresenter() {
        mUserModel = new UserModel();
    }

    @Override
    public void queryUserInfo() {
        view.setUserInfo(mUserModel.getUserInfo());
    }
}
