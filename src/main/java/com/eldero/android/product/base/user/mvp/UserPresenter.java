/*
 * Connects the login and registration screen to UserModel. It reads the account, password,
 * nickname and code from the view, checks the account format and calls the model. It then reports
 * back through successed, failed, showInputError or showCode. Registration with a password is
 * followed by a login with the same view fields, while a registration started from third-party
 * authorization saves the user locally and finishes without logging in.
 */
package com.eldero.android.product.base.user.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.StringUtils;

public class UserPresenter extends BasePresenterImp<UserConstract.View> implements UserConstract.Presenter{
    private UserModel mUserModel;
    /**
     * Static flag set true after a successful login or social registration; nothing in this class
     * resets it.
     */
    public static boolean doLogin = false;
    public UserPresenter() {
        mUserModel = new UserModel();
    }

    @Override
    public void requestLogin(String type) {
        final String account = view.getAccount();
        final String password = view.getPassword();
        // Type "0" requires an email and "1" a phone number; any other type skips the format check
        // and goes straight to the model.
        if("0".equals(type) && !StringUtils.isEmail(account)){
            view.showInputError();
        }else if("1".equals(type) && !StringUtils.isPhone(account)){
            view.showInputError();
        }else{
            mUserModel.requestLogin(account, password, type, new UserConstract.RequestCallback() {
                @Override
                public void requestSuccessed(UserInfoEntity userInfoEntity) {
                    doLogin = true;
                    view.successed();
                }

                @Override
                public void requestFailed(String msg) {
                    view.failed(msg);
                }
            });
        }
    }

    @Override
    public void requestRegister(String type,boolean isRegister) {
        String account = view.getAccount();
        String password = view.getPassword();
        String nickname = view.getNickname();
        String code = view.getCode();
        if("0".equals(type) && !StringUtils.isEmail(account)){
            view.showInputError();
        }else if("1".equals(type) && !StringUtils.isPhone(account)){
            view.showInputError();
        }else{
            UserInfoEntity userInfoEntity = new UserInfoEntity();
            userInfoEntity.setType(type);
            userInfoEntity.setLoginid(account);
            userInfoEntity.setPassword(password);
            userInfoEntity.setName(nickname);
            // The account serves as both loginid and email, whether it is an email address or a
            // phone number.
            userInfoEntity.setEmail(account);
            userInfoEntity.setCode(code);
            requestRegister(userInfoEntity,type,isRegister,false);
        }
    }

    @Override
    public void requestRegister(UserInfoEntity entity, String type, boolean isRegister, boolean isSocial) {
        mUserModel.requestRegister(entity, isRegister, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity) {
                // A social sign-up has no password to log in with, so the entity is saved
                // directly. Otherwise requestLogin re-reads the account and password from the view
                // and logs in with them.
                if(isSocial){
                    doLogin = true;
                    mUserModel.saveUserInfo(entity);
                    view.successed();
                }else {
                    requestLogin(type);
                }
            }

            @Override
            public void requestFailed(String msg) {
                view.failed(msg);
            }
        });
    }

    @Override
    public void requestEmailCode() {
        String emailStr = view.getAccount();
        mUserModel.requestMailCode(emailStr, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity) {
                // An empty string signals success to showCode; a failure passes the model's
                // message.
                view.showCode("");
            }
            @Override
            public void requestFailed(String msg) {
                view.showCode(msg);
            }
        });
    }

    @Override
    public void requestPhoneCode() {
        String phoneStr = view.getAccount();
        // The account must pass isPhone before any request is sent.
        if(!StringUtils.isPhone(phoneStr)){
            view.showInputError();
        }else{
            mUserModel.requestPhoneCode(phoneStr, new UserConstract.RequestCallback() {
                @Override
                public void requestSuccessed(UserInfoEntity userInfoEntity) {
                    view.showCode("");
                }
                @Override
                public void requestFailed(String msg) {
                    view.showCode(msg);
                }
            });
        }
    }

    @Override
    public void authorPlatform(String platformName, final String type) {
        mUserModel.authorPlatform(platformName, type, new UserConstract.RequestCallback() {
            @Override
            public void requestSuccessed(UserInfoEntity userInfoEntity) {
                // Authorization success registers the platform user with isRegister and isSocial
                // both true, so it ends in a local save rather than a login.
                requestRegister(userInfoEntity,type,true,true);
            }
            @Override
            public void requestFailed(String msg) {
                view.failed(msg);
            }
        });
    }
}
