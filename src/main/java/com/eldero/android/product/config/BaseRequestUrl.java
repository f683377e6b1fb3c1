/*
 * Builds the request URLs the app sends to its content, user, offline, e-book, weather and
 * microblog services. Most of them start from an endpoint base read from one shared BaseConfig and
 * add a query string. A single lazily created instance holds that BaseConfig, so those builders
 * all read their base addresses from the same object. Most builders add the same common parameters
 * (site id, client type, fixed version and device UUID), then their own request-specific keys,
 * then a millisecond timestamp and a token made from it by md5. Several builders return a bare
 * endpoint with no query string. Two use hosts written in the method itself instead of BaseConfig.
 */
package com.eldero.android.product.config;

import com.eldero.android.product.base.user.AESUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class BaseRequestUrl {

    // 生成 tokenuuid 时附加的校验串
    private static final String TOKEN_SALT = "YOUR_TOKEN_SALT";
    // 登录密码加密密钥
    private static final String LOGIN_AES_KEY = "AES_KEY_16_BYTES";

    /**
     * Holds the endpoint bases. It is created once in the constructor, and every builder except
     * getHotsearch and getLogintUrl starts its URL with one of its fields.
     */
    private BaseConfig config;
    /**
     * getInstance fills this lazily. Nothing in this class resets it, so once set it stays the
     * same object.
     */
    private static BaseRequestUrl mRequest;

    /**
     * The constructor is private, so instances come only from getInstance. The BaseConfig created
     * here is the only one this instance reads.
     */
    private BaseRequestUrl(){
        config = new BaseConfig();
    }

    /**
     * Creates the instance on the first call, while mRequest is still null. Later calls return
     * that same object, and with it the same BaseConfig.
     */
    public static BaseRequestUrl getInstance(){
        if(mRequest == null){
            mRequest = new BaseRequestUrl();
        }
        return mRequest;
    }

    /****************************** 主页相关 *****************************/
    /**
     * 获得首页启动图接口地址
     */
    public String getUrlSplash(String flag) {
        // One Date is read twice below, so uniquecode and the input to md5 hold the same
        // millisecond. Calling new Date() separately for each could let the token come from a
        // different number than the uniquecode that is sent.
        Date date = new Date();
        // Example: if getTime() is 1234, the token is md5 of the text 1234 followed by TOKEN_SALT
        // and then BaseConfig.UUID. A long added to a String is joined as decimal text, not
        // summed.
        return config.splashapi + "?siteid=1" + "&uuid=" + BaseConfig.UUID + "&version=3.6.1" + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&flag=" + flag + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得首页订阅接口地址
     */
    public String getAllcolUrl(String channelId, String flag) {
        Date date = new Date();
        // Uses the same common prefix as the splash URL, plus channelid and flag. Values are
        // appended exactly as passed in, so callers must supply text that already fits in a query
        // string.
        return config.allcolapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&uuid=" + BaseConfig.UUID + "&version=3.6.1"
                + "&channelid=" + channelId + "&flag=" + flag
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得订阅内容接口地址
     */
    public String getColUrl(String cateId, String flag) {
        Date date = new Date();
        // Builds a category content request. getCardColUrl below uses the same colapi base.
        return config.colapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&uuid=" + BaseConfig.UUID + "&version=3.6.1" + "&cateid=" + cateId + "&flag=" + flag
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    //专题列表
    public String getCardColUrl(String cateId, String flag, String cardtype,String orderid) {
        Date date = new Date();
        // Differs from getColUrl only by the added type and orderid keys.
        return config.colapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&uuid=" + BaseConfig.UUID + "&version=3.6.1"
                + "&cateid=" + cateId + "&flag=" + flag + "&type="+cardtype+ "&orderid=" + orderid +"&uniquecode=" + date.getTime()
                + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得信息列表接口地址
     */
    public String getUrlInfo(String resourceid, String topId, String orderId, String time, String flag, int type, int page) {
        Date date = new Date();
        // type and page are ints and are joined as decimal text, so page 2 becomes &page=2 in the
        // URL.
        return config.infolistapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                + "&resourceid=" + resourceid + "&topid=" + topId + "&orderid=" + orderId
                + "&time=" + time + "&flag=" + flag
                + "&type=" + type + "&page=" + page + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    //首页栏目
    public String getIndexColumnUrlInfo(String resourceid, String topId, String orderId, String time, String flag, int type, int page) {
        Date date = new Date();
        // Uses the same infolistapi base as getUrlInfo, but after the common prefix it sends only
        // resourceid, type and page.
        return config.infolistapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                 + "&resourceid=" + resourceid
                 + "&type=" + type + "&page=" + page + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得新闻内容接口地址
     */
    public String getUrlContent(String titleId, String resourceid) {
        Date date = new Date();
        // Sends the same parameter set as getUrlKuContent; the two differ only in their base,
        // article here and kuarticle there.
        return config.article + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                + "&resourceid=" + resourceid + "&titleid=" + titleId
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得库文章内容接口地址
     */
    public String getUrlKuContent(String titleId, String resourceid) {
        Date date = new Date();
        // Library-article counterpart of getUrlContent, with identical keys built on the kuarticle
        // base.
        return config.kuarticle + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                + "&resourceid=" + resourceid + "&titleid=" + titleId
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获取频道列表
     */
    public String getChannleUrl() {
        Date date = new Date();
        // Has no request-specific keys: the URL is the common prefix followed by the timestamp and
        // token.
        return config.channelsapi + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得版本判断接口地址
     */
    public String getUpdateUrl() {
        Date date = new Date();
        // Has the same shape as getChannleUrl, built on the update base.
        return config.update + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得点赞接口地址
     */
    public String getPraiseUrl(String titleid, String resourceid, int type) {
        Date date = new Date();
        // type is an int added as text. getNumUrl sends the same keys to the praiseNum base.
        return config.praise + "?siteid=1" + "&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&titleid=" + titleid + "&resourceid=" + resourceid
                + "&type=" + type + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);

    }

    /**
     * 获得点赞数接口地址
     */
    public String getNumUrl(String titleid, String resourceid, int type) {
        Date date = new Date();
        // Sends the same parameters as getPraiseUrl; only the endpoint base differs.
        return config.praiseNum + "?siteid=1" + "&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&titleid=" + titleid + "&resourceid=" + resourceid +
                "&type=" + type + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得发表评论接口地址
     */
    public String getCommentUrl() {
        // Returns the base with no query string or token, so the caller supplies whatever else the
        // request carries.
        return config.comment;
    }

    /**
     * 获得评论列表接口地址
     */
    public String getCommentListUrl(String titleid, String resourceid, String commentid, String ctype, int type) {
        Date date = new Date();
        // The page key carries BaseConfig.LIST_COUNT, not a page number passed in by the caller.
        return config.commentList + "?siteid=1" + "&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&titleid=" + titleid
                + "&resourceid=" + resourceid + "&commentid=" + commentid + "&page=" + BaseConfig.LIST_COUNT
                + "&ctype=" + ctype + "&type=" + type + "&uniquecode="
                + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得消息列表接口地址
     */
    public String getMessageUrl(String sendtime, String flag, int type) {
        Date date = new Date();
        // As in the comment list, page is filled with BaseConfig.LIST_COUNT. sendtime, type and
        // flag are the values the caller passes.
        return config.pushlist + "?siteid=1" + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID + "&sendtime=" + sendtime
                + "&type=" + type + "&flag=" + flag + "&page=" + BaseConfig.LIST_COUNT +
                "&uniquecode=" +
                date.getTime() + "&tokenuuid=" +
                md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);


    }

    /**
     * 获得信息详情接口地址
     */
    public String getInfoDetailUrl(String titleid, String resourceid) {
        Date date = new Date();
        // Adds titleid and resourceid to the common prefix on the infodetail base.
        return config.infodetail
                + "?siteid=1"
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uuid=" + BaseConfig.UUID
                + "&titleid=" + titleid
                + "&resourceid=" + resourceid
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 获得搜索接口地址
     */
    public String getSearchInfoUrl(String resourceid, int page) {
        Date date = new Date();
        // Here the caller's page is sent as page and BaseConfig.LIST_COUNT goes under num. type is
        // fixed to BaseConfig.SEARCH_TYPE.
        return config.searchinfolist
                + "?siteid=1"
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uuid=" + BaseConfig.UUID
                + "&type=" + BaseConfig.SEARCH_TYPE
                + "&resourceid=" + resourceid
                + "&page=" + page
                + "&num=" + BaseConfig.LIST_COUNT
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /************************************ 用户相关 ***************************************/

    /**
     * 登陆接口
     */
    public String getUserLoginUrl() {
        // Returns a bare endpoint. getLogintUrl further down builds a separate login URL with its
        // own host and an encrypted password.
        return config.userlogin;
    }

    /**
     * 注册接口
     */
    public String getUserRegisterUrl() {
        return config.userregist;
    }

    /**
     * 更改密码接口
     */
    public String getUserUpdateUrl() {
        return config.userupdatepass;
    }

    /**
     * 手机获取验证码接口
     */
    public String getPhoneCode(String phonenum) {
        Date date = new Date();
        // Both verification-code builders share the sendcode base. This one sends phone, and
        // getMailCode sends loginid instead.
        return config.sendcode + "?siteid=1"
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uuid=" + BaseConfig.UUID
                + "&phone=" + phonenum
                + "&uniquecode=" + date.getTime()
                + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /**
     * 邮箱获取验证码接口
     */
    public String getMailCode(String loginid) {
        Date date = new Date();
        // Uses the same base and common keys as getPhoneCode, with loginid in place of phone.
        return config.sendcode + "?siteid=1"
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uuid=" + BaseConfig.UUID
                + "&loginid=" + loginid
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);

    }

    //分类接口
    public String getSubClassify(String flag) {
        Date date = new Date();
        // Has the common prefix plus flag on the subclassify base. getBookcates follows the same
        // pattern on bookcates.
        return config.subclassify + "?siteid=1" +
                "&clienttype=" + BaseConfig.CLIENTTYPE +
                "&version=3.6.1" +
                "&uuid=" + BaseConfig.UUID +
                "&flag=" + flag +
                "&uniquecode=" + date.getTime() +
                "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    //下载分类
    public String  getBookcates(String flag){
        Date date = new Date();
        // Has the same shape as getSubClassify; only the base differs.
        return config.bookcates + "?siteid=1" +
                "&clienttype=" + BaseConfig.CLIENTTYPE +
                "&version=3.6.1" +
                "&uuid=" + BaseConfig.UUID +
                "&flag=" + flag +
                "&uniquecode=" + date.getTime() +
                "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    //是否加入
    public String getMyCateslist(String loginid){
        Date date = new Date();
        // Sends loginid after the common prefix on the mycateslist base.
        return config.mycateslist + "?siteid=1" +
                "&clienttype=" + BaseConfig.CLIENTTYPE +
                "&version=3.6.1" +
                "&uuid=" + BaseConfig.UUID +
                "&loginid=" + loginid +
                "&uniquecode=" + date.getTime() +
                "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);

    }

    //添加 取消添加
    public String getMyaddcates(String resourceid,String loginid,int type){
        Date date = new Date();
        // type is an int added as text next to loginid and resourceid.
        return config.myaddcates + "?siteid=1" +
                "&clienttype=" + BaseConfig.CLIENTTYPE +
                "&version=3.6.1" +
                "&uuid=" + BaseConfig.UUID +
                "&loginid=" + loginid +
                "&resourceid=" + resourceid +
                "&type=" + type +
                "&uniquecode=" + date.getTime() +
                "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);

    }

    //卡片列表数据
    public String getCardInfo(String resourceid,String orderid,int type){
        Date date = new Date();
        // page carries BaseConfig.CARD_LIST_COUNT instead of the LIST_COUNT used by the list
        // builders above.
        return config.cardinfo
                + "?siteid=1"
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uuid=" + BaseConfig.UUID
                + "&resourceid=" + resourceid
                + "&orderid=" + orderid
                + "&type=" + type
                + "&page=" + BaseConfig.CARD_LIST_COUNT
                + "&uniquecode=" + date.getTime() + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    //意见箱 发表意见
    public String responseOpinion(){
        // Returns a bare endpoint with no query string or token.
        return config.opinionSubmit;
    }
    //意见箱 意见列表
    public String responseOpinionlist(String sendtime,int type,String loginname){
        return config.opinionList ;
    }

    /********************* 离线下载专用 *******************************/

    public String offlinedownload(String resourceid){
        Date date = new Date();
        // Has the common prefix plus resourceid, with uuid placed before clienttype.
        return config.offlinedownload
                + "?siteid=1"
                + "&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&resourceid=" + resourceid
                + "&uniquecode=" + date.getTime()+ "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    public String offlinelist(){
        Date date = new Date();
        // Carries only the common keys and the token.
        return config.offlinelist
                + "?siteid=1"
                +"&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&uniquecode=" + date.getTime()
                + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    public String offlinelistupdate(String resourceid,String ziptime){
        Date date = new Date();
        // Sends the resource id under the key resid, not resourceid. ziptime is passed through as
        // given.
        return config.offlineupdate
                + "?siteid=1"
                + "&uuid=" + BaseConfig.UUID
                + "&clienttype=" + BaseConfig.CLIENTTYPE
                + "&version=3.6.1"
                + "&resid=" + resourceid
                + "&ziptime=" + ziptime
                + "&uniquecode=" + date.getTime()
                + "&tokenuuid=" + md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID);
    }

    /************************ 电子书相关 ************************/
    /**
     * 电子书主页接口
     */
    public String getReaderShelfUrl(String cateId) {
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // Uses a StringBuilder and siteid 86 rather than 1. The other e-book and weather builders
        // use that same site id.
        sb.append(config.readershelf).append("?siteid=86")
                .append("&clienttype=").append(BaseConfig.CLIENTTYPE)
                .append("&uuid=").append(BaseConfig.UUID)
                .append("&version=3.6.1")
                .append("&parid=").append(cateId)
                .append("&uniquecode=").append(date.getTime())
                .append("&tokenuuid=").append(md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID));
        return sb.toString();
    }

    /**
     * 电子书详细信息接口
     */
    public String getReaderDetailUrl(String resourceId) {
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // Has the same structure as getReaderShelfUrl but sends resourceid where that method sends
        // parid.
        sb.append(config.readerdetail).append("?siteid=86")
                .append("&clienttype=").append(BaseConfig.CLIENTTYPE)
                .append("&uuid=").append(BaseConfig.UUID)
                .append("&version=3.6.1")
                .append("&resourceid=").append(resourceId)
                .append("&uniquecode=").append(date.getTime())
                .append("&tokenuuid=").append(md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID));
        return sb.toString();
    }

    //热词搜索
    public String getHotsearch(){
        // Returns a fixed address with size=10. It reads nothing from BaseConfig and adds no
        // common parameters or token.
        return "http://search.example/jrobot/search/plugin/wordranklist.do?size=10";
    }

    //登录接口，密码经 AES 加密后传递
    public String getLogintUrl(String username,String psw,String usertype){

        try {
            // Encrypts the password with AESUtil under LOGIN_AES_KEY. The cipher text is then
            // URL-encoded so it can sit inside the query string.
            String encrypted =  AESUtil.Encrypt(psw,LOGIN_AES_KEY);
            psw = URLEncoder.encode(encrypted);

        } catch (Exception e) {
            // On any failure the password parameter is sent empty instead of aborting, so a URL is
            // still returned. The stack trace is only printed.
            psw = "";
            e.printStackTrace();
        }
        // Taken once, so uniquecode and the md5 input use the same millisecond, as the shared Date
        // does in the other builders.
        long time = System.currentTimeMillis();
        // The username is URL-encoded here, while most other builders append their values
        // unencoded. siteid is the int 2, added as text.
        return "https://portal.example/jmp/interfaces/jisloginsecurity.do?loginname=" + URLEncoder.encode(username) + "&password=" + psw
                + "&usertype=" + usertype + "&siteid=" + 2 + "&clienttype=" + BaseConfig.CLIENTTYPE + "&version=3.6.1" + "&uuid=" + BaseConfig.UUID +
                "&uniquecode=" + time + "&tokenuuid=" + md5(time + TOKEN_SALT + BaseConfig.UUID);

    }

    /**
     * 天气信息
     */
    public String getWeatherInfoUrl(String resourceid, String citycode, String cityname) {
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // Adds resourceid, citycode and cityname after the common prefix. cityname is appended as
        // passed, so the caller must supply it ready for a URL.
        sb.append(config.weatherInfo).append("?siteid=86")
                .append("&uuid=").append(BaseConfig.UUID)
                .append("&clienttype=").append(BaseConfig.CLIENTTYPE)
                .append("&version=3.6.1")
                .append("&resourceid=").append(resourceid)
                .append("&citycode=").append(citycode)
                .append("&cityname=").append(cityname)
                .append("&uniquecode=").append(date.getTime())
                .append("&tokenuuid=").append(md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID));
        return sb.toString();
    }

    /**
     * 天气城市列表
     */
    public String getWeatherCityUrl(String resourceid) {
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // Has the same structure as getWeatherInfoUrl, on the weatherCity base and with resourceid
        // only.
        sb.append(config.weatherCity).append("?siteid=86")
                .append("&uuid=").append(BaseConfig.UUID)
                .append("&clienttype=").append(BaseConfig.CLIENTTYPE)
                .append("&version=3.6.1")
                .append("&resourceid=").append(resourceid)
                .append("&uniquecode=").append(date.getTime())
                .append("&tokenuuid=").append(md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID));
        return sb.toString();
    }

    // 新浪微博
    public String getMicroBlogSinaUrl(String resourceid, int nowpage) {
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // The keys siteId and clientType are written with capital letters here, while every other
        // builder writes siteid and clienttype. count takes LIST_COUNT and page takes the caller's
        // nowpage.
        sb.append(config.sinablog).append("?siteId=1")
                .append("&uuid=").append(BaseConfig.UUID)
                .append("&clientType=").append(BaseConfig.CLIENTTYPE)
                .append("&version=3.6.1")
                .append("&resourceid=").append(resourceid)
                .append("&count=").append(BaseConfig.LIST_COUNT)
                .append("&page=").append(nowpage)
                .append("&uniquecode=").append(date.getTime())
                .append("&tokenuuid=")
                .append(md5(date.getTime() + TOKEN_SALT + BaseConfig.UUID));
        return sb.toString();
    }

    /**
     * Hashes the UTF-8 bytes of string with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. Every tokenuuid in this class comes from here. A null string throws
     * NullPointerException at getBytes.
     */
    public String md5(final String string) {
        final byte[] hash;
        try {
            // Both checked exceptions are rethrown as RuntimeException, so the URL builders need
            // no throws clause. A runtime lacking MD5 or UTF-8 would make every token-bearing
            // builder fail.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // The capacity is two characters per digest byte, 32 for MD5's 16 bytes.
        final StringBuilder hex = new StringBuilder(hash.length * 2);
        for (final byte b : hash) {
            // toHexString drops leading zeros, so a byte below 0x10 gets an explicit 0 first. For
            // example, byte 0x0A gives 0a instead of a, which keeps every byte at exactly two
            // characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            // b & 0xFF turns the signed byte into 0 to 255, so byte -1 gives ff rather than
            // ffffffff.
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

}
