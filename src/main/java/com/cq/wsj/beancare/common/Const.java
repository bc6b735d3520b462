/*
 * Gathers fixed numbers, preference keys and storage paths shared across the app. Most are
 * compile-time constants, but the storage paths are computed from the external storage directory
 * when the class is first initialized and then never change.
 */
package com.cq.wsj.beancare.common;

import android.os.Environment;

import java.io.File;

public class Const {

    /*************************************************fields*******************************************************/

    // 常量
    public static final int TIMER_SECOND = 5000;                   // 计时器间隔
    public static final int DELAY_SECOND = 5000;                   // 延迟时间
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Preference keys: DeviceManager reads LOGIN_USER_PHONENUMBER to decide whether to persist the
     * selected device under CID, and stores the device list JSON under DEVICE_KEY.
     */
    public static final String LOGIN_USER_PHONENUMBER = "login_user_phoneNumber";
    public static final String LOGIN_USER_PASSWORD = "login_user_password";
    public static final String DEVICE_KEY = "device_key";
    public static final String CID = "cid";

    public static final int AUTHORCODE_TIME_INTERVAL = 120;             // 验证码时间间隔
    public static final int MAX_FRIENDSHIP_COUNT = 10;             // 最大关注数量
    public static final int MAX_CACHE_SYSMSG = 20;                 // 最大系统缓存消息条数
    public static final String CMD_EMERGENCY_LOCATION = "1-15:300";
    public static final int SEVENDAY_PKG_ID = 1;
    public static final int MONTH_PKG_ID = 2;

    //微信
    public static final String WX_APPID = "YOUR_WX_APPID";

    //支付宝
    public static final String ALIPAY_APPID = "YOUR_ALIPAY_APPID";
    public static final String SELLER_ID = "YOUR_SELLER_ID";  //商家支付宝账户


    // 常用常量定义
    public static final String PUBLIC_FILE_ROOT_DIRECTORY = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "ecare" + File.separator;               // 文件生成根目录
    /**
     * Appends with a forward slash while the root uses File.separator. The root already ends with
     * a separator, so the result is the root followed by images/, and TEMP_HEAD_PHOTO_PATH then
     * adds temp.jpg to it.
     */
    public static final String PUBLIC_IMAGE_DIRECTORY = Const.PUBLIC_FILE_ROOT_DIRECTORY +
            "images/";  // 公共图片生成目录
    public static final String TEMP_HEAD_PHOTO_PATH = Const.PUBLIC_IMAGE_DIRECTORY +
            "temp.jpg";        // 头像临时地址
    public static final String LOG_ERROR = "error";
    //电子围栏
    public static final int FENCE_MAX_COUNT = 2;                   // 电子围栏最大数量
    public static final String FENCE_DATA = "fence_data";          // 缓存电子围栏数据
    /**
     * Radius bounds and step: going from 500 to 2500 in steps of FENCE_RADIUS_INCREATEMENT 100
     * gives 21 choices, and DEFAULT_RADIUS sits at the lower bound.
     */
    public static final int FENCE_MIN_RADIUS = 500;                //电子围栏最小范围
    public static final int FENCE_MAX_RADIUS = 2500;               //电子围栏最大范围
    public static final int DEFAULT_RADIUS = 500;                  //电子围栏默认半径
    public static final int DEFAULT_ZOOM = 15;                     //地图默认缩放等级
    public static final int WHEEL_MAX_TEXT_SIZE = 26;              //滚动选择器最大字体高度
    public static final int WHEEL_MIN_TEXT_SIZE = 14;              //滚动选择器最小字体高度
    public static final int FENCE_RADIUS_INCREATEMENT = 100;        //电子围栏半径递增数
    public final static String GAODE_MAP = "com.autonavi.minimap";
    public final static String BAIDU_MAP = "com.baidu.BaiduMap";

}
