/*
 * Drives the personal page: it shows the stored user's name and avatar or a login prompt, opens
 * the login, subscription, favorites, message, offline download, settings and feedback screens,
 * and logs out after confirmation. Login state is read from UserBlf in initUserInfo and mirrored
 * in the logout button's visibility, which the click handler then tests. A static UserBlf.isLogin
 * flag, set here on logout and cleared in onResume, triggers a reload of the user info. The avatar
 * comes from a bottom dialog offering camera (request code 1) or album (request code 2).
 * onActivityResult stores the resulting file path under the preference key productheadurl and
 * loads it as a circular image.
 */
package com.eldero.android.product.application.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.FileUtil;
import com.eldero.android.platform.utils.SDCardUtils;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.OpinionActivity;
import com.eldero.android.product.application.activity.SettingActivity;
import com.eldero.android.product.application.mvp.MineConstract;
import com.eldero.android.product.application.mvp.MinePresenter;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.message.activity.MessageActivity;
import com.eldero.android.product.base.offlineDownLoad.activity.OfflineMyList;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.user.activity.JnzwfwLoginActivity;
import com.eldero.android.product.base.user.activity.UserGroupLogin;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.base.user.model.UserEntity;
import com.eldero.android.product.base.user.mvp.UserInfoEntity;
import com.jakewharton.rxbinding.view.RxView;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.functions.Action1;

/**
 * Acts as its own click listener, so every clickable row is routed through the single onClick
 * below and told apart by view id.
 */
public class ProductMineFragment extends BaseFragment<MineConstract.Presenter> implements MineConstract.View, View.OnClickListener {

    /**
     * Filled by xUtils view injection from the layout ids; these views must exist in
     * product_mine_fragment or the listeners set in initView fail.
     */
    @ViewInject(R.id.home_right_logout)
    private Button logoutBtn;

    @ViewInject(R.id.home_right_user_name)
    private TextView user_name;

    @ViewInject(R.id.user_avatar_linear)
    private LinearLayout avatarLinear;

    @ViewInject(R.id.mine_user_avatar)
    private ImageView avatarImg;

    @ViewInject(R.id.home_right_subscribe)
    private RelativeLayout subscribeRl;

    @ViewInject(R.id.home_right_myfavor)
    private RelativeLayout myfavorRl;

    @ViewInject(R.id.home_right_message)
    private RelativeLayout messageRl;

    @ViewInject(R.id.home_right_offlinedownload)
    private RelativeLayout offlineRl;

    @ViewInject(R.id.home_right_feedback)
    private RelativeLayout feedbackRl;

    @ViewInject(R.id.home_right_setting)
    private RelativeLayout settingRl;

    private UserBlf userService;

    private boolean isLogin;

    /**
     * Null while logged out; onClick only dereferences it when the logout button is visible, which
     * initUserInfo allows only when this is non-null.
     */
    private UserEntity userInfoEntity;


    @Override
    protected int getContentViewId() {

        return R.layout.product_mine_fragment;
    }

    @Override
    protected void initView() {

        // 添加监听
        avatarLinear.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        subscribeRl.setOnClickListener(this);
        myfavorRl.setOnClickListener(this);
        messageRl.setOnClickListener(this);
        offlineRl.setOnClickListener(this);
        feedbackRl.setOnClickListener(this);
        settingRl.setOnClickListener(this);

        // userService must be created before initUserInfo runs, since that method reads the stored
        // user through it.
        userService = new UserBlf(getActivity(), null);
        initUserInfo();
    }

    @Override
    protected void initData() {

        presenter.queryUserInfo();
    }

    /**
     * 初始化用户信息
     */
    public void initUserInfo() {

        // A null result is treated as logged out, and the whole UI below switches on it.
        userInfoEntity = userService.getUserInfo();
        if(userInfoEntity != null) {
            isLogin = true;
            user_name.setText(userInfoEntity.getRealname());
            // The default avatar is shown first so the view is not blank while a saved image
            // loads.
            avatarImg.setImageResource(R.drawable.mine_user_avatar);
            logoutBtn.setVisibility(View.VISIBLE);

            //获取保存过的头像
            String avatarStr = (String) SPUtils.get("productheadurl", "");
            // Only a non-empty saved path is loaded; the empty default from SPUtils.get falls back
            // to the bundled drawable.
            if(avatarStr != null && !"".equals(avatarStr)){
                loadAvatar(avatarStr, avatarImg);
            }else {
                avatarImg.setImageResource(R.drawable.mine_user_avatar);
            }
        }else {
            isLogin = false;
            avatarImg.setImageResource(R.drawable.mine_user_avatar);
            user_name.setText("立即登录");
            logoutBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter() {

        presenter = new MinePresenter();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The static flag acts as a refresh signal: logout sets it, and the next resume re-reads
        // the user and resets it so later resumes skip the reload.
        if (UserBlf.isLogin) {
            initUserInfo();
            UserBlf.isLogin = false;
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.user_avatar_linear:
                // Login state is judged from the logout button, which initUserInfo and the logout
                // handler keep visible exactly while a user is loaded.
                if(logoutBtn.getVisibility() == View.GONE){
                    //未登录时，直接跳转到登录页
                    intentLogin();
                }else {
                    //已登录时，弹出头像选择框
                    showDialog();
                }
                break;
            case R.id.home_right_logout: // 注销
                new AlertDialog.Builder(getActivity()).setTitle(R.string.mine_logout_title).setMessage(R.string.mine_logout_message).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 清除用户信息并退出
                        userService.loginout(userInfoEntity.getType());
                        // Sets the shared refresh flag so the next onResume reloads the user info.
                        UserBlf.isLogin = true;

                        isLogin = false;
                        // Dropping the saved avatar path means the next user to log in sees the
                        // default image instead of the previous one.
                        SPUtils.remove("productheadurl");
                        logoutBtn.setVisibility(View.GONE);
                        avatarImg.setImageResource(R.drawable.mine_user_avatar);
                        user_name.setText("立即登录");
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.home_right_subscribe: // 订阅
                if(logoutBtn.getVisibility() == View.GONE){
                    //未登录时，直接跳转到登录页
                    intentLogin();
                }else {
                    //已登录时，打开我的订阅
                    SubscribeMyListActivity.intent(getActivity(), userInfoEntity.getLoginname());
                }
                break;
            // Favorites, messages, offline downloads, settings and feedback open without a login
            // check, unlike the avatar and subscription rows.
            case R.id.home_right_myfavor: // 收藏
                intent = new Intent(getActivity(), FavoriteActivity.class);
                startActivity(intent);
                break;
            case R.id.home_right_message: // 消息
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.home_right_offlinedownload: // 离线下载
                intent = new Intent(getActivity(), OfflineMyList.class);
                startActivity(intent);
                break;
            case R.id.home_right_setting:// 设置
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.home_right_feedback:// 意见征集
                intent = new Intent(getActivity(), OpinionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void intentLogin(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), UserGroupLogin.class);
        // The second setClass replaces the first, so the screen started is JnzwfwLoginActivity.
        intent.setClass(getActivity(), JnzwfwLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void setUserInfo(UserInfoEntity entity) {

    }


    /**
     * 加载头像
     * @param imageUrl
     * @param imageView
     */
    private void loadAvatar(String imageUrl, ImageView imageView) {

        // Builds a circular, center-cropped, fading image option; the default avatar drawable is
        // shown if the path cannot be loaded.
        ImageOptions avatarImageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.drawable.mine_user_avatar) // 加载失败图片
                .setCrop(true)
                .setFadeIn(true)
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // xUtils loads the image asynchronously and binds it to the view, so the call returns
        // before the image appears.
        x.image().bind(imageView, imageUrl, avatarImageOptions);
    }

    /**
     * Path of the photo the camera writes; set just before the capture intent starts and read back
     * for request code 1. On 7.0+ the camera writes the MediaStore item photoUri instead.
     */
    private String fileName;
    private Uri photoUri;
    /**
     * Builds a full-width bottom dialog with take-photo, album and cancel buttons; the first two
     * check permissions before starting a capture or pick for result.
     */
    public void showDialog(){
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(true);
        Window window = dlg.getWindow();
        if (window != null) {
            // The dialog is shown before its content is replaced, because AlertDialog installs its
            // own layout when shown and would otherwise overwrite the custom one.
            dlg.show();
            window.setContentView(R.layout.submit_choose_bottom_dialog);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager windowManager =getActivity().getWindowManager();
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            // Full screen width plus bottom gravity makes the dialog sit along the bottom edge
            // like a sheet.
            lp.width = displayMetrics.widthPixels;
            lp.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.GeneralDialogAnimation);
            // Clearing this flag lets the window interact with the input method.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setAttributes(lp);

            // bindToLifecycle ends the click stream with the fragment; ensure requests both
            // permissions on each click and emits true only if all are granted.
            RxView.clicks(window.findViewById(R.id.takephoto))
                    .compose(bindToLifecycle())
                    .compose(rxPermissions.ensure(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            dlg.dismiss();
                            if (granted){
                                Intent takephoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Builds a unique name such as <pictures cache>/pic<current
                                // millis>.jpg, so repeated captures do not overwrite each other.
                                fileName = SDCardUtils.getExternalCacheDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                                        + "/pic" + System.currentTimeMillis() +".jpg";
                                Uri imageUri = Uri.fromFile(new File(fileName));
                                if (Build.VERSION.SDK_INT < 24) {
                                    takephoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                }else {
                                    ContentValues contentValues = new ContentValues(1);
                                    // DATA is read-only for apps targeting Android 11+; name the item instead
                                    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, new File(fileName).getName());
                                    // insert returns the new item's content Uri, which
                                    // onActivityResult converts back to a file path.
                                    photoUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                    takephoto.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                                }
                                // Request code 1 means camera; onActivityResult reads the result
                                // from fileName or photoUri, not from the returned Intent.
                                startActivityForResult(takephoto, 1);
                            }else {
                                Toast.makeText(getActivity(), "相机权限申请失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

            RxView.clicks(window.findViewById(R.id.album))
                    .compose(bindToLifecycle())
                    .compose(rxPermissions.ensure(Manifest.permission.READ_EXTERNAL_STORAGE))
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean granted) {
                            dlg.dismiss();
                            if (granted){
                                // Opens an image picker over the external MediaStore images; the
                                // chosen item's Uri comes back in the result Intent under request
                                // code 2.
                                Intent album = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(album, 2);
                            }else {
                                Toast.makeText(getActivity(), "您没有授权，请在设置中打开授权", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

            // 取消
            window.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call runs first so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Results other than RESULT_OK, such as a cancelled picker or camera, fall through
            // both branches and leave the avatar unchanged.
            if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                // A null data Intent throws here and the catch below absorbs it, so nothing is
                // saved.
                Uri originalUri = data.getData();        //获得图片的uri
                if (null != originalUri) {
                    // The content Uri is turned into a file so a plain path can be saved to
                    // preferences and reloaded on later launches.
                    File file = FileUtil.changeTheUri2File(getActivity(), originalUri);
                    SPUtils.put("productheadurl", file.getPath());
                    loadAvatar(file.getPath(), avatarImg);
                }
            }else if(resultCode == Activity.RESULT_OK && requestCode == 1){
                // photoUri is null only if the API 24+ branch never ran, so it picks the path
                // source: e.g. on API 23 the file is new File(fileName), on API 24+ it comes from
                // the MediaStore Uri.
                File file = photoUri == null ? new File(fileName) : FileUtil.changeTheUri2File(getActivity(), photoUri);
                // The path is saved only if the camera actually wrote the file.
                if (file.exists()){
                    SPUtils.put("productheadurl", file.getPath());
                    loadAvatar(file.getPath(), avatarImg);
                }
            }
        }catch (Exception e){
            // Any failure, such as an unresolvable Uri or null data, is only logged and leaves the
            // saved avatar as it was.
            e.printStackTrace();
        }
    }

}
