/*
 * Account-and-password login page shown as one tab of a login screen, where the tab index from the
 * arguments picks the account hint and the user type "1" or "2" sent with the request.
 * onActivityCreated sets it up in order: views are found, a Handler is built and handed to
 * UserBlf, listeners are attached, then redirect extras are read from the host activity's intent.
 * A login tap checks both fields, shows a loading dialog and calls UserBlf.requestLogin. The
 * result arrives as a Message on the Handler, which closes the dialog, stores the user, may open a
 * target activity with user details added to a URL, and finishes the host activity.
 */
package com.eldero.android.product.base.user.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.utils.InputMethodUtils;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.EditTextWithDelete;
import com.eldero.android.product.R;
import com.eldero.android.product.base.BaseSimpleFragment;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;
import com.eldero.android.product.base.user.ScreenOperationUtil;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.base.user.model.UserEntity;
import com.eldero.android.product.config.BaseConfig;

import java.net.URLEncoder;

public class LoginFragment extends BaseSimpleFragment {
    private EditTextWithDelete et_username;
    private EditTextWithDelete et_password;
    private TextView tv_forgetpassword;
    private TextView tv_register;
    private Button btn_login;

    private TextView tv_opinion;

    private UserBlf userBlf;
    private Handler handler;
    /**
     * Overwritten by the entity carried in a success message; the initial empty instance is never
     * saved.
     */
    private UserEntity userInfoEntity = new UserEntity();
    private SharedPreferences sharedPreferences;

    private String tragetName;
    private String webviewurl;
    private String cordovawebviewtitle;
    private Bundle tragetBundle;

    private View root ;

    /**
     * Built anew on each accepted login tap; the Handler dismisses it for every message, so
     * results are expected only after a request made here.
     */
    private AlertDialog dlg;

    /**
     * 0 selects user type "1" and any other value type "2"; taken from the "tabpos" argument in
     * findView.
     */
    private int tabpos = 0;

    /**
     * Also appended to the forgotten-password page address, so that page follows the current tab.
     */
    private String usertype = "1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again if the view is recreated, and findView
        // looks up its children in this same view.
        if (root == null){
            root = inflater.inflate(R.layout.jnzwfw_fragment_login, container, false);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setListener needs the views found by findView; prepareParams runs last, but its values
        // are read only when a login result arrives.
        findView();
        initView();
        setListener();
        prepareParams();
    }

    private void initView() {
        // Created without an explicit Looper on the thread running onActivityCreated, the main
        // thread, so handleMessage may update the UI directly.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                // Every message closes the loading dialog first, whatever its outcome.
                dlg.dismiss();
                switch(msg.what){
                    case BaseConfig.MineTag.LOGIN_SUCCESS:
                        Bundle bundle = (Bundle) msg.obj;
                        if (bundle != null) {
                            // A missing message falls back to "" and so shows no toast; a null
                            // entity leaves the user unsaved and the activity open.
                            String message = bundle.getString("message","");
                            userInfoEntity = (UserEntity) bundle.getSerializable("userInfoEntity");
                            if(message != null && !"".equals(message)){
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            if (userInfoEntity != null) {
                                // The user is stored twice: through UserBlf and as SDKtoString
                                // text under "userinfo" in the private "user_info" preferences.
                                // commit writes synchronously, and the static isLogin flag is then
                                // set.
                                userBlf.saveUserInfo(userInfoEntity);
                                sharedPreferences = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                sharedPreferences.edit().putString("userinfo", userInfoEntity.SDKtoString()).commit();
                                UserBlf.isLogin = true;
                                InputMethodUtils.hideSoftInput(getActivity());
                                if(tragetName != null && !"".equals(tragetName)){
                                    // Example: a target URL "page?x=1" becomes
                                    // "page?x=1&loginname=…&realname=…&uuid=…&usertype=…", and
                                    // without "?" the first separator is "?". The two names go
                                    // through the single-argument URLEncoder.encode, which uses
                                    // the platform default charset; uuid and type are appended as
                                    // they are.
                                    if (webviewurl != null) {
                                        webviewurl = webviewurl + (webviewurl.contains("?") ? "&" : "?") + "loginname=" + URLEncoder.encode(userInfoEntity.getLoginname()) + "&realname=" + URLEncoder.encode(userInfoEntity.getRealname())
                                                + "&uuid=" + userInfoEntity.getUuid() + "&usertype=" + userInfoEntity.getType();
                                    }
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName(getActivity().getPackageName(), tragetName));
                                    intent.putExtra("tragetBundle", tragetBundle);
                                    intent.putExtra("webviewurl", webviewurl);
                                    intent.putExtra("cordovawebviewtitle", cordovawebviewtitle);
                                    startActivity(intent);
                                }
                                // The host activity closes after any saved login, whether or not a
                                // target was opened.
                                getActivity().finish();
                            }

                        } else {
                            // Reached when the success message carries no Bundle.
                            Toast.makeText(getActivity(), "登录失败!", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // What-code 500 gets its own branch that shows only a generic error toast.
                    case 500:
                        Toast.makeText(getActivity(), "登录异常", Toast.LENGTH_SHORT).show();
                        break;
                    case BaseConfig.MineTag.LOGIN_FAIL:
                        // An empty message is ignored; otherwise network availability decides
                        // between the server's text and a network-error toast.
                        if (!StringUtils.isEmpty((String) msg.obj)) {
                            if (NetStateUtils.NetworkIsAvailable(getActivity())) {
                                Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            }
        };
        userBlf = new UserBlf(getActivity(), handler);
    }

    private void setListener() {
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the username clears the password, so a typed password does not
                // carry over to a changed account name.
                et_password.setText("");
            }
        });
        tv_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick guards each of the three buttons so that quick repeated taps
                // do not open two pages.
                if(!ScreenOperationUtil.isFastDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), TitleWebview.class);
                    String webapplyurl = "https://portal.example/client/app/mobileverify.do?type=";
                    // The current usertype follows "type=", for example "type=1" on the first tab.
                    it.putExtra("webviewurl", webapplyurl + usertype);
                    it.putExtra("title", "忘记密码");
                    it.putExtra("isgoback", "9");
                    startActivity(it);
                }
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ScreenOperationUtil.isFastDoubleClick()) {
                    Intent it = new Intent();
                    it.setClass(getActivity(), TitleWebview.class);
                    String webapplyurl = "https://portal.example/client/app/perregister.do";
                    it.putExtra("webviewurl", webapplyurl);
                    it.putExtra("title", "注册");
                    it.putExtra("isgoback", "9");
                    startActivity(it);
                }
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ScreenOperationUtil.isFastDoubleClick()) {
                    String username = et_username.getText().toString();
                    String password = et_password.getText().toString();

                    // Only truly empty fields are rejected, and whitespace passes. The username is
                    // checked first, and the toast is the field's hint followed by a fixed suffix.
                    if ("".equals(username)) {
                        Toast.makeText(getActivity(), et_username.getHint() + "不能为空", Toast.LENGTH_SHORT).show();
                    } else if ("".equals(password)) {
                        Toast.makeText(getActivity(), et_password.getHint() + "不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        dlg = new AlertDialog.Builder(getActivity()).create();
                        dlg.setCanceledOnTouchOutside(true);
                        Window window = dlg.getWindow();
                        // The request is sent only when the dialog has a window; with a null
                        // window the tap does nothing further.
                        if (window != null) {
                            dlg.show();
                            // The content is set after show so that the layout AlertDialog
                            // installs when first shown does not replace it.
                            window.setContentView(R.layout.loading_dialog);
                            window.setBackgroundDrawableResource(android.R.color.transparent);
                            WindowManager windowManager = getActivity().getWindowManager();
                            WindowManager.LayoutParams lp = window.getAttributes();
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                            // The dialog spans the full display width and is centred vertically.
                            lp.width = displayMetrics.widthPixels;
                            lp.gravity = Gravity.CENTER_VERTICAL;
                            window.setWindowAnimations(R.style.GeneralDialogAnimation);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            window.setAttributes(lp);
                            // Recomputed from tabpos at send time rather than trusting the field's
                            // earlier value.
                            usertype = tabpos==0?"1":"2";
                            userBlf.requestLogin(username, password, usertype);
                        }
                    }
                }
            }
        });
    }

    /**
     * Any exception, such as a detached fragment, is printed, and the fields keep their previous
     * values, null unless set before.
     */
    public void prepareParams() {
        try {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                tragetName = intent.getStringExtra("tragetName");
                tragetBundle = intent.getBundleExtra("tragetBundle");
                webviewurl = intent.getStringExtra("webviewurl");
                cordovawebviewtitle = intent.getStringExtra("cordovawebviewtitle");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        et_username = root.findViewById(R.id.et_username);
        et_password = root.findViewById(R.id.et_password);
        tv_forgetpassword = root.findViewById(R.id.tv_forgetpassword);
        tv_register = root.findViewById(R.id.tv_register);
        btn_login = root.findViewById(R.id.btn_login);

        tv_opinion = root.findViewById(R.id.tv_opinion);


        tv_opinion.setText(SpanStr(getResources().getString(R.string.loginopinion),"登录说明"));

        // getArguments must be non-null, so the fragment has to be built through newInstance or
        // given arguments; a missing "tabpos" key reads as 0.
        tabpos = getArguments().getInt("tabpos");

        if (tabpos == 0){
            et_username.setHint("公民用户账号");
            usertype = "1";
        }else {
            et_username.setHint("法人/其他组织账号");
            usertype = "2";
        }
    }

    /**
     * Colours the first occurrence of name within str in RGB(0, 85, 142). For example, str "see
     * notes here" with name "notes" gets the span from 4 to 9. If either string is empty or name
     * is absent, plain text is returned. INCLUSIVE_INCLUSIVE extends the colour to text inserted
     * at either edge.
     */
    public static SpannableString SpanStr(String str, String name){
        SpannableString msp = new SpannableString(str);
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(name)){
            if (str.contains(name)) {
                msp.setSpan(new ForegroundColorSpan(Color.rgb(0, 85, 142)), str.indexOf(name),
                        str.indexOf(name) + name.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return msp;
    }

    /**
     * Stores the tab index as the "tabpos" argument that findView reads, returned as the
     * BaseSimpleFragment type.
     */
    public static BaseSimpleFragment newInstance(int tabpos){
        Bundle bundle = new Bundle();
        bundle.putInt("tabpos",tabpos);
        BaseSimpleFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
