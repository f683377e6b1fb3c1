/*
 * Lists the offline packages the server offers and downloads a package when its row is tapped. The
 * list is filled once in initData. downloading holds the resource ids still in progress, and a zip
 * file under SYSTEM_ZIP marks a package as downloaded. The adapter builds each row's state from
 * those two facts, so each change to either one is followed by notifyDataSetChanged.
 */
package com.eldero.android.product.base.offlineDownLoad.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 离线下载：离线包列表（offlinelist.do），点击把该包的 zip 下载到 MyApplication.SYSTEM_ZIP
 */
public class OfflineMyList extends BaseActivity {

    @ViewInject(R.id.offline_list)
    private ListView offlineLv;

    private final List<JSONObject> list = new ArrayList<>();
    // 正在下载的 resourceid
    private final Set<String> downloading = new HashSet<>();
    private OfflineAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.offline_list;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.mine_offline);
        mAdapter = new OfflineAdapter();
        offlineLv.setAdapter(mAdapter);
        offlineLv.setOnItemClickListener((parent, view, position, id) -> download(list.get(position).optString("resourceid")));
    }

    @Override
    protected void initData() {
        x.http().get(new RequestParams(BaseRequestUrl.getInstance().offlinelist()), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray array = new JSONObject(result).optJSONArray("list");
                    // Entries are appended to list, which nothing clears; a bad element ends the
                    // loop but keeps the entries read before it.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    // On a parse failure the error toast shows, and the adapter is still refreshed
                    // with whatever was read.
                    onError(e, false);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(OfflineMyList.this, R.string.data_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /** 包已在本地：SYSTEM_ZIP/resourceid.zip */
    private static File zipFile(String resourceid) {
        // The zip is named after the resource id, so each resource maps to one file path.
        return new File(MyApplication.SYSTEM_ZIP, resourceid + ".zip");
    }

    private void download(final String resourceid) {
        // Set.add returns false for an id already present, so this line both checks and marks the
        // download in one step; an existing zip also skips the download.
        if (zipFile(resourceid).exists() || !downloading.add(resourceid)) {
            return;
        }
        // Refreshing now lets the row switch to its downloading state before any bytes arrive.
        mAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().offlinedownload(resourceid));
        params.setSaveFilePath(zipFile(resourceid).getAbsolutePath());
        // Auto rename is off so the file lands exactly at zipFile's path, which is the path the
        // exists checks look at.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Removing the partial file keeps a failed download from counting as downloaded
                // later.
                zipFile(resourceid).delete();
                Toast.makeText(OfflineMyList.this, R.string.offline_download_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                zipFile(resourceid).delete();
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error and cancel alike, so this is the one place
                // where the id leaves the set.
                downloading.remove(resourceid);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private class OfflineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineMyList.this).inflate(R.layout.offline_item, parent, false);
            }
            JSONObject item = list.get(position);
            String resourceid = item.optString("resourceid");
            ViewHolder.<TextView>get(convertView, R.id.offline_item_name).setText(item.optString("name"));
            ViewHolder.<TextView>get(convertView, R.id.offline_item_size).setText(item.optString("ziptime") + "  " + item.optString("size") + "B");
            // Downloading is checked first, because the zip file may already exist, partly
            // written, while the download runs.
            int state = downloading.contains(resourceid) ? R.string.offline_downloading
                    : zipFile(resourceid).exists() ? R.string.offline_downloaded : R.string.offline_undownload;
            ViewHolder.<TextView>get(convertView, R.id.offline_item_state).setText(state);
            return convertView;
        }
    }
}
