/*
 * Gathers shared values: numeric codes for users, clients, classes, badges, races and point cases,
 * and the string names under which cached data and settings are looked up. Per their own comments,
 * many of the strings are only prefixes or suffixes joined with ids, user types or area codes into
 * a full cache key, so changing one moves every entry keyed by it. Some names share one value: the
 * two _StudentNormalClassesId suffixes, the two all_levels keys, and point-case types READALOUD
 * and RACE, both 5, so each pair refers to the same entry or code. Every member is a static final
 * field.
 */
package com.zenvafen.api.constant;

/**
 * The int and String fields are compile-time constants that the compiler copies into each class
 * using them, so changing a value needs those classes rebuilt; the Integer fields are boxed
 * objects read at run time. Boxed values from -128 to 127, such as 0 and 1, come from the shared
 * Integer cache, but ADMINISTRATOR_AREA at 110000 falls outside it, so compare these fields with
 * equals rather than ==. Badge ids are grouped as medals 1 to 4 and cups 5 to 8, each cup id being
 * its medal id plus 4.
 */
public class Constant {

    // /*****************************通用******************************/
    /** 正常 */
    public final static Integer NORMAL_TRUE = 1;
    /** 无效 */
    public final static Integer NORMAL_FALSE = 0;

    // 用户类型：1学生,2老师,3管理员,4高中入班管理员学生,5高中入班管理员老师
    /** 用户类型:学生 */
    public static final int USERTYPE_STUDENT = 1;
    /** 用户类型:老师 */
    public static final int USERTYPE_TEACHER = 2;
    /** 用户类型:管理员 */
    public static final int USERTYPE_ADMINISTRATOR = 3;
    /** 用户类型:高中入班管理员学生 */
    public static final int USERTYPE_UNIVSTUDENT = 4;
    /** 用户类型:高中入班管理员老师 */
    public static final int USERTYPE_UNIVTEACHER = 5;

    // 普通管理员区域,用于admin登录时区分主管理员与普通管理员
    public static final Integer ADMINISTRATOR_AREA = 110000;

    // 用户状态：正常
    public final static Integer USERSTATUS_FALSE = 0;
    // 用户状态：删除
    public final static Integer USERSTATUS_TRUE = 1;

    // 用户来源：一般:0、业务录入:1
    /** 0:一般 */
    public final static Integer USERSOURCE_NET = 0;
    /** 1:业务录入 */
    public final static Integer USERSOURCE_BUSINESS = 1;

    /**
     * Client type codes run from 0, for a client not recognised, to 5; every value is distinct, so
     * a stored code names exactly one client type.
     */
    public final static Integer CLIENT_TYPE_UNKNOWN = 0;
    public final static Integer CLIENT_TYPE_PC = 1;
    public final static Integer CLIENT_TYPE_ANDRMOBILE = 2;
    public final static Integer CLIENT_TYPE_ANDRPAD = 3;
    public final static Integer CLIENT_TYPE_IOSMOBILE = 4;
    /**
     * Highest client code; a stored value above 5 matches none of these fields.
     */
    public final static Integer CLIENT_TYPE_IPAD = 5;

    // /***************************** 缓存 ******************************/
    // 缓存_版本相关属性
    public final static String CACHE_PROPERTIES = "edition_properties";
    // 缓存_学生前缀
    public final static String CACHE_STUDENT_EXTENSION = "_student";
    // 缓存_老师前缀
    public final static String CACHE_TEACHER_EXTENSION = "_teacher";
    // 缓存_学生ID前缀
    public final static String CACHE_STUDENTID_EXTENSION = "_studentId";
    // 缓存_学生所在班级前缀
    public final static String CACHE_STUDENTOWNCLASS_EXTENSION = "_StudentNormalClassesId";
    // 缓存_老师ID前缀
    public final static String CACHE_TEACHERID_EXTENSION = "_teacherId";
    // 区域前缀
    public final static String CACHE_AREA_EXTENSION = "_area";
    // 版本类型前缀
    public final static String CACHE_VERSIONTYPE_EXTENSION = "_versionType";
    // 版本明细前缀
    public final static String CACHE_VERSIONDETAIL_EXTENSION = "_versionDetail";
    // 班级缓存前缀(key:_classes_{id})
    public final static String CACHE_CLASSES_EXTENSION = "_classes";
    // 荣誉墙缓存前缀
    public final static String CACHE_USERHONOR_EXTENSION = "_userHonor";
    // 学校缓存前缀
    public final static String CACHE_SCHOOL_EXTENSION = "_school";
    // 用户当前班级缓存前缀
    public final static String CACHE_STUDENTIDNORMALCLASSESID = "_StudentNormalClassesId";
    // 用户当前班级缓存前缀(入班管理员高中学生)
    public final static String CACHE_UNIVSTUDENTIDNORMALCLASSESID = "_UnivStudentNormalClassesId";
    // 老师缓存前缀(入班管理员老师)
    public final static String CACHE_UNIVTEACHER_EXTENSION = "_Univteacher";
    // 老师ID缓存前缀(入班管理员老师)
    public final static String CACHE_UNIVTEACHERID_EXTENSION = "_UnivteacherId";
    // 班级缓存前缀(入班管理员班级)
    public final static String CACHE_UNIVCLASSES_EXTENSION = "_Univclasses";
    // 用户信息(高中)入班管理限定adcode的学生
    public final static String CACHE_UNIVSTUDENT_EXTENSION = "_univStudent";
    // 用户信息(高中)入班管理限定adcode的学生的ID列表
    public final static String CACHE_UNIVSTUDENTID_EXTENSION = "_univStudentId";

    // 缓存_全部考点
    public final static String CACHE_ALL_POINTCASES = "all_pointCases";
    // 缓存_全部Level
    public final static String CACHE_ALL_LEVELS = "all_levels";
    // 缓存_学生_是否录入课程前缀
    public final static String CACHE_LESSON_EXTENSION = "_lesson";

    // 缓存_ 班级_作业 key:pad_classownassign-班级ID
    public final static String CACHE_CLASSOWNASSIGN_CLASSESID = "pad_classownassign";
    // 缓存_ 班级_口语练习 key:pad_classownpractice-班级ID
    public final static String CACHE_CLASSOWNPRACTICE_CLASSESID = "pad_classownpractice";
    // 缓存_ 班级_作文 key:pad_classownessay-班级ID
    public final static String CACHE_CLASSOWNESSAY_CLASSESID = "pad_classownessay";
    // 缓存_ 班级_借考 key:pad_classownexam-班级ID
    public final static String CACHE_EXAMOWNASSIGN_CLASSESID = "pad_classownexam";
    // 缓存_ 班级_南通模拟考 key:pad_classownsouth-班级ID
    public final static String CACHE_SOUTHEXAMOWNASSIGN_CLASSESID = "pad_classownsouth";
    // 缓存_ 班级_学生信息
    public final static String CACHE_STUDENT_INFO = "_student_info";

    // 缓存:POINTCASETYPE前缀
    public static final String POINTCASETYPE_PRE = "pointCaseType_";
    // /** **************************排行榜缓存********************************** */
    // 超级英雄排行榜NET
    public final static String CACHE_SUPERHEROS_ALL = "SUPERHEROS_ALL";
    // 超级英雄排行榜GOODVOICE
    public final static String CACHE_SUPERHEROS_ALL_GOODVOICE = "SUPERHEROS_ALL_GOODVOICE";
    // 冲榜数排行榜总排行
    public final static String CACHE_SUPERHEROS_ALL_COUNT = "SUPERHEROS_ALL_COUNT";
    // 冲榜数排行榜总排行
    public final static String CACHE_SUPERHEROS_ALL_GOODVOICE_COUNT = "SUPERHEROS_ALL_GOODVOICE_COUNT";
    // 超级英雄班级排行榜综合榜(后缀)
    public final static String CACHE_SUPERHEROS_CLASS = "_SUPERHEROS";
    // 超级英雄班级排行榜黄金追随者榜(后缀)
    public final static String CACHE_SUPERHEROS_CLASS_GOLD = "_SUPERHEROS_GOLD";
    // 超级英雄班级排行榜最佳追随者榜(后缀)
    public final static String CACHE_SUPERHEROS_CLASS_BEFOLLOWER = "_SUPERHEROS_BEFOLLOWER";
    // 超级英雄班级排行榜优音评排行榜(后缀)
    public final static String CACHE_SUPERHEROS_CLASS_GOODVOICE = "_SUPERHEROS_GOODVOICE";
    // 超级英雄班级排行榜优音评排行榜(后缀)(月)
    public final static String CACHE_SUPERHEROS_CLASS_GOODVOICE_MONTH = "_SUPERHEROS_CLASS_GOODVOICE_MONTH";
    // 超级英雄班级排行榜优音评排行榜(后缀)(周)
    public final static String CACHE_SUPERHEROS_CLASS_GOODVOICE_WEEK = "_SUPERHEROS_CLASS_GOODVOICE_WEEK";
    // 成长记录上学年缓存
    public final static String CACHE_LASTYEAR_GROWTHRECORD = "_LASTYEAR_GROWTHRECORD_";
    // 班级信息录入 上次班级留言
    public final static String CACHE_CLASSMESSAGE_LAST = "_CLASSMESSAGE_LAST";
    // 班级信息录入 上次作业设置
    public final static String CACHE_ASSIGNMENT_LAST = "_ASSIGNMENT_LAST";
    // 班级信息录入 上次作业详情
    public final static String CACHE_ASSIGNDETAIL_LAST = "_ASSIGNDETAIL_LAST";
    // 班级信息录入 上次高中入班班级留言
    public final static String CACHE_UNIVCLASSMESSAGE_LAST = "_UNIVCLASSMESSAGE_LAST";
    // 班级信息录入 上次高中入班作业设置
    public final static String CACHE_UNIVASSIGNMENT_LAST = "_UNIVASSIGNMENT_LAST";
    // 班级信息录入 上次高中入班作业详情
    public final static String CACHE_UNIVASSIGNDETAIL_LAST = "_UNIVASSIGNDETAIL_LAST";
    // 最新系统消息缓存
    public final static String CACHE_SYSTEMMESSAGE = "SYSTEMMESSAGE";
    // 最新系统消息时间缓存
    public final static String CACHE_SYSTEMMESSAGE_DATE = "SYSTEMMESSAGE_DATE";
    // 用户链接开始缓存 CONNECTSTART_时间戳_推送ID
    public final static String CACHE_USER_CONNECTSTART = "CONNECTSTART";
    // 缓存_ 最新版本信息
    public final static String CACHE_LASTVERSION_EXTENSION = "_LASTVERSION";
    // 缓存_官网商品推荐
    public final static String CACHE_RECOMMEND_GOODS = "CACHE_RECOMMEND_GOODS";

    /**
     * The three race-type cache keys carry the same three scopes as the RACETYPE codes further
     * down, where network is 1, school is 2 and area is 3.
     */
    public final static String CACHE_RACETYPE_NET = "PAD_CACHE_RACETYPE_NET";
    /**
     * Area comes second here but its RACETYPE_AREA code is 3, so keys and codes cannot be paired
     * by listing order.
     */
    public final static String CACHE_RACETYPE_AREA = "PAD_CACHE_RACETYPE_AREA";
    /**
     * School scope key; its RACETYPE_SCHOOL code is 2.
     */
    public final static String CACHE_RACETYPE_SCHOOL = "PAD_CACHE_RACETYPE_SCHOOL";
    /**
     * mqtt推送,网校截止时间缓存key == CACHE_UNICRACERANK_{userType}_{ids}_{cacheArea} == CACHE_UNICRACERANK_1_1_110000
     */
    public final static String CACHE_UNICRACERANK = "CACHE_UNICRACERANK";

    /** 区域排行榜 Pc端 key == CACHE_RACERANK_1_110000 */
    public final static String CACHE_RACERANK = "CACHE_RACERANK";

    /** 区域排行榜 pc ==》 根据Id查询 Area:指定一个Id */
    public final static String CACHE_RACERANK_ONE = "CACHE_RACERANK_ONE";

    /** 地区复赛资格用户 movie端 推送资格 赛事id_用户id_用户类型 */
    public final static String CACHE_QUALIFICATION_RACE = "CACHE_QUALIFICATION_RACE";
    /** mqtt推送,校园圈评论的id集合 key=resourceId, value=评论id集合 */
    public final static String CACHE_COMMENTS = "CACHE_COMMENTS";
    // /**************************排行榜缓存 end********************************* */
    // /**************************云存储 start********************************* */
    // 云存储配置缓存
    public final static String CACHE_CLOUD_STORGE_TYPE = "CLOUD_STORGE_TYPE";
    /** 七牛--缓存开头 */
    public final static String CACHE_QINIU_ACCESS_KEY = "QINIU.ACCESS_KEY";
    /**
     * Names the cached entry holding this storage provider's secret key; the constant is only the
     * lookup name, and the dot after the provider prefix must match how the entry was stored.
     */
    public final static String CACHE_QINIU_SECRET_KEY = "QINIU.SECRET_KEY";
    /**
     * Bucket, URL and upload-URL names use an underscore after the provider prefix where the two
     * key names above use a dot, so build lookups from these constants rather than retyping the
     * names.
     */
    public final static String CACHE_QINIU_BUCKETNAME = "QINIU_BUCKETNAME";
    /**
     * Provider URL entry, read separately from the upload URL below.
     */
    public final static String CACHE_QINIU_URL = "QINIU_URL";
    /**
     * Upload address has its own entry, distinct from the QINIU_URL one above.
     */
    public final static String CACHE_QINIU_UPLOADURL = "QINIU_UPLOADURL";
    /** 七牛--缓存开头(结果) */
    public final static String CACHE_QINIU_RESULT_ACCESS_KEY = "QINIU_RESULT.ACCESS_KEY";
    /**
     * The result set repeats the access key, secret key and bucket under a QINIU_RESULT prefix, so
     * a second bucket can carry its own credentials.
     */
    public final static String CACHE_QINIU_RESULT_SECRET_KEY = "QINIU_RESULT.SECRET_KEY";
    /**
     * Here the bucket name takes a dot like its two siblings, unlike CACHE_QINIU_BUCKETNAME.
     */
    public final static String CACHE_QINIU_RESULT_BUCKETNAME = "QINIU_RESULT.BUCKETNAME";

    /** 阿里云 OSS--缓存开头 */
    public final static String CACHE_ALIOSS_ACCESS_KEY = "ALIOSS.ACCESS_KEY";
    /**
     * Same layout for the second storage provider: dotted names for the two keys, underscored
     * names for bucket and addresses; CACHE_CLOUD_STORGE_TYPE names the cached storage-type
     * setting.
     */
    public final static String CACHE_ALIOSS_SECRET_KEY = "ALIOSS.SECRET_KEY";
    /**
     * Bucket name for this provider, underscored like the other provider's.
     */
    public final static String CACHE_ALIOSS_BUCKETNAME = "ALIOSS_BUCKETNAME";
    public final static String CACHE_ALIOSS_URL = "ALIOSS_URL";
    /**
     * A CDN address entry that the other provider's set lacks.
     */
    public final static String CACHE_ALIOSS_CDNURL = "ALIOSS_CDNURL";
    // /**************************云存储 end********************************* */

    // 幼儿园
    public final static Integer CLASSLEVEL_PRESCHOOL = 1;
    // 小学
    public final static Integer CLASSLEVEL_ELEMENT_SCHOOL = 2;

    // 班级类型(1普通班级/2拼音班级)
    public static final Integer CLASSTYPE_NORMAL = 1;
    /**
     * Class type codes are boxed Integers 1 and 2, compared with equals like the other Integer
     * codes.
     */
    public static final Integer CLASSTYPE_GROUP = 2;

    // 班级作业类型
    public final static String ASSIGNTYPE_UNIT = "U";
    /**
     * Assignment types are one-letter strings, U, L and S; String equality is case-sensitive, so a
     * lowercase u matches none of them.
     */
    public final static String ASSIGNTYPE_LESSON = "L";
    public final static String ASSIGNTYPE_SELF = "S";

    // 通用语言周期
    public final static String STUDYCHECKTYPE_ASSIGNMENT = "assignment";
    /**
     * With STUDYCHECKTYPE_ASSIGNMENT these form four distinct lower-case words, so each stored
     * check type maps back to a single name.
     */
    public final static String STUDYCHECKTYPE_BOOK = "book";
    public final static String STUDYCHECKTYPE_UNIT = "unit";
    public final static String STUDYCHECKTYPE_LESSON = "lesson";
    // Level 缓存
    public final static String ALL_LEVELS = "all_levels";
    
    // 一核三心两翼
    // 常规徽章缓存:BADGECASETYPE前缀_(物品ID)
    public final static String BADGECASETYPE_PRE = "badgeCaseType_";
    // 勋章
    public static final int BADGECASETYPE_MEDAL = 1;
    // 奖杯
    public static final int BADGECASETYPE_CUP = 2;
    // 暂无
    public static final int BADGECASEID_NONEMEDAL = 1;
    // 铜牌
    public static final int BADGECASEID_BRONZEMEDAL = 2;
    // 银牌
    public static final int BADGECASEID_SILVERMEDAL= 3;
    // 金牌
    public static final int BADGECASEID_GOLDMEDAL = 4;
    // 暂无
    public static final int BADGECASEID_NONECUP = 5;
    // 铜牌
    public static final int BADGECASEID_BRONZECUP = 6;
    // 银牌
    public static final int BADGECASEID_SILVERCUP= 7;
    // 金牌
    public static final int BADGECASEID_GOLDCUP = 8;


    /** 比赛类型-全网 */
    public static final int RACETYPE_NET = 1;
    /** 比赛类型-校级 */
    public static final int RACETYPE_SCHOOL = 2;
    /** 比赛类型-区级 */
    public static final int RACETYPE_AREA = 3;
    // /******************************积分类型*****************************/
    /** 单词 */
    public static final int POINTCASETYPE_WORD = 1;
    /** 句子 */
    public static final int POINTCASETYPE_SENTENCE = 2;
    /** 全部单词掌握 */
    public static final int POINTCASETYPE_FULLWORD = 3;
    /** 全部句子掌握 */
    public static final int POINTCASETYPE_FULLSENTENCE = 4;
    /** 朗读 */
    public static final int POINTCASETYPE_READALOUD = 5;
    /** 跟读比赛 */
    public static final int POINTCASETYPE_RACE = 5;
    /** 背诵 */
    public static final int POINTCASETYPE_REMEMBER = 6;
    /** 跟读比赛 */
    public static final int POINTCASETYPE_REPEAT = 7;
    /** 角色扮演 */
    public static final int POINTCASETYPE_PLAYROLE = 8;
    /** 模拟考试 */
    public static final int POINTCASETYPE_SIMULATEEXAM = 9;

    // 首页排行榜 个人排行
    public static final int HOMEPAGERANK_COUNT = 100;

    /**
     * ENGINE_TYPE and ENGINE_TYPE_PCROOM are separate keys, so a PC-room setting is read apart
     * from the general engine setting.
     */
    public static final String ENGINE_TYPE = "ENGINE_TYPE";
    /**
     * Value equals its field name, as ENGINE_TYPE's does.
     */
    public static final String ENGINE_TYPE_PCROOM = "ENGINE_TYPE_PCROOM";

    // /********************************模拟考缓存******************************/
    /** 模拟考试缓存key: 前缀_模块类型_试卷模块ID_对应模块ID **/
    public static final String CACHE_SIMULATED_EXAM_NET = "SIMULATED_EXAM_NET";
    /** 听说模拟考试缓存key: 前缀_模块类型_试卷模块ID_对应模块ID **/
    public static final String CACHE_SIMULATED_HEAREXAM_NET = "SIMULATED_HEAREXAM_NET";
    // /********************************百度语音合成******************************/
    /** CLIENT_ID(原先的AK) */
    public static final String TTS_ACCESS_KEY = "BAIDU_VOICE.ACCESS_KEY";
    /** CLIENT_SECRET(原先的SK) */
    public static final String TTS_SECRET_KEY = "BAIDU_VOICE.SECRET_KEY";
    /** 百度语音合成鉴权URL */
    public static final String TTS_AUTH_URL = "BAIDU_VOICE.AUTHHOST";
    /** 语速（0~15） */
    public static final String TTS_SPEED = "BAIDU_VOICE.SPEED";
    /** 音调（0~15） */
    public static final String TTS_PITCH = "BAIDU_VOICE.PITCH";
    /** 音量（0~9） */
    public static final String TTS_VOLUME = "BAIDU_VOICE.VOLUME";
    /** 发音人（0-4） */
    public static final String TTS_PERSON = "BAIDU_VOICE.PERSON";
    /** 客户端类型：1：web端 */
    public static final String TTS_CLIENTTYPE = "BAIDU_VOICE.CLIENTTYPE";
    /** 语言, 设置为'zh'（中文） */
    public static final String TTS_LANGUAGE = "BAIDU_VOICE.LANGUAGE";
    /** 百度语音合成接口 */
    public static final String TTS_REQUEST_URL = "BAIDU_VOICE.REQUEST_URL";
    /** CUID */
    public static final String TTS_CUID = "BAIDU_VOICE.CUID";
    // /********************************百度语音合成 end******************************/

    // /********************************mqtt推送******************************/
    /** PAD当前版本号 **/
    public static final String CACHE_APP_VERSION = "APP_VERSION";

    /** 课内智能点评 */
    public static final String CACHE_LESSONREMARK = "SMART_REMARK";

    /**
     * Shares its CT_ prefix with CACHE_SOUTH_BOOKPAPER and CACHE_STUDY_STUDENT below.
     */
    public static final String CACHE_PROVINCE_CITY = "CT_PROVINCE_CITY";

    /** 南通模款卷 */
    public static final String CACHE_SOUTH_BOOKPAPER = "CT_SOUTH_BOOKPAPER";

    /**
     * Differs from CACHE_STUDENT_INFO's value, so the two keys never collide.
     */
    public static final String CACHE_STUDY_STUDENT = "CT_STUDY_STUDENT";
    
    /**
     * Unlike most full keys here, this value is lower case with underscores, so it must be used
     * exactly as written.
     */
    public static final String OVERDUESTUDYPLACEISUSING_CACHE_KEY = "overdue_studyplace_isusing"; // 幼儿园作业缓存学习机使用情况key
    
    // ABC等级单词缓存
    public static final String LEVELWORDS_ALL = "LEVELWORDS_ALL";
    // 音标相似度缓存
    public static final String CACHE_PHONETIC_COMPARE = "PHONETIC_COMPARE";

    /** 缓存_ 有效期 */
    public final static String CACHE_VALID_TIME = "_ValidTime";
}
