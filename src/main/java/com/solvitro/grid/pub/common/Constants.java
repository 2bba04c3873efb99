/*
 * Holds the constants the app looks up by name: SharedPreferences file names and keys for user
 * profile, server and push settings, integer codes for load results and load request kinds, and a
 * few other values. UserPhotoService opens the USER_SETTING_INFOS and SERVER_SETTING_INFOS
 * preference files and reads keys such as USER_IMGURL_INFOS and SERVER_SETTING_FWQSZ_IP from them.
 * Saved data is found by the string value, not the field name, so changing a value here leaves
 * entries already saved under the old string unreachable.
 */
package com.solvitro.grid.pub.common;

/**
 * 公共变量类
 */
public class Constants {

    public final static String VERSION = "version";    //版本key
    public final static String USERSET = "userset";    //用户登录key
    public final static String USERNAME = "username";
    public final static String PASSWORD = "password";
    /**
     * Load result codes. All LOAD_STATE_* and LOAD_TYPE_* numbers in this class are distinct, so a
     * single int can carry either a state or a request kind and still be told apart, for example
     * in a switch.
     */
    public final static int LOAD_STATE_SUCCESS = 1001;  //初始化成功
    public final static int LOAD_STATE_ERROR = 10103;   //各种结果都错误
    public final static int LOAD_STATE_VERSION_SUCCESS = 10115;  //新版本下载成功
    public final static int LOAD_STATE_IMAGE_ERROR = 10117;    //附件下载失败
    public final static int LOAD_STATE_IMAGE_SUCCESS = 10116;    //所有附件下载成功
    public final static int LOAD_STATE_IMAGE_SD_ERROR = 10118;      //sd卡不存在（无sd卡或者机内存储空间不足）
    public static final int LOAD_STATE_SOME_DATA = 10119;          //某些数据加载成功
    public static final int LOAD_STATE_RESULT_IMAGE_SUCCESS = 10124;
    public final static int LOAD_STATE_MEDIA_NO = 10110;
    public final static int LOAD_STATE_MEDIA_SUCCESS = 10112;
    public final static int LOAD_STATE_MEDIA_ERROR = 10111;
    //数据加载
    public final static int LOAD_STATE_LOAD_DEFAULT_OK = 10100;
    public final static int LOAD_STATE_UPDATE_OK = 10101;
    public final static int LOAD_STATE_LOAD_MORE_OK = 10102;
    public final static int LOAD_STATE_NO_MORE = 10107;
    //数据加载类型
    public final static int LOAD_TYPE_LOAD_DEFAULT = 10104;
    /**
     * Request kinds use the same 101xx range as the state codes, but each value here is one that
     * no state code uses.
     */
    public final static int LOAD_TYPE_UPDATE = 10105;
    public final static int LOAD_TYPE_LOAD_MORE = 10106;
    public final static int LOAD_STATE_SOME_IMAGE_ERROR = 10122;
    public final static int LOAD_STATE_SOME_DATA_ERROR = 10121;
    public final static int LOAD_STATE_SOME_IMAGE_SUCCESS = 10123;
    public final static int LOAD_STATE_SOME_NO_DATA = 10120;

    /**
     * A bare directory name with no path separator, so it must be joined to a root path, such as
     * SDCard's path, before it can be used.
     */
    public final static String MEDIA_ROOT_DIR = "xfet_inspect";                //媒体文件存储根目录
    public static final String DDPUSHSERVER_SETTING_INFOS = "DDPUSHSERVER_SETTING_INFOS";
    public static final String DDPUSHSERVER_SETTING_SERVERIP = "DDPUSHSERVER_SETTING_SERVERIP";
    public static final String DDPUSHSERVER_SETTING_SERVERPORT = "DDPUSHSERVER_SETTING_SERVERPORT";
    public static final String DDPUSHSERVER_SETTING_PUSHPORT = "DDPUSHSERVER_SETTING_PUSHPORT";
    public static final String DDPUSHSERVER_SETTING_APPID = "DDPUSHSERVER_SETTING_APPID";
    public static final String PDATYPE="11";
    public final static String NICKNAME = "NICKNAME";
    /**
     * Used as a SharedPreferences file name; getPhotoUrl opens it with mode 0 and reads
     * USER_IMGURL_INFOS and USER_WGZ_PHOTO from it.
     */
    public static final String USER_SETTING_INFOS = "USER_SETTING_INFOS";
    public static final String USER_ORGUID_INFOS = "USER_ORGUID_INFOS";
    public static final String USER_ORGNAME_INFOS = "USER_ORGNAME_INFOS";// 用户组织机构名称
    public static final String USER_WGNUM = "USER_WGNUM";// 网格成员编码
    public static final String USER_WG_CENTERPOSX = "USER_WG_CENTERPOSX";// 用户网格中心点经度
    public static final String USER_WG_CENTERPOSY = "USER_WG_CENTERPOSY";// 用户网格中心点纬度
    public static final String USER_WGNAME_INFOS = "USER_WGNAME_INFOS";// 用户网格名称
    public static final String USER_COMPANY_INFOS = "USER_COMPANY_INFOS";//用户组织机构
    public static final String USER_JOB_INFOS = "USER_JOB_INFOS";//用户职位
    public static final String USER_USERID_INFOS = "USER_USERID_INFOS";//用户ID
    public static final String USER_USERIDENTITY_INFOS = "USER_USERIDENTITY_INFOS";//用户身份证号
    public static final String USER_USERTYPE_INFOS = "USER_USERTYPE_INFOS";
    public static final String USER_ADMINID_INFOS = "USER_ADMINID_INFOS";//网格员ID
    public static final String USER_EMAIL_INFOS = "USER_EMAIL_INFOS";// 用户邮箱
    public static final String USER_ADDRESS_INFOS = "USER_ADDRESS_INFOS";// 用户住址
    public static final String USER_POSTCODE_INFOS = "USER_POSTCODE_INFOS";// 用户邮编
    public static final String USER_SEX_INFOS = "USER_SEX_INFOS";// 性别
    public static final String USER_QQNUM_INFOS = "USER_QQNUM_INFOS";//qq
    public static final String USER_TRAFFICSUBSIDY_INFOS = "USER_TRAFFICSUBSIDY_INFOS";//交通补贴
    public static final String USER_PHONE_INFOS = "USER_PHONE_INFOS";// 电话
    public static final String USER_CELLPHONE_INFOS = "USER_CELLPHONE_INFOS";//手机
    public static final String USER_IMGURL_INFOS = "USER_IMGURL_INFOS";//照片
    public static final String USER_EDUCATION_INFOS = "USER_EDUCATION_INFOS";//教育程度
    public static final String USER_PROFESSION_INFOS = "USER_PROFESSION_INFOS";// 用户工种
    public static final String USER_STATUS = "USER_STATUS";
    public static final String USER_GANBU = "USER_GANBU";
    public static final String USER_HEIGHT_INFOS = "USER_HEIGHT_INFOS";// 用户身高
    public static final String USER_JOBTYPE_INFOS = "USER_JOBTYPE_INFOS";//用户职位类型
    public static final String USER_WGZALPAY_INFOS = "USER_WGZALPAY_INFOS";
    public static final String USER_WGZBANKCARD_INFOS = "USER_WGZBANKCARD_INFOS";
    public static final String USER_WGZWECHAT_INFOS = "USER_WGZWECHAT_INFOS";
    public static final String USER_WGZPHONE_INFOS = "USER_WGZPHONE_INFOS";
    public static final String USER_WGZNAME_INFOS = "USER_WGZNAME_INFOS";
    public static final String USER_WGZID_INFOS = "USER_WGZID_INFOS";
    /**
     * getPhotoUrl reads this key instead of USER_IMGURL_INFOS when its type argument is wgz.
     */
    public static final String USER_WGZ_PHOTO = "USER_WGZ_PHOTO";
    public static final String USER_CARDTYPE_INFOS = "USER_CARDTYPE_INFOS";// 用户证件类型
    public static final String USER_CARDNUM_INFOS = "USER_CARDNUM_INFOS"; // 用户证件号
    public static final String USER_POLITCSTATUS_INFOS = "USER_POLITCSTATUS_INFOS";// 用户政治面貌
    public static final String USER_TEAMID_INFOS = "USER_TEAMID_INFOS";
    public static final String USER_OCCUPATIONTIME_INFOS = "USER_OCCUPATIONTIME_INFOS";//工作时间
    public static final String USER_SERVICEEXPRIENCE_INFOS = "USER_SERVICEEXPRIENCE_INFOS";//工作经验
    public static final String USER_SPECIALITY_INFOS = "USER_SPECIALITY_INFOS";// 用户特长
    public static final String USER_PROMOCODE_INFOS = "USER_PROMOCODE_INFOS";
    public static final String USER_ORGTYPE_INFOS = "USER_ORGTYPE_INFOS";
    public static final String TASK_TASKNUM = "TASK_TASKNUM";
    public static final String SBCX_REMEMBER = "SBCX_REMEMBER";// 上报查询-记住隐藏真实姓名
    public static final String SBCX_ID_CARD = "SBCX_ID_CARD";// 上报查询-记住隐藏身份证
    public static final String SBCX_PHONE = "SBCX_PHONE";// 上报查询-记住隐藏手机号
    /**
     * SharedPreferences file name for server settings; getPhotoUrl reads the FWQSZ_IP and
     * FWQSZ_PORT keys below from it with MODE_PRIVATE.
     */
    public static final String SERVER_SETTING_INFOS = "SERVER_SETTING_INFOS";

    /**
     * getPhotoUrl treats an empty value as unset and uses the serverip string resource in its
     * place.
     */
    public static final String SERVER_SETTING_FWQSZ_IP = "SERVER_SETTING_FWQSZ_IP";
    /**
     * Read with getInt, so this entry must be stored as an int; getPhotoUrl treats 0 as unset and
     * parses the serviceport string resource instead.
     */
    public static final String SERVER_SETTING_FWQSZ_PORT = "SERVER_SETTING_FWQSZ_PORT";
    public static final String SERVER_SETTING_FWQSZ_SOCKETIP = "SERVER_SETTING_FWQSZ_SOCKETIP";
    public static final String SERVER_SETTING_FWQSZ_SOCKETPORT = "SERVER_SETTING_FWQSZ_SOCKETPORT";
    public static final String SERVER_SETTING_FWQSZ_SOCKETVIEWPORT = "SERVER_SETTING_FWQSZ_SOCKETVIEWPORT";
    public static final String maptype = "maptype";
    public static final String maptype_justlook = "justlook";
    public static final String ENDTIME = "endTime";
    public static final String STARTTIME = "startTime";
    public static final String LOAD_STATE = "load_state";
    //问卷采集中日常调查问题的类型：1.文本类型、2.图片类型
    public static final int DAYTOPIC_OPTION_TYPE_TXT = 1;  //文本类型
    public static final int DAYTOPIC_OPTION_TYPE_IMG = 2;  //图片类型
    //时间间隔300毫秒
    public final static int time_small = 300;


}
