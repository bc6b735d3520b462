/*
 * Holds the URL strings the app calls. Each is a compile-time constant built by joining one of two
 * base roots with a path. Paths under SERVICE_ROOT1 use an api/ resource style, while those under
 * SERVICE_ROOT use .action names or plain method names, and several of those already carry a query
 * string. Because every value is a constant expression, javac inlines it into the classes that
 * read it, so a changed root or path takes effect only after those callers are recompiled.
 */
package com.cq.wsj.beancare.common;

public class Action {

    /**
     * Base for the .action endpoints and the payment and package endpoints below; it ends with a
     * slash, so each path is appended without one.
     */
    public static final String SERVICE_ROOT = "https://ecare.vendor.example/ecare/";
    /**
     * Base for the api/ endpoints; like the other root it ends with a slash.
     */
    public static final String SERVICE_ROOT1 = "https://api.vendor.example/";

    public static final String DEVICE_TOKEN = SERVICE_ROOT1 + "token";//获取设备token
    public static final String DEVICE_PARAMS_SETTING = SERVICE_ROOT1 + "api/Devices/Phone";//设置设备参数
    public static final String GET_DEVICE = SERVICE_ROOT1 + "api/Devices/Info"; //查询设备
    public static final String DEVICE_EXIST = SERVICE_ROOT1 + "api/Devices/Exist"; //设备是否存在
    /**
     * Resolves to the same string as GET_DEVICE, so a query and an update differ only in how the
     * caller sends the request.
     */
    public static final String UPDATE_DEVICE = SERVICE_ROOT1 + "api/Devices/Info";//修改设备
    public static final String PHOTO_UPLOAD = SERVICE_ROOT1 + "api/Devices/Photo";//设备头像
    public static final String TCPCMDS = SERVICE_ROOT1 + "api/Tcpcmds";//写入命令
    public final static String FENCE_ADD = SERVICE_ROOT1 + "api/Fances";//电子围栏
    public static final String PARAMS = SERVICE_ROOT1 + "api/Params/GetByPName";//固定参数
    public static final String GET_GPS = SERVICE_ROOT1 + "api/Point/GoogleToGps";//谷歌转GPS
    /**
     * Same URL as REGUSER further down; either name reaches one endpoint.
     */
    public static final String BD_REGIST = SERVICE_ROOT1 + "api/RegUser";//注册北斗星

    /***********************************************定位模块********************************************************/

    public static final String POINT = SERVICE_ROOT1 + "api/Point/Last";          //设备当前定位
    public static final String POINT_HISTORY = SERVICE_ROOT1 + "api/Point/Trail";//设备的历史定位
    public final static String POWER = SERVICE_ROOT1 + "api/Devices/Power";        //设备电量操作接口
    public final static String STEP_NUMBERS = SERVICE_ROOT1 + "api/EquRun";        //步数接口

    public final static String ALERT = SERVICE_ROOT1 + "api/Alert";                 //报警查询接口

    /*****************************************注册登录模块*****************************************/
    public final static String REGUSER = SERVICE_ROOT1 + "api/RegUser";                 //注册

    /***********************************************配置模块********************************************************/

    public static final String APK_ACTION = SERVICE_ROOT + "apk_getLastVersion.action";   //获取最新版本

    public static final String REGIST = SERVICE_ROOT + "app_regist.action";                // 注册
    public static final String GET_VERIFICATION = SERVICE_ROOT + "app_getVerificationCodeBeiAn.action";         // 获取验证码
    public static final String LOGIN = SERVICE_ROOT + "app_login.action";                                            // 登录
    public static final String GET_LOGIN_TIME = SERVICE_ROOT + "user_getLoginTime.action";                        // 获取上次登录时间
    public static final String MANAGE_ATTENTION = SERVICE_ROOT + "app_concernUserManage.action";       // 管理关注用户
    public static final String CONCERN_DEVICE_MANAGE = SERVICE_ROOT + "app_concernDeviceManage.action";// 管理关注设备
    public static final String PASSWORD_MANAGE = SERVICE_ROOT + "app_passwordManage.action";                       // 密码管理
    public static final String USER_MANAGE = SERVICE_ROOT + "app_userInfoManage.action";                               // 用户管理
    public static final String GET_DEVICES = SERVICE_ROOT + "app_getDevicesByDeviceId.action";                        // 获取设备信息
    /**
     * Already carries a query string, so extra parameters must be appended with an ampersand
     * rather than a second question mark; the same holds for GET_PACKAGE_INFO, CHANGE_PACKAGE,
     * GET_PACKAGE_ORDERINFO and GET_TOKEN.
     */
    public static final String GET_CONSUME_RECORD = SERVICE_ROOT + "GetConsumeRecord?app_id=YOUR_APP_ID";                    // 获取消费记录
    public static final String GET_DEVICE_IDLIST = SERVICE_ROOT + "GetDeviceID";                                  // 获取设备ID列表
    public static final String RECHARGE = SERVICE_ROOT + "Recharge";                                                  // 充值
    public static final String GET_PACKAGE_INFO = SERVICE_ROOT + "GetPackageInfo?app_id=YOUR_APP_ID";                        // 获取套餐信息
    public static final String BUY_PACKAGE = SERVICE_ROOT + "BuyPackage";                                               // 购买套餐
    public static final String BUY_FREEPACKAGE = SERVICE_ROOT + "BuyFreePackage";                                       // 购买试用套餐
    public static final String CHANGE_PACKAGE = SERVICE_ROOT + "ChangePackage?app_id=YOUR_APP_ID";                          // 变更套餐
    public static final String GET_PACKAGE_ORDERINFO = SERVICE_ROOT + "GetPackageOrderInfo?app_id=YOUR_APP_ID";               // 查询订单信息
    /**
     * Built from its own absolute address rather than either root, so changing the roots leaves
     * this endpoint unchanged.
     */
    public static final String GET_UNIONPAY = "http://192.168.1.130:8080/com.fountain.manager/Form_6_2_FrontConsume";    // 银联支付
    public static final String GET_PAYSIGN = SERVICE_ROOT + "GetPaySign";                                         // 获取支付签名
    public static final String GET_PREPAY_INFO = SERVICE_ROOT + "GetPrepayInfo";                                    // 获取微信预支付信息
    public static final String DEVICE_LOCATION = SERVICE_ROOT + "app_getDeviceLocation.action";              // 设备当前定位

    public static final String DEVICE_HISTORY_LOCATION = SERVICE_ROOT + "app_getHistoryDeviceLocation.action";// 设备历史定位
    public static final String SYSTEM_MESSAGE = SERVICE_ROOT + "app_systemMessageManage.action";                    // 系统消息

    public static final String BINDING_DEVICE = SERVICE_ROOT + "app_bindDeviceBeiAn.action";                        // 绑定设备
    public static final String UNBINDING_DEVICE = SERVICE_ROOT + "app_unbindDeviceBeiAn.action";            // 解除绑定设备
    /**
     * Joined from three literals into one constant, with its query parameters fixed in the string
     * rather than added at request time.
     */
    public static final String GET_TOKEN = SERVICE_ROOT + "GetAccessToken?app_id=YOUR_APP_ID" +
            "&&random=1122334455667788" +
            "&&secret_key=YOUR_SECRET_KEY";//获取用户token
    /**
     * Has no query string of its own; DeviceManager.initConcernMap appends one that starts with a
     * question mark and carries the device id and the user token.
     */
    public static final String GET_USER_LIST = SERVICE_ROOT + "GetUserList";         //获取关注列表
}
