/*
 * Sets the MVP contract for login, registration and password recovery. The View supplies the typed
 * account, password, nickname and code and shows the outcome, the Presenter starts each request,
 * and RequestCallback hands back either a UserInfoEntity or an error message.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

/**
 * 用户登录、注册、找回密码
 */
public interface UserConstract {

    interface View extends BaseView {
        String getAccount();

        String getPassword();

        String getNickname();

        String getCode();

        void showInputError();

        /** msg为空表示验证码已发送，否则为失败信息 */
        void showCode(String msg);

        void successed();

        void failed(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void requestLogin(String type);

        void requestRegister(String type, boolean isRegister);

        /**
         * This overload takes a ready-made entity instead of reading fields from the View, and
         * isSocial marks a third-party account.
         */
        void requestRegister(UserInfoEntity entity, String type, boolean isRegister, boolean isSocial);

        void requestEmailCode();

        void requestPhoneCode();

        void authorPlatform(String platformName, String type);
    }

    /**
     * Used by the model layer: the account tests pass one to UserModel and wait for
     * requestSuccessed.
     */
    interface RequestCallback {
        void requestSuccessed(UserInfoEntity userInfoEntity);

        void requestFailed(String msg);
    }
}
