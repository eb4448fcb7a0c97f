/*
 * Holds the server's base addresses and the relative paths of its request endpoints as string
 * constants, with no logic. Each base ends in a slash and each path has none, so joining a base
 * and a path with plain concatenation gives one full endpoint address.
 */
package com.dorravik.wemap_20151103.tools;

public class Server {
    /**
     * URL and TEST_URL end in an android path segment. TEST_URL_TEXT and BASE_URL end in an ios
     * segment and hold the same value, so changing one does not change the other.
     */
    public static final String URL = "http://app.service.example/android/";
    public static final String TEST_URL = "http://203.0.113.20:8899/android/";
    public static final String TEST_URL_TEXT = "http://203.0.113.10:8899/ios/";
    public static final String BASE_URL = "http://203.0.113.10:8899/ios/";
    /**
     * Every endpoint path is a sequence number followed by /s1. The numbers run from 1 to 41 with
     * no gaps or repeats, so a new endpoint needs a new number.
     */
    public static final String REGISTER_URL = "1/s1";
    public static final String LOGIN_URL = "2/s1";
    public static final String DEVICE_DETAIL_URL = "3/s1";
    public static final String DEVICE_LIST_URL = "4/s1";
    public static final String DEVICE_ADD_URL = "5/s1";
    public static final String DEVICE_DEL_URL = "6/s1";
    public static final String DEVICE_CONTROL_URL = "7/s1";// 设置设备状态
    public static final String DEVICE_COMMAND_RUN_URL = "8/s1";// 执行设备命令
    public static final String MESSAGE_LIST_URL = "9/s1";// 聊天消息列表
    public static final String SOS_NUM_URL = "10/s1";// 设置设备sos号码
    public static final String FENCE_LIST_URL = "11/s1";// 获取电子围栏
    public static final String FENCE_OPER_URL = "12/s1";// 添加,编辑和删除电子围栏
    public static final String FENCE_STATE_OPER_URL = "13/s1";// 修改电子围栏状态
    public static final String TRACK_QUERY_URL = "14/s1";// 历史轨迹
    public static final String VERSION_UPDATE_URL = "15/s1";// 版本升级
    public static final String HEALTHY_URL = "16/s1";// 查询指定儿童的心率和睡眠数据
    /**
     * This path differs from MESSAGE_LIST_URL even though both carry the same note.
     */
    public static final String VOICE_LIST_URL = "17/s1";// 聊天消息列表
    public static final String VOICE_SEND_URL = "18/s1";// 发送聊天消息
    public static final String CLOCK_LIST_URL = "19/s1";// 闹钟列表
    public static final String CLOCK_OPTION_URL = "20/s1";// 闹钟增删改
    public static final String MODIFY_PWD_URL = "21/s1";//修改密码
    public static final String MODIFY_USER_INFO_URL = "22/s1";
    public static final String MODIFY_DEVICE_INFO_URL = "23/s1";
    public static final String MODIFY_UPLOAD_DEVICE_AVATAR_URL = "24/s1";//手表上传头像
    public static final String MODIFY_UPLOAD_APP_AVATAR_URL = "25/s1";//APP上传头像
    public static final String MODIFY_APP_FORGET_PASSWORD_URL = "26/s1";//APP忘记密码
    public static final String MODIFY_REQUEST_MAP_AROUND_THE_TRAINING_INSTITUTIONS_URL = "27/s1";//指定经纬度附近的的教育机构
    public static final String MODIFY_EDUCATION_LIST_URL = "28/s1";//请求查询某个位置附近的教育机构
    public static final String MODIFY_EDUCATIONAL_INSTITUTIONS_URL = "29/s1";//请求查询某个类型的附近教育机构
    public static final String MODIFY_REQUEST_ORGANIZATION_TYPE_URL = "30/s1";//请求增删改查教育机构类型
    public static final String FACULTY_URL = "31/s1";//请求教育机构中的老师信息
    public static final String VIDEO_URL = "32/s1";//上传视频(拍照)
    public static final String FREE_EXPERIENCE = "33/s1";//首页的免费体验
    public static final String WEIXINSIGNIN = "34/s1";//首页的签到
    public static final String INCOMEAMOUNT = "35/s1";//个人中心的收入金额
    public static final String TURNINTOCALLS = "36/s1";//一键呼救
    public static final String PUSH = "37/s1";//消息的推送
    public static final String WEIXINRECHARGERECHARGE = "38/s1";//充值金额
    public static final String NEWSTIME = "39/s1";//客户端消息的更新时间,分页的时间
    
    
    /**
     * The two binding steps use paths 40 and 41 as separate requests.
     */
    public static final String BINDTHEDEVICEFIRSTSTEP = "40/s1";//绑定设备的第一步
    public static final String BINDTHEDEVICESTEP = "41/s1";//绑定设备的第二步
    
    
}
