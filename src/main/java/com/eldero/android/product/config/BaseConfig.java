/*
 * Holds app-wide settings: the database name and version, a device identifier, layout and font
 * sizes, feature switches, server endpoint addresses and the integer codes in MineTag. The device
 * identifier is resolved once, in a static initializer, when the class is first loaded. The three
 * storage paths are copied from MyApplication at that same moment, so later changes to those
 * MyApplication fields are not seen here. Most settings are mutable statics that other code may
 * overwrite at run time, while the endpoint addresses are instance fields read through a
 * BaseConfig object.
 */
package com.eldero.android.product.config;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.product.application.MyApplication;

/**
 * A plain holder of fields with no methods apart from the static initializer; once loaded, its
 * static state lasts for the whole process.
 */
public class BaseConfig {
	/**
	 * A compile-time constant, so its value is inlined into every class that reads it, and those
	 * classes must be rebuilt to see a change.
	 */
	public static final int DB_VERSION = 6;
	public static final String DB_NAME = "jmportal.db";
	// 获取用户手机的唯一编号
	public static String UUID;
	static {
		// Runs once, on first use of BaseConfig. BaseApplication.getContext() must return a
		// working context by then, or class initialisation fails.
		try {
			// The device id is tried first. Only a SecurityException switches to ANDROID_ID, so a
			// null id returned without an exception stays in UUID as null, and any other exception
			// escapes the initializer.
			UUID = ((TelephonyManager) BaseApplication
					.getContext().getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) {
			// 无读取手机状态权限(或系统不再开放设备号)时用 ANDROID_ID
			UUID = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}

	// 解析结果
	public static class PARSERESULT {
		/**
		 * Status code for a failed parse; it uses 500, the same number as REQUEST_FAIL below.
		 */
		public static final int PARSEFAIL = 500;
	}

	// 通用的标识
	public static int REQUEST_FAIL = 500;
	// 接口通用url
	public static String HTTP_MINE_URL = "http://cms.vendor.example/jmp/";
	public static String CLIENTTYPE = "3";

	// 夜间模式相关数值
	public static int NIGHTVALUE = 80;
	// 首页显示的第一个频道编号
	public static int SHOWCOLUMNNUM = 888;
	// 首页不可删除的频道编号
	public static int CANDELETECOLUMNNUM = 1;
	// 用户定位的城市和城市code(定位失败时默认北京)
	public static String CITYNAME = "北京";
	/**
	 * Change this together with CITYNAME, since the two describe one default city.
	 */
	public static String CITYCODE = "101010100";
	// 申明各个项目的类名(例如：侧滑 或 Viewpage滑屏)
	public static String HOME_PACKAGE_URL = "com.eldero.android.product.base.indexFrame.activity.HomeSlideActivity";
	// 列表单一个数(运营类)
	public static int LIST_COUNT = 10;
	// 头条单个数(运营类)
	public static int CARD_LIST_COUNT = 2;
	// 轮播个数(根据图片个数定)
	public static int BANNER_LIST_COUNT = 6;
	// 栏目个数(根据各个栏目的样式个数定)
	public static int COLUMNWITH_LIST_COUNT = 4;
	// 设置图片轮播的时间间隔
	public static int BANNER_INTERVAL = 4000;
	// 关于日间开启功能
	// 夜间模式时开启保护模式
	public static boolean ISAUTO = true;
	// 日间模式的颜色：(必须是com.eldero.android.product.config.BXConfig中的颜色)
	// COLOR_ONE为最外层标题的颜色 COLOR_TWO为左下角标题 COLOR_THREE为栏目的颜色
	public static String COLOR_ONE = "#00558E";
	public static String COLOR_TWO = "#00558E";
	/**
	 * Five entries, so indexes 0 to 4. Code that picks a colour by column position must keep its
	 * index in that range; taken modulo 5, position 7 maps to index 2.
	 */
	public static String[] COLOR_THREE = { "#00558E", "#FF8D31", "#379BCD",
			"#E66466", "#0AAFAA" };
	// 是否开启评论功能
	public static boolean OPEN_COMMENT = true;
	// 是否开启微信分享功能
	public static boolean OPEN_SHARE = true;
	// 是否显示画刊
	public static final boolean isshowWebMine = false;
	// 是否开放点赞评论等全部接口
	public static boolean CanCliclk = true;
	/**
	 * Static final like DB_VERSION, so it is inlined at compile time into the classes that read
	 * it.
	 */
	public static final double picSize = 0;
	// 设置下方滚动条固定高度(px)
	public static String GOL_ARTICAL_PADDINGSIZE = "15px";
	// 设置标题固定px
	public static String GOL_ARTICAL_TITLE_FONTSIZE = "25px";
	// 设置时间来源固定px
	public static String GOL_ARTICAL_DATE_FONTSIZE = "12px";
	// ==================================字体大小调整为：小、中、大三档
	// 设置正文字体s的大小
	public static String GOL_ARTICALTEXT_S_FONTSIZE = "16px";
	// 设置正文字体m的大小
	public static String GOL_ARTICALTEXT_M_FONTSIZE = "18px";
	// 设置正文字体l的大小
	public static String GOL_ARTICALTEXT_L_FONTSIZE = "20px";
	// 设置行高
	public static String GOL_TEXT_LINEHEIGHT = "30px";

	// 编辑新闻搜索类型：0为收藏 ; 1为消息
	public static int SEARCH_TYPE = 0;

	// 政务办公的SDK资源包 配置路径
	public static String SYSTEM_OFFICE_SDCARDPATH = MyApplication.SYSTEM_OFFICE_SDCARDPATH;
	// 获取offilie 离线包路径
	public static String OFFLINE_FILEDOWNLOAD=MyApplication.OFFLINE_FILEDOWNLOAD;
	// 下载离线资源包路径
	public static String SYSTEM_ZIP = MyApplication.SYSTEM_ZIP;
	
	/**
	 * Groups integer message codes, mostly as an ACTION, SUCCESS and FAIL set for each feature.
	 * All are static final ints, so they can serve as case labels in a switch. The numbers are not
	 * assigned in declaration order: 18 to 21 appear after 30, and 26 sits between 28 and 29. Scan
	 * the whole list before choosing a new value.
	 */
	public static class MineTag {
		// 登录模块
		public static final int LOGIN_ACTION = 10;
		public static final int LOGIN_FAIL = 11;
		public static final int LOGIN_SUCCESS = 12;
		// 本地登录
		public static final int DB_LOGIN_SUCCESS = 13;
		/**
		 * Results of the local database login, numbered apart from the network login codes above.
		 */
		public static final int DB_LOGIN_FAIL = 14;
		// 退出
		public static final int DB_LOGOUT_SUCCESS = 15;
		/**
		 * Logout results take the next pair, 15 and 16.
		 */
		public static final int DB_LOGOUT_FAIL = 16;

		// 我的栏目--我的收藏列表
		public static final int MINE_FAVORITE_LIST = 17;
		// 我的栏目--信件列表
		public static final int MINE_LETTER_LIST = 22;
		// 我的栏目--咨询列表
		public static final int MINE_CONSULT_LIST = 23;
		// 我的栏目--投诉列表
		public static final int MINE_COMLAINT_LIST = 24;
		// 我的收藏点击跳转
		public static final int MINE_COLLECT_ITEM_ACTION = 25;
		/**
		 * The collect-item results are 27 and 28, while the cancel action declared next uses 26.
		 */
		public static final int MINE_COLLECT_ITEM_SUCCESS = 27;
		public static final int MINE_COLLECT_ITEM_FAIL = 28;
		// 取消收藏
		public static final int MINE_CANCEL_COLLECT_ACTION = 26;
		/**
		 * Cancel-collect results resume at 29 and 30, after the collect-item results.
		 */
		public static final int MINE_CANCEL_COLLECT_SUCCESS = 29;
		public static final int MINE_CANCEL_COLLECT_FAIL = 30;
		// 我的消息列表
		public static final int MINE_MESSAGE_LIST = 18;
		// 更改消息的已读未读
		public static final int MINE_MESSAGE_READSTATE_CHANGE = 19;
		/**
		 * The read-state results, 20 and 21, follow the change code 19.
		 */
		public static final int MINE_MESSAGE_READSTATE_SUCCESS = 20;
		public static final int MINE_MESSAGE_READSTATE_FAIL = 21;

		// 文章列表获取收藏状态
		public static final int GET_COLLECT_STATE_SUCCESS = 31;
		public static final int GET_COLLECT_STATE_FAIL = 32;

		// 我要咨询
		public static final int ZX_SUBMIT_SUCCESS = 33;
		/**
		 * Consulting has only submit results and no separate action code, unlike the complaint
		 * group below.
		 */
		public static final int ZX_SUBMIT_FAIL = 34;

		// 获取部门列表
		public static final int GET_DEPT_SUCCESS = 35;
		public static final int GET_DEPT_FAIL = 36;

		// 投诉提交
		public static final int COMPLAINT_SUBMIT_ACTION = 37;
		/**
		 * Complaint submission has a full set of action, success and fail codes, 37 to 39.
		 */
		public static final int COMPLAINT_SUBMIT_SUCCESS = 38;
		public static final int COMPLAINT_SUBMIT_FAIL = 39;

		// 办件查询
		public static final int BJCX_ACTION = 40;
		public static final int BJCX_SUCCESS = 41;
		public static final int BJCX_FAIL = 42;

		// 办件查询保存数据库
		public static final int DB_HISTORY_BJACCOUNT_SUCCESS = 43;
		/**
		 * Success and fail of saving a queried account to the database, 43 and 44.
		 */
		public static final int DB_HISTORY_BJACCOUNT_FAIL = 44;

		// 事项搜索
		public static final int ZX_ITEM_SEARCH_ACTION = 45;
		/**
		 * These item-search codes, 45 to 47, are separate from ITEM_SEARCH_ACTION at the end of
		 * this class.
		 */
		public static final int ZX_ITEM_SEARCH_SUCCESS = 46;
		public static final int ZX_ITEM_SEARCH_FAIL = 47;

		// 拍照
		public static final int TAKE_PHOTO = 48;
		/**
		 * Photo and album codes are consecutive, 48 and 49, with head cropping next at 50.
		 */
		public static final int OPEN_ALBUM = 49;
		// 裁剪头像
		public static final int CROP_HEAD = 50;

		public static final int COLLECT_LIST_CALLBACK = 51;

		public static final int NOTIFY_COLLECTLIST_DELETE = 52;

		// 修改用户信息
		public static final int MODIFY_ACCOUNT_INFO_ACTION = 53;
		public static final int MODIFY_ACCOUNT_INFO_SUCCESS = 54;

		// mineFrag 里面跳转到设置页面
		public static final int MINE_TO_SETTING_ACTION = 55;
		/**
		 * A pair for leaving the mine fragment for settings and coming back, 55 and 56.
		 */
		public static final int MINE_TO_SETTING_BACK = 56;

		// 事项搜索action
		public static final int ITEM_SEARCH_ACTION = 57;
		public static final int ITEM_SEARCH_BACK = 57;
	}

	// ==================================调用接口==================================
	// 启动接口
	public String splashapi = "http://www.portal.example/jmportal/interfaces/splash.do";
	// 获取全部栏目列表 chancates
	public String allcolapi = "http://www.portal.example/jmportal/interfaces/chancates.do";
	// 获取栏目接口
	public String colapi = "http://www.portal.example/jmportal/interfaces/cates.do";
	// 获取文章列表接口
	public String infolistapi = "http://www.portal.example/jmportal/interfaces/infolist.do";
	// 文章详情数据接口
	public String article = "http://www.portal.example/jmportal/interfaces/infocontent.do";
	// 获取栏目数据接口
	public String channelsapi = "http://www.portal.example/jmportal/interfaces/first.do";
	// 版本检测更新接口
	public String update = "http://www.portal.example/jmportal/interfaces/version.do";
	// 文章点赞接口
	public String praise = "http://www.portal.example/jmportal/interfaces/goodadd.do";
	// 文章点赞数接口
	public String praiseNum = "http://www.portal.example/jmportal/interfaces/infocount.do";
	// 评论数据接口
	public String comment = "http://www.portal.example/jmportal/interfaces/commentadd.do";
	// 评论列表数据接口
	public String commentList = "http://www.portal.example/jmportal/interfaces/commentlist.do";
	// 图刊新闻接口
	public String kuarticle = "http://www.portal.example/jmportal/interfaces/pic.do";
	// 微博接口
	public String sinablog = "http://www.portal.example/jmportal/interfaces/blog_c.do";
	// 城市天气信息接口
	public String weatherInfo = "http://cms.vendor.example/jmp/interfaces/weather_new.do";
	// 城市列表接口
	public String weatherCity = "http://cms.vendor.example/jmp/interfaces/area_new.do";
	// 推送日志接口
	public String pushlist = "http://www.portal.example/jmportal/interfaces/pushinfolist.do";
	// 搜索文章接口
	public String searchinfolist = "http://www.portal.example/jmportal/interfaces/searchinfolist.do";
	// 政务办公登录接口
	public String userlogin = "https://www.portal.example/jmportal/interfaces/login.do";
	// 政务办公修改密码接口
	public String userupdatepass = "https://www.portal.example/jmportal/interfaces/updatepass.do";
	// 政务办公注册接口
	public String userregist = "https://www.portal.example/jmportal/interfaces/regist.do";
	// 政务办公获取验证码接口
	public String sendcode = "https://www.portal.example/jmportal/interfaces/sendcode.do";
	// 图书馆分类接口
	public String subclassify = "http://www.portal.example/jmportal/interfaces/bookcatesdimension.do";
	// 图书馆电子书阅读器列表接口
	public String bookcates = "http://www.portal.example/jmportal/interfaces/bookcateslist.do";
	// 我的图书馆接口(查询)
	public String mycateslist = "http://www.portal.example/jmportal/interfaces/mybookcateslist.do";
	// 我的图书馆接口(添加)
	public String myaddcates = "http://www.portal.example/jmportal/interfaces/mybookcates.do";
	// 获取刷刷刷卡片信息接口
	public String cardinfo = "http://www.portal.example/jmportal/interfaces/cardinfolist.do";
	// 获取文章详情(非接口数据)接口
	public String infodetail = "http://www.portal.example/jmportal/interfaces/infodetail.do";
	// 推送离线包接口
	public String offlinedownload = "http://www.portal.example/jmportal/interfaces/offlinedownload.do";
	// 获取离线信息列表接口
	public String offlinelist = "http://www.portal.example/jmportal/interfaces/offlinelist.do";
	// 更新离线包接口
	public String offlineupdate = "http://www.portal.example/jmportal/interfaces/offlineupdate.do";
	// 阅读器书架列表接口
	public String readershelf = "http://cms.vendor.example/jmp_3.0/interfaces/ebookcates.do";
	// 阅读器详情接口
	public String readerdetail = "http://cms.vendor.example/jmp_3.0/interfaces/ebookdetail.do";
	
	// 活动征集的提交部分接口
	public String opinionSubmit =  "http://www.portal"+ ".example/jmportal"+ "/interfaces/feedback/uploadfeed.do";

	//活动征集的活动列表部分接口
	public String opinionList =  "http://www.portal"+ ".example/jmportal"+ "/interfaces/feedback/list.do";
	// ===========================================================================================
	// 注册地址
	public final static String REGISTER_URL = "https://services.example/sdjis/client/app/perregister.do";

	// 忘记密码
	public final static String FORGETPASS_URL = "https://services.example/sdjis/client/app/mobileverify.do?type=";

	/**
	 * Static final, unlike the endpoint fields above, so it can be read without a BaseConfig
	 * instance. It shares the service path of REGISTER_URL and FORGETPASS_URL but uses http rather
	 * than https.
	 */
	public final static String OPERATE_SUCCESS = "http://services.example/sdjis/client/app/success";

}
