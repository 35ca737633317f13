/*
 * Holds the client's server endpoints as string constants, each built once at class load by
 * appending a path to HOST, plus the chat host and port and three post-type codes. HOST takes its
 * host from the qx.host system property, falls back to a fixed address, and always uses HTTPS on
 * port 9595. Every field is a static final computed when the class loads, so the property must be
 * set before Config is first touched; later changes have no effect.
 */
package com.lanletix.qianxun.utility;

public class Config {

    /**
     * Ends in a slash, so paths appended to it need no leading one. For example, with qx.host set
     * to h, HOST is the https scheme, then h, then :9595 and a trailing slash.
     */
    public static final String HOST = "https://" + System.getProperty("qx.host", "203.0.113.10") + ":9595/";

    public static final String SENDSMS = HOST + "ncifang/qianxun/sendSMS.do";

    public static final String REGISTER = HOST + "api/memberRegister.do";

    public static final String SMS = HOST + "api/sms.do";

    public static final String UPLOAD_URL = HOST + "m/uploadFile.do";

    public static final String EDIT_PERSONAL = HOST + "api/personalDataEdit.do";

    public static final String HOME_VIDEO = HOST + "/api/homePageVideo.do";

    public static final String WEALTH = HOST + "api/cashAccount.do";

    /**
     * Already carries the query parameter type=1, so anything a caller appends has to start with
     * an ampersand rather than a question mark.
     */
    public static final String VERSION = HOST + "api/appVersion.do?type=1";

    /**
     * Ends in .htm rather than the .do used by the other endpoints.
     */
    public static final String CALLBACK_ALIPAY = HOST + "api/alipayNotify.htm";

    //充值订单获取
    public static final String GET_ORDER_NUM = HOST + "api/getOrderNum.do";

    //提现
    public static final String CASH = HOST + "/api/memberWithdrawals.do";

    //充值记录
    public static final String RECHARGE_RECORD = HOST + "/api/cashAccountRecord.do";

    //提现记录
    public static final String CASH_RECORD = HOST + "/api/cashAccountWiRecord.do";

    //我收到的
    public static final String MYGIFT = HOST + "api/myGift.do";

    //广告列表
    public static final String ADS_LIST = HOST + "api/memberAdBrowse.do";
    public static final String ADS_INFO = HOST + "api/adInfo.do";

    /**
     * Ends with an empty videoAddress query parameter; a caller completes the URL by appending the
     * address text directly.
     */
    public static final String SHARED = HOST + "api/videoShare.do?videoAddress=";

    //赠送礼品
    public static final String GIFT_HANDSEL = HOST + "api/giveGift.do";

    //用户广告
    public static final String POST_ADS = HOST + "api/memberAdRelease.do";
    public static final String GET_ADS = HOST + "api/myReleaseAdInformation.do";

    //用户游戏
    public static final String POST_GAME = HOST + "api/gameGuessRelease.do";
    public static final String MY_POST_GAMES = HOST + "api/myReleaseGameGuess.do";
    public static final String GAMES_ANSWER = HOST + "api/gameGuessAnswer.do";


    //手机游戏列表
    public static final String GAME_LIST = HOST + "api/gameGuessList.do";

    public static final String POST_VIDEO = HOST + "api/releaseVideo.do";

    public static final String MY_POST_VIDEO = HOST + "/api/myReleaseVideo.do";

    public static final String POST_COMMENT = HOST + "api/videoContent.do";

    public static final String POST_LIKE = HOST + "api/videoLike.do";

    /**
     * Reads the same qx.host property as HOST but keeps only the bare host, with no scheme, port
     * or path. It is paired with IM_PORT, not with the HTTPS port 9595.
     */
    public static final String IM_HOST = System.getProperty("qx.host", "203.0.113.10");

    public static final int IM_PORT = 5222;

    /**
     * A fixed literal that does not follow qx.host, so overriding the property changes IM_HOST but
     * not this value.
     */
    public static final String IM_SERVICE_NAME = "203.0.113.10";

    //重置密码
    public static final String SET_PASSWORD = HOST + "api/forgetPasswd.do";

    public static final String CHECK_NEW_SYSTEM_MESSAGE = HOST + "api/newMessageRecipient.do";
    public static final String GET_SYSTEM_MESSAGE = HOST + "api/listMessage.do";

    public static final String VIDEO_LIKE_COMMENT = HOST + "api/videoLikeAndContent.do";

    public static final String GET_MY_ADS = HOST + "api/myReleaseAdInfo.do";
    public static final String GET_MY_COMMENT = HOST + "api/listvideocomment.do";
    public static final String GET_MY_LIKE = HOST + "api/listvideolike.do";

    //排行榜
    public static final String LEADER_BOARD = HOST + "api/rankList.do";
    //首页广告列表
    public static final String ADS = HOST + "api/adList.do";

    public static final String ADS_GET_GOLD_COIN = HOST + "/api/getGold.do";

    //搜索用户
    public static final String SEARCH_USER = HOST + "api/searchMember.do";

    public static final String MY_POST_ADS = HOST + "api/myReleaseAd.do";

    public static final String MY_POST_DELETE = HOST + "/api/myReleaseDelete.do";


    public static final String GAME_DETAIL = HOST + "api/gameGuessInfo.do";

    public static final String GAMES_RECORD = HOST + "api/gameGuessRecord.do";

    public static final String SHOP = HOST + "api/giftCity.do";

    public static final String GIFT_EXCHANGE = HOST + "api/giftToGold.do";

    public static final String GIFT_BUY = HOST + "api/giftBuy.do";

    public static final String FAVORITE = HOST + "/api/collectsave.do";

    public static final String FAVORITE_DELETE = HOST + "/api/collectdel.do";

    public static final String FAVORITE_LIST = HOST + "api/collectgetall.do";

    //我的发布，删除
    public static final int POST_DELETE_TYPE_VIDEO = 1;
    public static final int POST_DELETE_TYPE_ADS = 2;
    public static final int POST_DELETE_TYPE_GAME = 3;


}
