/*
 * Shows one article from a list entry. The entry and an optional title arrive as intent extras,
 * and initView sets up the toolbar with its favorite menu. initData fetches the article and
 * renders it as a self-built HTML page in a WebView. The toolbar's favorite item toggles the entry
 * in FavoriteBlf, and the item's label is refreshed after every toggle. initData reads the entity
 * that initView stores, so it relies on initView having run first.
 */
package com.eldero.android.product.base.article.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.TimeConvertUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.favorite.model.FavoriteBlf;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章详情：infocontent.do 的标题、来源、时间和正文，正文字号取设置中的 font_pos。
 */
public class ArticleActivity extends BaseActivity<BasePresenter> {

    /**
     * intentArticle uses these keys to pass the entry and the title, and initView reads them back.
     */
    public static final String INFO_ENTITY = "INFO_ENTITY";
    public static final String TITLE = "TITLE";

    @ViewInject(R.id.article_webview)
    private WebView webView;
    /**
     * Set in initView from the intent and used later by the fetch and the favorite handling; a
     * missing extra leaves it null.
     */
    private InfoListEntity.InfoEntity entity;

    public static void intentArticle(Activity activity, InfoListEntity.InfoEntity entity, String title) {
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra(INFO_ENTITY, entity);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.article_activity;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void initView() {
        entity = (InfoListEntity.InfoEntity) getIntent().getSerializableExtra(INFO_ENTITY);
        String title = getIntent().getStringExtra(TITLE);
        topTitleTv.setText(TextUtils.isEmpty(title) ? "详情" : title);
        // The menu is inflated before showFavoriteState, which looks up the favorite item in it.
        mToolbar.inflateMenu(R.menu.menu_article);
        mToolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClick);
        showFavoriteState();
    }

    @Override
    protected void initData() {
        // The content URL is built from the entry's info id and resource id.
        String url = BaseRequestUrl.getInstance().getUrlContent(entity.getInfoId(), entity.getResourceId());
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    // Only a result of exactly "true" is rendered; any other value, or a parse
                    // failure, falls through to showError below.
                    if ("true".equals(o.optString("result"))) {
                        showArticle(o);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both when the result is not "true" and after a JSONException.
                showError();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void showError() {
        Toast.makeText(this, "文章加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    private void showArticle(JSONObject o) {
        String time = o.optString("time");
        // Only a non-empty, all-digit time is parsed as a number and formatted; any other text is
        // shown as it came. The empty check is needed because isDigitsOnly returns true for an
        // empty string.
        if (TextUtils.isDigitsOnly(time) && !TextUtils.isEmpty(time)) {
            time = TimeConvertUtils.formatDate1(Long.parseLong(time));
        }
        // Style values come from BaseConfig, and bodyFontSize picks the body size. Title, source
        // and time are escaped, while the content is inserted as markup.
        String html = "<html><head><meta charset=\"utf-8\"/><style>"
                + "body{padding:" + BaseConfig.GOL_ARTICAL_PADDINGSIZE + ";font-size:" + bodyFontSize()
                + ";line-height:" + BaseConfig.GOL_TEXT_LINEHEIGHT + ";}"
                + ".title{font-size:" + BaseConfig.GOL_ARTICAL_TITLE_FONTSIZE + ";font-weight:bold;}"
                + ".date{font-size:" + BaseConfig.GOL_ARTICAL_DATE_FONTSIZE + ";color:#999999;}"
                + "</style></head><body>"
                + "<div class=\"title\">" + TextUtils.htmlEncode(o.optString("infotitle")) + "</div>"
                + "<div class=\"date\">" + TextUtils.htmlEncode(o.optString("source")) + "&nbsp;&nbsp;"
                + TextUtils.htmlEncode(time) + "</div>"
                + "<div class=\"content\">" + o.optString("content") + "</div></body></html>";
        // With a null base URL, relative links in the content do not resolve against any site.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** 设置页的 font_pos：0 大、1 中（默认）、2 小 */
    static String bodyFontSize() {
        // The stored value is cast to int, so font_pos must be saved as an integer. Any value
        // other than 0 and 2 gives the medium size; for example, both 1 and 5 reach the default
        // branch.
        switch ((int) SPUtils.get("font_pos", 1)) {
            case 0:
                return BaseConfig.GOL_ARTICALTEXT_L_FONTSIZE;
            case 2:
                return BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE;
            default:
                return BaseConfig.GOL_ARTICALTEXT_M_FONTSIZE;
        }
    }

    private boolean onToolbarMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.toolbar_favorite) {
            // An existing favorite is removed; otherwise an add is tried, and the success toast
            // appears only when the add reports success.
            if (FavoriteBlf.isFavorite(entity.getInfoId())) {
                FavoriteBlf.remove(entity.getInfoId());
                Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
            } else if (FavoriteBlf.add(entity)) {
                Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
            // The label is refreshed in either case, so it matches the stored state after the
            // toggle.
            showFavoriteState();
        }
        // Returning true marks every menu click as handled, including clicks on items other than
        // the favorite.
        return true;
    }

    private void showFavoriteState() {
        mToolbar.getMenu().findItem(R.id.toolbar_favorite)
                .setTitle(FavoriteBlf.isFavorite(entity.getInfoId()) ? "取消收藏" : "收藏");
    }
}
