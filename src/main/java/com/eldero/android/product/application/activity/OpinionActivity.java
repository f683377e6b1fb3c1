/*
 * Feedback screen where the user types an opinion and an optional contact and submits them from
 * the toolbar. A pull-to-refresh, auto-load-more list shows earlier feedback fetched by
 * OpinionPresenter. The presenter's callbacks end the list's loading states and close the progress
 * dialog. Both text fields share tmp and isEmoji, so a typed emoji is rejected by restoring the
 * text from before the edit.
 */
package com.eldero.android.product.application.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.InputMethodUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.OpinionAdapter;
import com.eldero.android.product.application.mvp.OpinionConstract;
import com.eldero.android.product.application.mvp.OpinionEntity;
import com.eldero.android.product.application.mvp.OpinionPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈页
 */
public class OpinionActivity extends BaseActivity<OpinionConstract.Presenter>  implements OpinionConstract.View {
    @ViewInject(R.id.et_opinion)
    private EditText et_opinion;
    @ViewInject(R.id.tv_opinionsize)
    private TextView tv_opinionsize;
    @ViewInject(R.id.et_contact)
    private EditText et_number;
    @ViewInject(R.id.infolist)
    private SingleLayoutListView opinionlistview;
    private OpinionAdapter mAdapter;
    private ProgressDialog progressDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.product_opinion;
    }

    @Override
    protected void initView() {
        // mToolbar and topTitleTv are used without null checks, so the layout must contain the
        // shared toolbar and title views.
        mToolbar.inflateMenu(R.menu.menu_feedback);
        mToolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
        topTitleTv.setText(R.string.mine_feedback);

        et_opinion.addTextChangedListener(mopinionTextWatcher);
        et_number.addTextChangedListener(mnumberTextWatcher);

        opinionlistview.setCanLoadMore(true);
        opinionlistview.setAutoLoadMore(true);
        opinionlistview.setCanRefresh(true);
        opinionlistview.setOnLoadListener(new SingleLayoutListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Paging is keyed on the createtime of the last row. With an empty list there is
                // nothing to page from, so loading ends at once.
                if (mAdapter.getList().size() > 0) {
                    presenter.requestMore(mAdapter.getList().get(mAdapter.getCount() - 1).getCreatetime());
                } else {
                    opinionlistview.onLoadMoreComplete();
                }
            }
        });
        opinionlistview.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.requestRefresh();
            }
        });

        mAdapter = new OpinionAdapter(OpinionActivity.this);
        opinionlistview.setAdapter(mAdapter);
    }


    /**
     * Returns true for every item, marking the click as handled even when it is not the submit
     * item.
     */
    final boolean onToolbarMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_submit) submitClick();
        return true;
    }

    @Override
    protected void initData() {
        // The presenter is non-null here because BaseActivity calls setPresenter before initData.
        presenter.requestRefresh();
    }

    @Override
    public void setPresenter() {
        presenter = new OpinionPresenter();
    }

    private void submitClick() {
        // Content is trimmed, so whitespace-only input counts as empty. The contact is sent as
        // typed and may be empty.
        String content = et_opinion.getText().toString().trim();
        String contact = et_number.getText().toString();
        if ("".equals(content)) {
            Toast.makeText(this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
            return;
        }

        InputMethodUtils.hideSoftInput(this);
        // Touching outside dismisses the dialog, but the upload continues and toastSuccessed or
        // toastFailed dismiss it again.
        progressDialog = ProgressDialog.show(OpinionActivity.this, "", getString(R.string.please_wait_opinion));
        progressDialog.setCanceledOnTouchOutside(true);
        presenter.uploadFeed(content, contact);
    }

    /**
     * Text from before the last edit that was not flagged as emoji. It is shared by both watchers
     * and restored when an emoji is typed.
     */
    private String tmp;
    private boolean isEmoji = false;

    private TextWatcher mopinionTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 只对新输入的内容判断是否含有表情
            if(before==0){
                // before == 0 means a pure insertion. The check runs from start to the end of the
                // text, so text after the cursor is checked too; for example, typing "a" before
                // "bc" checks "abc".
                isEmoji = StringUtils.containsEmoji(s.subSequence(start,s.length()).toString());
            }else {//其他输入方式不判断表情，如删除
                isEmoji = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Each edit calls beforeTextChanged, then onTextChanged, then afterTextChanged, so
            // isEmoji here still holds the previous edit's result. tmp is not overwritten while an
            // emoji edit is being reverted, which keeps the text from before the emoji.
            if (!isEmoji) {//只在第一次赋值操作数据
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isEmoji) {
                // setText fires this watcher again. That nested edit replaces existing text
                // (before > 0), which clears isEmoji and stops any further revert.
                et_opinion.setText(tmp);
                et_opinion.setSelection(tmp.length());
                et_opinion.invalidate();
                Toast.makeText(OpinionActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();

            } else {
                // Counts the full text length, not the cursor position. For example, 100
                // characters shows 40 remaining of 140. Above 140 the label is left unchanged.
                int selectionStart = s.length();

                int number = 140;
                if (selectionStart <= number) {
                    tv_opinionsize.setText("还可以输入" + (number - selectionStart) + "字");
                    tv_opinionsize.setTextColor(Color.BLACK);
                }
            }

        }
    };

    private TextWatcher mnumberTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 只对新输入的内容判断是否含有表情
            if(before==0){
                isEmoji = StringUtils.containsEmoji(s.subSequence(start,s.length()).toString());
            }else {//其他输入方式不判断表情，如删除
                isEmoji = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!isEmoji) {//只在第一次赋值操作数据
                tmp = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same revert as the opinion field, but without the character counter.
            if (isEmoji) {
                et_number.setText(tmp);
                et_number.setSelection(tmp.length());
                et_number.invalidate();
                Toast.makeText(OpinionActivity.this, "不支持表情输入", Toast.LENGTH_SHORT).show();

            }

        }
    };

    @Override
    public void showRefresh(List<OpinionEntity> json) {
        opinionlistview.onRefreshComplete();
        mAdapter.notifyRefresh(json);

    }

    @Override
    public void showMore(List<OpinionEntity> json) {
        // Clears any earlier failure flag before the load-more state ends.
        opinionlistview.setLoadFailed(false);
        opinionlistview.onLoadMoreComplete();
        mAdapter.notifyMore(json);

    }

    @Override
    public void showRefreshError() {
        opinionlistview.onRefreshComplete();
    }

    @Override
    public void showMoreError() {
        // Marks the failure before ending load-more, so the list can show that the load failed.
        opinionlistview.setLoadFailed(true);
        opinionlistview.onLoadMoreComplete();
    }

    @Override
    public void toastSuccessed(String msg) {
        // Clearing the fields counts as a deletion, so the watchers set isEmoji to false and do
        // not revert it. The list is then refreshed.
        et_opinion.setText("");
        et_number.setText("");
        // progressDialog is assigned only in submitClick, so both result callbacks expect a submit
        // to have come first.
        progressDialog.dismiss();
        Toast.makeText(OpinionActivity.this, msg, Toast.LENGTH_SHORT).show();
        presenter.requestRefresh();
    }

    @Override
    public void toastFailed(String msg) {
        progressDialog.dismiss();
        Toast.makeText(OpinionActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
