/*
 * Application start-up that builds the shared database config, records the package name and
 * initialises the JS SDK. It then computes and creates the external-storage cache directories and
 * registers for push unless the user turned push off. PACKAGENAME must be set before
 * initCachePath, since every cache path is built from it. The static path fields hold values only
 * after initCachePath has run.
 */
package com.eldero.android.product.application;

import android.os.Environment;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.base.jssdk.ElderoJSSDK;
import com.eldero.android.product.config.BaseConfig;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;

import org.xutils.DbManager;

public class MyApplication extends BaseApplication {
    public static String PACKAGENAME;


    public static DbManager.DaoConfig daoConfig;

    @Override
    public void onCreate() {
        super.onCreate();


        // daoConfig only describes the database. The open listener runs when xUtils opens a
        // database with this config and enables write-ahead logging.
        daoConfig = new DbManager.DaoConfig().setDbName(BaseConfig.DB_NAME)
                .setDbVersion(BaseConfig.DB_VERSION)
                .setAllowTransaction(true)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL
                        db.getDatabase().enableWriteAheadLogging();
                    }
                });


        PACKAGENAME = getPackageName();//存缓存用


        // 初始化JSSDK信息
        initjssdk();

        // 初始化存缓存的文件路径信息
        initCachePath();

        // Registration is attempted unless the user turned push off. A failure leaves the setting
        // as it is, so the next launch tries again.
        if ((boolean) SPUtils.get("issetting_pushopen", true)) {
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    SPUtils.put("issetting_pushopen", true);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                }
            });
        }


    }

    /**
     * Uses the context returned by BaseApplication's getContext.
     */
    public static void initjssdk() {
        ElderoJSSDK.initJSSDK(getContext());
    }

    //存缓存用的路径
    public static String SYSTEM_OFFICE_SDCARDPATH;//下载文件根目录；
    public static String SYSTEM_Reader_SDCARDPATH;//下载文件阅读器根目录；
    public static String OFFLINE_FILEDOWNLOAD;//下载需要的文件目录；
    public static String SYSTEM_ZIP;//下载的zip文件；

    public static void initCachePath() {
        try {
            // Paths sit under Android/data/<package>. For example, package com.a gives
            // <storage>/Android/data/com.a/offline. The office path has no trailing slash, so the
            // subfolders below add one.
            SYSTEM_OFFICE_SDCARDPATH = Environment.getExternalStorageDirectory()
                    + "/Android/data/" + PACKAGENAME + "/offline";
            SYSTEM_Reader_SDCARDPATH = Environment.getExternalStorageDirectory()
                    + "/Android/data/" + PACKAGENAME + "/readerload/";
        } catch (Exception e) {
            e.printStackTrace();
            // Hard-coded fallback, used only if reading the external storage directory throws.
            SYSTEM_OFFICE_SDCARDPATH = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/offline";
            SYSTEM_Reader_SDCARDPATH = "/mnt/sdcard/Android/data/" + PACKAGENAME + "/readerload/";
        }

        OFFLINE_FILEDOWNLOAD = SYSTEM_OFFICE_SDCARDPATH + "/download/";
        SYSTEM_ZIP = SYSTEM_OFFICE_SDCARDPATH + "/zip/";

        // mkdirs also creates missing parents such as the offline folder. Its boolean result is
        // not checked.
        File file1 = new File(MyApplication.OFFLINE_FILEDOWNLOAD);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        File file2 = new File(MyApplication.SYSTEM_ZIP);
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(MyApplication.SYSTEM_Reader_SDCARDPATH);
        if (!file3.exists()) {
            file3.mkdirs();
        }
    }


}
