/*
 * Defines the string prefixes that cache keys are built from. The cache DAOs shown append an
 * underscore and their own parts, such as an id or a page's limit and offset. Most prefixes start
 * with PAD_, but the dubbing and ranking ones do not. Several values begin with the full text of
 * another, so any lookup or deletion that matches keys by prefix reaches more than one group.
 */
package com._3e.cache;

public class _3ECacheContants {
	// 缓存KEY前缀
    public static final String CACHE_PREFIX_APPINFO = "PAD_APPINFO";
    /**
     * This value begins with the full text of CACHE_PREFIX_APPINFO, so a prefix match on
     * PAD_APPINFO also covers these keys.
     */
    public static final String CACHE_PREFIX_APPBLACKWHITE = "PAD_APPINFOAPPBLACKWHITE";
    public static final String CACHE_PREFIX_USERHONOR = "PAD_USERHONOR";
    public static final String CACHE_PREFIX_MYLESSONS = "PAD_MYLESSONS";
    public static final String CACHE_PREFIX_BOOKBYLESSONID = "PAD_BOOKBYLESSONID";
    public static final String CACHE_PREFIX_BOOKBYBOOKID = "PAD_BOOKBYBOOKID";
    public static final String CACHE_PREFIX_UNITBYLESSONID = "PAD_UNITBYLESSONID";
    public static final String CACHE_PREFIX_LESSONBYLESSONID = "PAD_LESSONBYLESSONID";
    public static final String CACHE_PREFIX_MATERIALIDBYID = "PAD_MATERIALIDBYID";
    public static final String CACHE_PREFIX_VBASEUSER_LOGINNO = "PAD_VBASEUSER_LOGINNO";
    public static final String CACHE_PREFIX_VBASEUSER_UID = "PAD_VBASEUSER_UID";
    public static final String CACHE_PREFIX_VBASEUSER_SCHOOL = "PAD_VBASEUSER_SCHOOL";
    public static final String CACHE_PREFIX_CLASSMESS = "PAD_CLASSMESS";
    public static final String CACHE_PREFIX_CLASSGOODVOICE = "PAD_CLASSGOODVOICE";
    /**
     * AssignCacheDaoImpl builds assignment keys as this prefix, an underscore and the assignment
     * id, and deletes that key after a successful save.
     */
    public static final String CACHE_PREFIX_ASSIGNMENT = "PAD_ASSIGNMENT";
    public static final String CACHE_PREFIX_XKW_ASSIGNMENT = "PAD_XKW_ASSIGNMENT";
    /**
     * Used for cached Assigndetail lists. A prefix match on it also reaches keys under
     * CACHE_PREFIX_ASSIGNMENTDETAIL_NUMBER.
     */
    public static final String CACHE_PREFIX_ASSIGNMENTDETAIL = "PAD_ASSIGNMENTDETAIL";
    /**
     * Entries under this prefix hold a JSON string rather than a list object, so readers must
     * parse them.
     */
    public static final String CACHE_PREFIX_ASSIGNMENTDETAIL_NUMBER = "PAD_ASSIGNMENTDETAIL_NUMBER";
    public static final String CACHE_PREFIX_XKW_ASSIGNMENTDETAIL = "PAD_XKW_ASSIGNMENTDETAIL";
    /**
     * The value starts with the text of CACHE_PREFIX_XKW_ASSIGNMENTDETAIL, so a prefix match on
     * that constant covers these keys too.
     */
    public static final String CACHE_PREFIX_XKW_ASSIGNMENTBOOK = "PAD_XKW_ASSIGNMENTDETAIL_BOOK";
    public static final String CACHE_PREFIX_CLASSASSIGNCOMM = "PAD_CLASSASSIGNCOMM";
    public static final String CACHE_PREFIX_SYSTEMMESS = "PAD_SYSTEMMESS";
    public static final String CACHE_PREFIX_AREA = "PAD_AREA";
    public static final String CACHE_PREFIX_MSGMASTER = "PAD_MSGMASTER";
    public static final String CACHE_PREFIX_BADCASETYPEBYSCORE = "PAD_BADCASETYPEBYSCORE";
    public static final String CACHE_PREFIX_POINTCASEBYCASETYPE = "PAD_POINTCASEBYCASETYPE";
    /**
     * Starts with the text of CACHE_PREFIX_POINTCASEBYCASETYPE, so keys of both constants share a
     * common prefix.
     */
    public static final String CACHE_PREFIX_POINTCASEBYCASETYPEANDSCORE = "PAD_POINTCASEBYCASETYPEANDSCORE";
    public static final String CACHE_PREFIX_PHONETICBYTYPE = "PAD_PHONETICBYTYPE";
    public static final String CACHE_PREFIX_SCHOOLBYCLASSID = "PAD_SCHOOLBYCLASSID";
    public static final String CACHE_PREFIX_SCHOOL = "PAD_SCHOOL";
    /**
     * PAD_SCHOOL is a leading part of this value and of CACHE_PREFIX_SCHOOLBYCLASSID.
     */
    public static final String CACHE_PREFIX_USERSCHOOL = "PAD_USERSCHOOL";
    public static final String CACHE_PREFIX_RESPACKAGE = "PAD_RESPACKAGE";
    public static final String CACHE_PREFIX_GOODSRES = "PAD_GOODSRES";
    public static final String CACHE_PREFIX_RECOMMENDEDCOURSE = "PAD_RECOMMENDEDCOURSE";
    /**
     * This prefix and the next two are combined with a page's limit and offset, one key per page
     * of a ranking.
     */
    public static final String CACHE_PREFIX_QWQXB = "PAD_QWQXB";
    public static final String CACHE_PREFIX_QWHSYB = "PAD_QWHSYB";
    public static final String CACHE_PREFIX_QWJPB = "PAD_QWJPB";
    public static final String CACHE_PREFIX_RACE = "PAD_RACE";
    public static final String CACHE_PREFIX_GWBS = "PAD_GWBS";
    
    // 配音相关------------------------begin---------------------------
    /**静态缓存配音视频KEY*/
    public static final String CACHE_PREFIX_DUBVIDEOSTATIC = "DUBVIDEOSTATIC";
    /**动态配音视频KEY*/
    public static final String CACHE_PREFIX_DUBVIDEODYNAMIC = "DUBVIDEODYNAMIC";
    /**配音区域*/
    public static final String CACHE_PREFIX_DUBREGION = "DUBREGION";
    /**热门视频*/
    public static final String CACHE_PREFIX_DUBREMENSHIPIN = "DUBREMENSHIPIN"; 
    /**用户声音*/
    public static final String CACHE_PREFIX_DUBUSERVOICE = "DUBUSERVOICE"; 
    /**用户声音推荐排名*/
    public static final String CACHE_PREFIX_DUBUSERVOICERANK = "DUBUSERVOICERANK"; 
    /**用户声音推荐排名列表*/
    public static final String CACHE_PREFIX_DUBUSERVOICERANKLIST = "DUBUSERVOICERANKLIST"; 
    /**用户视频参与人数*/
    public static final String CACHE_PREFIX_DUBVIDEOUSERCOUNT = "DUBVIDEOUSERCOUNT"; 
    /**用户视频参与用户*/
    public static final String CACHE_PREFIX_DUBVIDEOUSERS = "DUBVIDEOUSERS"; 
    /**评论数量*/
    public static final String CACHE_PREFIX_DUBCRITIC = "DUBCRITIC";
    /**点赞数量*/
    public static final String CACHE_PREFIX_DUBSUPPORT = "DUBSUPPORT"; 
    /**喜欢配音*/
    public static final String CACHE_PREFIX_DUBFAVORITE = "DUBFAVORITE"; 
    /**推荐配音*/
    public static final String CACHE_PREFIX_DUBRECOMMEND = "DUBRECOMMEND"; 
    
    /**难度*/
    public static final String CACHE_DUBDIFFICULTY_DUBVIDEOSTATIC = "DUBDIFFICULTY";
    /**时长*/
    public static final String CACHE_DUBTIMELENGTH_DUBVIDEOSTATIC = "DUBTIMELENGTH"; 
    /**句子数量*/
    public static final String CACHE_DUBSENTENCENUM_DUBVIDEOSTATIC = "DUBSENTENCENUM"; 
    /**年级*/
    public static final String CACHE_DUBGRADE_DUBVIDEOSTATIC = "DUBGRADE"; 
    /**主题*/
    public static final String CACHE_DUBTHEME_DUBVIDEOSTATIC = "DUBTHEME"; 
    /**知识点*/
    public static final String CACHE_DUBKNOWLEDGE_DUBVIDEOSTATIC = "DUBKNOWLEDGE"; 
    // 配音相关------------------------end-----------------------------
    
    //班级排名
    public static final String CACHE_PREFIX_CLASSRANK = "CLASSRANK";
    //课程等级列表缓存
    public static final String CACHE_LEVEL_LIST = "CACHE_LEVEL_LIST";
}
