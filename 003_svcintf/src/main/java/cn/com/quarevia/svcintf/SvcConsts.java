/*
 * Defines the shared constants of a service interface: request names such as "runTask" and
 * "getRecords", the key names that go with them, two encodings, a split pattern, integer flags and
 * error codes. Many requests appear as an INTFSVC_QUESTION_ name followed by keys that share its
 * middle prefix, though some key groups serve several requests and some stand alone. There is no
 * state and no behavior; every member is a public static final field or the nested FilterType
 * enum. Each field is a String or int initialized with a literal, so Java copies its value into
 * every class that uses it, and callers only see a changed value after they are recompiled.
 */
package cn.com.quarevia.svcintf;

/**
 * Every member is static, so code reads them through the class name, as in
 * SvcConsts.INTFSVC_XMLENCODING, and never needs an instance.
 */
public class SvcConsts {
	/**
	 * "UTF-8" is one of the charsets every Java platform must support, so Charset.forName or
	 * String.getBytes with this name will not fail for lack of support.
	 */
	public final static String INTFSVC_XMLENCODING = "UTF-8";
	
	/**
	 * GBK is not among the charsets the Java platform guarantees, so Charset.forName with this
	 * name can throw UnsupportedCharsetException on a runtime that lacks it.
	 */
	public final static String INTFSVC_XMLENCODING_GBK = "GBK";
	
	/**
	 * A regular expression for String.split, not a plain separator: the doubled backslash in Java
	 * source becomes \| in the pattern, which matches a literal pipe. A bare "|" would be
	 * alternation of two empty patterns and would split between every character. Example:
	 * "a|b|c".split(INTFSVC_STRING_SPLIT) gives ["a","b","c"], and "a||" gives ["a"] because split
	 * drops trailing empty pieces.
	 */
	public final static String INTFSVC_STRING_SPLIT = "\\|"; 
	
	/**
	 * Integer form of a boolean column: 1 means true and 0 false, and a stored number other than
	 * these matches neither constant.
	 */
	public final static int DBVALUE_TRUE = 1;
	
	public final static int DBVALUE_FALSE = 0;
	
	/**
	 * The runTask request has two keys: the task to run and a receive address, both stored as
	 * plain text names.
	 */
	public final static String INTFSVC_QUESTION_RUNTASK = "runTask";
	
	/**
	 * The same text "taskid" is also the value of INTFSVC_GETADAPTERTASKLIST_TASKID and
	 * INTFSVC_GETADAPTERTASKOUTPUT_TASKID, so string comparison cannot tell these three keys
	 * apart.
	 */
	public final static String INTFSVC_RUNTASK_TASKID = "taskid";
	
	public final static String INTFSVC_RUNTASK_RECVURL = "recvurl";
	
	public final static String INTFSVC_QUESTION_GETAPPINFO = "getAppInfo";
	
	/**
	 * Keys of the getAppInfo reply start with "sys_" or "us_", unlike the plain lowercase keys of
	 * most other groups.
	 */
	public final static String INTFSVC_GETAPPINFO_SERVERID = "sys_serverid";
	
	public final static String INTFSVC_GETAPPINFO_US_SERVERURL = "us_serverUrl";
	
	/**
	 * The three constants that follow hold the text values "gate", "mss" and "semp", which share
	 * this key's SERVERTYPE prefix; Java string equality is case-sensitive, so "Gate" would match
	 * none of them.
	 */
	public final static String INTFSVC_GETAPPINFO_SERVERTYPE = "sys_servertype";
	
	public final static String INTFSVC_GETAPPINFO_SERVERTYPE_GATE = "gate";
	
	public final static String INTFSVC_GETAPPINFO_SERVERTYPE_MSS = "mss";
	
	public final static String INTFSVC_GETAPPINFO_SERVERTYPE_SEMP = "semp";
	
	public final static String INTFSVC_QUESTION_REGMSSTOSEMP = "regMssToSemp";
		
	/**
	 * The value is "serverid" without the "sys_" prefix of INTFSVC_GETAPPINFO_SERVERID, so the two
	 * keys are different strings.
	 */
	public final static String INTFSVC_REGMSSTOSEMP_SERVERID = "serverid";
	
	public final static String INTFSVC_REGMSSTOSEMP_URL = "mssurl";
	
	public final static String INTFSVC_QUESTION_GETADAPTERTASKLIST = "getAdapterTaskList";
	
	public final static String INTFSVC_GETADAPTERTASKLIST_TASKID = "taskid";
	
	public final static String INTFSVC_GETADAPTERTASKLIST_ADAPTERTYPEID = "adaptertypeid";
	
	public final static String INTFSVC_GETADAPTERTASKLIST_TASKNAME = "taskname";
	
	public final static String INTFSVC_GETADAPTERTASKLIST_DESCRIPT = "descript";
	
	public final static String INTFSVC_GETADAPTERTASKLIST_JOINSCHEDULE = "joinschedule";
	
	
	
	/**
	 * The getAdapterTaskOutput keys describe one output column each: its name, type, default and a
	 * primary-key flag.
	 */
	public final static String INTFSVC_QUESTION_GETADAPTERTASKOUTPUT = "getAdapterTaskOutput";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_GATEID = "gateid";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_TASKID = "taskid";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_COLNAME = "colname";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_COLTYPE = "coltype";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_DEFAULTVALUE = "defaultvalue";
	
	public final static String INTFSVC_GETADAPTERTASKOUTPUT_ISPK = "ispk";
	
	
	/**
	 * Group keys use camelCase values such as "groupId", and Java string matching is
	 * case-sensitive, so "groupid" matches none of them.
	 */
	public final static String INTFSVC_QUESTION_GETALLGROUP = "getAllGroup";
	
	public final static String INTFSVC_GETALLGROUP_GROUPID = "groupId";
	
	public final static String INTFSVC_GETALLGROUP_GROUPCODE = "groupCode";
	
	public final static String INTFSVC_GETALLGROUP_GROUPNAME = "groupName";
	
	public final static String INTFSVC_GETALLGROUP_GROUPSORT = "groupSort";
	
	public final static String INTFSVC_GETALLGROUP_GROUPDESC = "groupDesc";
	
	public final static String INTFSVC_GETALLGROUP_GROUPDEL = "groupDel";
	
	public final static String INTFSVC_GETALLGROUP_GROUPSYS = "groupSys";
	
	
	/**
	 * The two keys that follow reuse "userId" and "groupId"; the latter equals
	 * INTFSVC_GETALLGROUP_GROUPID.
	 */
	public final static String INTFSVC_QUESTION_GETADMGROUPUSER = "getAdmGroupUser";

	//通过用户Id得到所属的组
	public final static String INTFSVC_GETADMGROUPUSER_USERID = "userId" ;
	//通过组得到所属用户组
	public final static String INTFSVC_GETADMGROUPUSER_GROUPID = "groupId" ;
	

	/**
	 * getRecord keys name a table, a record, a template, a metadata database and an update time.
	 */
	public final static String INTFSVC_QUESTION_GETRECORD = "getRecord";

	public final static String INTFSVC_GETRECORD_TBLID = "tblid";

	public final static String INTFSVC_GETRECORD_RECID = "recid";

	public final static String INTFSVC_GETRECORD_TMPLID = "tmplid";

	public final static String INTFSVC_GETRECORD_METADBID = "metadbid";

	public final static String INTFSVC_GETRECORD_UPDATETIME = "updatetime";

	//查询关联关系
	public final static String INTFSVC_QUESTION_GETSTRUCTRELATIONS = "getStructRelations" ;

	/**
	 * The five values here match, one for one, those of the INTFSVC_SAVEORUPDATESTRUCTRELATION_
	 * keys further down, including "id".
	 */
	public final static String INTFSVC_GETSTRUCTRELATIONS_ID = "id" ;

	public final static String INTFSVC_GETSTRUCTRELATIONS_ORIGINMETADBID = "originmetadbid" ;

	public final static String INTFSVC_GETSTRUCTRELATIONS_ORIGINSTRUCTID = "originstructid" ;

	public final static String INTFSVC_GETSTRUCTRELATIONS_TARGETMETADBID = "targetmetadbid" ;

	public final static String INTFSVC_GETSTRUCTRELATIONS_TARGETSTRUCTID = "targetstructid" ;

	//获取关联记录
	public final static  String INTFSVC_QUESTION_GETRELATIONRECORDS = "getRelationRecords" ;

	/**
	 * The first three getRelationRecords keys share their text with the
	 * INTFSVC_GETSTRUCTRELATIONS_ keys of the same suffix.
	 */
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINMETADBID = "originmetadbid" ;

	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID = "originstructid" ;

	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE = "originstructvalue" ;

	/**
	 * Six numbered struct keys, 1 to 6, come next, and the six value keys below carry the same
	 * numbers; no seventh number is defined, and the unnumbered pair above is separate text.
	 */
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID1 = "originstructid1" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID2 = "originstructid2" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID3 = "originstructid3" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID4 = "originstructid4" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID5 = "originstructid5" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTID6 = "originstructid6" ;

	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE1 = "originstructvalue1" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE2 = "originstructvalue2" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE3 = "originstructvalue3" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE4 = "originstructvalue4" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE5 = "originstructvalue5" ;
	public final static String INTFSVC_GETRELATIONRECORDS_ORIGINSTRUCTVALUE6 = "originstructvalue6" ;

	public final static String INTFSVC_GETRELATIONRECORDS_TARGETMETADBID = "targetmetadbid" ;

	/**
	 * "start" and "end" are also the values of the GETRECORDS, SEARCH, SPIDERSEARCH and USEARCH
	 * start and end keys, so every paging pair in this class uses the same two strings.
	 */
	public final static String INTFSVC_GETRELATIONRECORDS_START = "start" ;

	public final static String INTFSVC_GETRELATIONRECORDS_END = "end" ;


	/**
	 * Five request names follow before any INTFSVC_GETRECORDS_ key, and nothing here ties a given
	 * key to just one of them.
	 */
	public final static String INTFSVC_QUESTION_GETRECORDS = "getRecords" ;

	//按字段查询
	public final static String INTFSVC_QUESTION_GETRECORDSBYFIELD = "getRecordsByField" ;

	// 根据元库获取数据表
	public final static String INTFSVC_QUESTION_GETMETADBTABLEBYNETADBID = "getMetadbTableByMetadbid";

	//查询多个元数据库中的内容（包含不同类型的字段内容）
	public final static String INTFSVC_QUESTION_GETRECORDSBYTABLEID = "getRecordsByTable" ;

	//查询多个元数据库，结构相同的内容
	public final static String INTFSVC_QUESTION_GETRECORDSBYMETADBIDS = "getRecordsByMetadbIds";

	/**
	 * The value "metadbid" is shared with many other METADBID keys in this class, among them the
	 * CREATERECORD, UPDATERECORD, GETPUBTMPL, SEARCH and CREATEINDEX ones.
	 */
	public final static String INTFSVC_GETRECORDS_METADBID = "metadbid" ;

	public final static String INTFSVC_GETRECORDS_START = "start" ;

	public final static String INTFSVC_GETRECORDS_END = "end" ;

	/**
	 * "count" is also the value of INTFSVC_SEARCH_FACET_FIELD_COUNT, while
	 * INTFSVC_GETRECORDS_RECORD_COUNT uses "recordcount".
	 */
	public final static String INTFSVC_GETRECORDS_COUNT = "count" ;

	public final static String INTFSVC_GETRECORDS_TABLEID = "tableid";

	public final static String INTFSVC_GETRECORDS_TABLENAME = "tablename";

	public final static String INTFSVC_GETRECORDS_RECORD_COUNT = "recordcount";

	public final static String INTFSVC_GETRECORDS_FIELD = "field" ;//按单个字段进行检索

	public final static String INTFSVC_GETRECORDS_FIELDVALUE = "fieldvalue" ;//按单个字段对应的值进行检索

	//多表查询和元模型查询需要的两个参数
	public final static String INTFSVC_GETRECORDS_METADBIDS = "metadbids";
	/**
	 * Both keys take plain text; the "metadbids" value is plural and differs from "metadbid", so a
	 * lookup under one never finds the other.
	 */
	public final static String INTFSVC_GETRECORDS_SQL = "sql";

	public final static String INTFSVC_QUESTION_CREATEDATA = "createData" ;

	//保存记录
	public final static String INTFSVC_CREATERECORD_METADBID = "metadbid" ;

	/**
	 * "errMsg" and "success" are repeated as the values of the CREATERECORD,
	 * SAVEORUPDATESTRUCTRELATION, UPDATERECORD and STORERECORD result keys, so all four results
	 * share the same field names.
	 */
	public final static String INTFSVC_CREATERECORD_ERRMSG = "errMsg" ;

	public final static String INTFSVC_CREAERECORD_SUCCESS = "success" ;


	//保存或更新关联关系
	public final static String INTFSVC_QUESTION_SAVEORUPDATESTRUCTRELATION = "saveOrUpdateStructRelation" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_ID = "id" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_ORIGINMETADBID = "originmetadbid" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_ORIGINSTRUCTID = "originstructid" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_TARGETMETADBID = "targetmetadbid" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_TARGETSTRUCTID = "targetstructid" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_ERRMSG = "errMsg" ;

	public final static String INTFSVC_SAVEORUPDATESTRUCTRELATION_SUCCESS = "success" ;


	/**
	 * updateData keys identify the record by record id, table id and metadata database id, plus a
	 * store server id.
	 */
	public final static String INTFSVC_QUESTION_UPDATEDATA = "updateData";

	public final static String INTFSVC_UPDATERECORD_RECID = "recid" ;

	public final static String INTFSVC_UPDATERECORD_TBLID = "tblid" ;

	public final static String INTFSVC_UPDATERECORD_METADBID = "metadbid" ;

	public final static String INTFSVC_UPDATERECORD_STORE_SERVERID = "store_serverid";

	public final static String INTFSVC_UPDATERECORD_ERRMSG = "errMsg" ;

	/**
	 * "origId" is also the value of INTFSVC_STORERECORD_ORIGID.
	 */
	public final static String INTFSVC_UPDATERECORD_ORIGID = "origId" ;

	public final static String INTFSVC_UPDATERECORD_SUCCESS = "success" ;

	//保存或更新样式
	public final static String INTFSVC_QUESTION_SAVEORUPDATEPUBTMPL = "saveOrupdatePubTmpl";

	//删除单个样式
	public final static String INTFSVC_QUESTION_DELPUBTMPL = "deletePubTmplById";

	//根据元数据id删除所有样式
	public final static String INTFSVC_QUESTION_DELPUBTMPLLIST = "deletePubTmplListByMetadbid";

	//查询所有
	public final static String INTFSVC_QUESTION_GETPUBTMPLLIST = "getPubTmplList" ;

	//通过样式id得到样式名称
	public final static String INTFSVC_QUESTION_GETPUBTMPL = "getPubTmpl" ;

	/**
	 * The GETPUBTMPL keys name each template field: id, owning database, title, creator, update
	 * time, a default flag and the template body.
	 */
	public final static String INTFSVC_GETPUBTMPL_TMPLID = "tmplid" ;

	public final static String INTFSVC_GETPUBTMPL_METADBID = "metadbid" ;

	public final static String INTFSVC_GETPUBTMPL_TITLE = "title";

	public final static String INTFSVC_GETPUBTMPL_CREATOR = "creator";

	public final static String INTFSVC_GETPUBTMPL_UPDATETIME = "updattime";

	public final static String INTFSVC_GETPUBTMPL_ISDEFAULT = "isdefault";

	public final static String INTFSVC_GETPUBTMPL_TEMPLATE = "template";

	//获取某个元数据信息
	public final static String INTFSVC_QUESTION_GETMETADBBYID = "getMetadbById";

	//查询元数据列表
	public final static String INTFSVC_QUESTION_GETMETADBLIST = "getMetadbList";

	/**
	 * These fifteen keys each name one field of a metadata database entry, from its id and code to
	 * counts and state flags.
	 */
	public final static String INTFSVC_GETMETADBLIST_ID = "id" ;

	public final static String INTFSVC_GETMETADBLIST_DBCODE = "dbcode" ;

	public final static String INTFSVC_GETMETADBLIST_TITLE = "title" ;

	public final static String INTFSVC_GETMETADBLIST_DESCRIPT = "descript" ;

	public final static String INTFSVC_GETMETADBLIST_INDEXPATH = "indexpath" ;

	public final static String INTFSVC_GETMETADBLIST_CREATOR = "creator" ;

	public final static String INTFSVC_GETMETADBLIST_CREATEDATE = "createdate" ;

	public final static String INTFSVC_GETMETADBLIST_MAXRECPERTBL = "maxrecpertbl" ;

	public final static String INTFSVC_GETMETADBLIST_TABLECOUNT = "tablecount" ;

	public final static String INTFSVC_GETMETADBLIST_RECORDCOUNT = "recordcount" ;

	public final static String INTFSVC_GETMETADBLIST_CURRENTTBLID = "currenttblid" ;

	/**
	 * The istmpl, ispublish and isdel flags here, like other "is" keys in this class, have no
	 * stated value range; DBVALUE_TRUE and DBVALUE_FALSE define only 1 and 0.
	 */
	public final static String INTFSVC_GETMETADBLIST_ISTMPL = "istmpl" ;

	public final static String INTFSVC_GETMETADBLIST_ISPUBLISH = "ispublish" ;

	public final static String INTFSVC_GETMETADBLIST_ISDEL = "isdel" ;

	public final static String INTFSVC_GETMETADBLIST_RESTYPECODE = "restypecode" ;


	//得到所有的数据类型
	public final static String INTFSVC_QUESTION_GETMETATYPES = "getMetatypes" ;

	/**
	 * "id" and "ftitle" are also the values of INTFSVC_GETMETATYPE_ID and
	 * INTFSVC_GETMETATYPE_FTITLE.
	 */
	public final static String INTFSVC_GETMETATYPES_ID = "id" ;

	public final static String INTFSVC_GETMETATYPES_FTITLE = "ftitle" ;

	//保存元库字段
	public final static String INTFSVC_QUESTION_SAVEORUPDATESTRUCT = "saveOrUpdateMetadbStruct";

	//通过metadbstructid删除
	public final static String INTFSVC_QUESTION_DELSTRUCTBYID = "delMetadbStructById";

	//通过metadbid删除
	public final static String INTFSVC_QUESTION_DELSTRUCTBYMETADBID = "delMetadbStructByMetadbid";

	/**
	 * The value is "getStructById", which is shorter than the constant's name; string comparisons
	 * only ever see the value.
	 */
	public final static String INTFSVC_QUESTION_GETMETADBSTRUCTBYID = "getStructById";

	public final static String INTFSVC_QUESTION_GETMETADBSTRUCT = "getMetadbStruct" ;

	public final static String INTFSVC_GETMETADBSTRUCT_ID = "id" ;

	public final static String INTFSVC_GETMETADBSTRUCT_METADBID = "metadbid" ;

	public final static String INTFSVC_GETMETADBSTRUCT_STCODE = "stcode" ;

	public final static String INTFSVC_GETMETADBSTRUCT_TITLE = "title" ;

	public final static String INTFSVC_GETMETADBSTRUCT_TYPEID = "typeid" ;

	public final static String INTFSVC_GETMETADBSTRUCT_FTITLE = "ftitle" ;

	public final static String INTFSVC_GETMETADBSTRUCT_FTYPE = "ftype" ;

	public final static String INTFSVC_GETMETADBSTRUCT_FLENG = "fleng" ;

	/**
	 * The value is "prec", not "fprec", the same text as INTFSVC_GETMETATYPE_PREC.
	 */
	public final static String INTFSVC_GETMETADBSTRUCT_FPREC = "prec" ;

	public final static String INTFSVC_GETMETADBSTRUCT_CTCODE = "ctcode" ;

	/**
	 * The value is "ordnum", not "ordernum".
	 */
	public final static String INTFSVC_GETMETADBSTRUCT_ORDERNUM = "ordnum" ;

	public final static String INTFSVC_GETMETADBSTRUCT_ISUNIQ = "isuniq" ;

	public final static String INTFSVC_GETMETADBSTRUCT_ISPUBLISH = "ispublish" ;

	public final static String INTFSVC_GETMETADBSTRUCT_DEFAULTVALUE = "defaultvalue" ;

	public final static String INTFSVC_GETMETADBSTRUCT_ISFACETSEARCH = "isfacetsearch";

	public final static String INTFSVC_GETMETADBSTRUCT_FACETNAME = "facetname";

	public final static String INTFSVC_GETMETADBSTRUCT_ISDIMFIELD = "isdimfield";

	public final static String  INTFSVC_GETMETADBSTRUCT_DATASOURCE = "datasource";

	public final static String  INTFSVC_GETMETADBSTRUCT_ISHIDE = "ishide";

	public final static String  INTFSVC_GETMETADBSTRUCT_SCRIPTCHECK = "scriptcheck";

	public final static String INTFSVC_GETMETADBSTRUCT_ISLINK = "islink" ;

	public final static String INTFSVC_GETMETADBSTRUCT_ISPREVIEW = "ispreview" ;

	/**
	 * The search keys cover the target database, a keyword, paging and ranking; the result keys
	 * further down carry score and rank counters.
	 */
	public final static String INTFSVC_QUESTION_SEARCH = "search";

	public final static String INTFSVC_SEARCH_FLAG = "flag" ;

	public final static String INTFSVC_SEARCH_METADBID = "metadbid" ;

	public final static String INTFSVC_SEARCH_FIELD = "metadbfile" ;

	public final static String INTFSVC_SEARCH_STYPEID = "stypeid" ;

	public final static String INTFSVC_SEARCH_KEYWORD = "keyword" ;

	//查询词的相邻容忍值
	public final static String INTFSVC_SEARCH_PHRASESLOP = "phraseSlop" ;

	public final static String INTFSVC_SEARCH_START = "start" ;

	public final static String INTFSVC_SEARCH_END = "end" ;

	//排序级别
	public final static String INTFSVC_SEARCH_RANKWETGHT = "rankWeight" ;

	//是否动态排序
	public final static String INTFSVC_SEARCH_ISDYNSORT = "isDynsort" ;

	public final static String INTFSVC_SEARCH_ID = "id" ;

	public final static String INTFSVC_SEARCH_UPCOUNT = "upcount" ;

	public final static String INTFSVC_SEARCH_RANKCOUNT = "rankcount" ;

	public final static String INTFSVC_SEARCH_RANKSUM = "ranksum" ;

	public final static String INTFSVC_SEARCH_CUSTIDX = "custidx" ;

	public final static String INTFSVC_SEARCH_SCORE = "score" ;

	//高级多面搜索
	public final static String INTFSVC_QUESTION_FACET_SIMSEARCH = "simsearch";
	/**
	 * The facet request names come in pairs, one simple and one prefixed with "advan"; each pair
	 * differs only by that prefix.
	 */
	public final static String INTFSVC_QUESTION_FACET_ADVANSEARCH = "advansearch";

	public final static String INTFSVC_QUESTION_FACET_SEARCH = "facetsearch";
	public final static String INTFSVC_QUESTION_ADVAN_FACET_SEARCH = "advanfacetsearch";

	public final static String INTFSVC_QUESTION_FACET_RESULET_SEARCH = "facetresultsearch";
	public final static String INTFSVC_QUESTION_ADVAN_FACET_RESULET_SEARCH = "advanfacetresultsearch";

	/**
	 * Facet result fields: a sub name, a category path and a count; the attribute keys below use
	 * the generic "name" and "field".
	 */
	public final static String INTFSVC_SEARCH_FACET_FIELD_NAME = "subname";
	public final static String INTFSVC_SEARCH_FACET_FIELD_PATH = "categorypath";
	public final static String INTFSVC_SEARCH_FACET_FIELD_COUNT = "count";

	public final static String INTFSVC_SEARCH_FACET_ATTRI_NAME = "name";
	public final static String INTFSVC_SEARCH_FACET_ATTRI_FIELD = "field";

	public final static String INTFSVC_SEARCH_FACET_SUBNODE = "subnodenum";

	/**
	 * "totalHits" and "position" are camelCase and lowercase respectively, and Java string
	 * matching treats case exactly.
	 */
	public final static String INTFSVC_SEARCH_TOTALHITS = "totalHits";

	public final static String INTFSVC_SEARCH_POSITION = "position";

	/**
	 * usadps returns adapter ids and names; usadpfields returns field id, name and description.
	 */
	public final static String INTFSVC_QUESTION_USADPS = "usadps";

	public final static String INTFSVC_USADPS_ADPID = "adpid" ;

	public final static String INTFSVC_USADPS_ADPNAME = "adpname" ;

	public final static String INTFSVC_QUESTION_USADPFIELDS = "usadpfields";

	public final static String INTFSVC_USADPFIELDS_FLDID = "fieldid" ;

	public final static String INTFSVC_USADPFIELDS_FLDNAME = "fieldname" ;

	public final static String INTFSVC_USADPFIELDS_FLDDESC = "fielddesc" ;

	/**
	 * spidersearch uses the singular "adpid" and "fieldid", while usearch below uses the plural
	 * "adpids" and "fieldids"; the qwords, start, end and jsonrec keys have the same text in both.
	 */
	public final static String INTFSVC_QUESTION_SPIDERSEARCH = "spidersearch" ;

	public final static String INTFSVC_SPIDERSEARCH_ADPID = "adpid" ;

	public final static String INTFSVC_SPIDERSEARCH_FIELDID = "fieldid" ;

	public final static String INTFSVC_SPIDERSEARCH_QWORDS = "qwords" ;

	public final static String INTFSVC_SPIDERSEARCH_START = "start" ;

	public final static String INTFSVC_SPIDERSEARCH_END = "end" ;

	public final static String INTFSVC_SPIDERSEARCH_JSONREC = "jsonrec" ;

	public final static String INTFSVC_QUESTION_USEARCH = "usearch" ;

	public final static String INTFSVC_USEARCH_ADPIDS = "adpids" ;

	public final static String INTFSVC_USEARCH_FIELDIDS = "fieldids" ;

	public final static String INTFSVC_USEARCH_QWORDS = "qwords" ;

	public final static String INTFSVC_USEARCH_START = "start" ;

	public final static String INTFSVC_USEARCH_END = "end" ;

	public final static String INTFSVC_USEARCH_JSONREC = "jsonrec" ;

	/**
	 * "advanceSearch" is also the value of INTFSVC_COPYDATAS_ADVANCESEARCHCOPY, so one string
	 * comparison matches both constants.
	 */
	public final static String INTFSVC_QUESTION_ADVANCESEARCH = "advanceSearch";

	public final static String INTFSVC_QUESTION_JSONSTR = "jsonstr";


	/**
	 * A nested enum is implicitly static; this one has a single constant, so values() returns an
	 * array of length one.
	 */
	public enum FilterType {
		/**
		 * Duplicate has ordinal 0; the trailing comma after it and the semicolon after the closing
		 * brace are both legal Java and change nothing.
		 */
		Duplicate,
	};

	//删除元数据字段（根据元模型类型）
	public final static String INTFSVC_QUESTION_DELMETATYPEBYTYPEID = "delMetaTypeByTypeId";

	//添加或修改元数据字段
	public final static String INTFSVC_QUESTION_ADDORUPDATEMETATYPE = "addOrUpdateMetaType";

	//根据元数据字段ID查询
	public final static String INTFSVC_QUESTION_GETMETATYPEBYID = "getMetaTypeById";

	//根据元数据库ID删除元数据库
	public final static String INTFSVC_QUESTION_DELMETADBBYID = "delMetadbById";

	//得到所有的数据类型
	public final static String INTFSVC_GETMETATYPE_ID = "id" ;
	/**
	 * GETMETATYPE keys repeat the ftitle, ftype, fleng, prec and defaultvalue values of the
	 * GETMETADBSTRUCT keys and add "parentid".
	 */
	public final static String INTFSVC_GETMETATYPE_FTITLE = "ftitle" ;
	public final static String INTFSVC_GETMETATYPE_FTYPE = "ftype" ;
	public final static String INTFSVC_GETMETATYPE_FLENG = "fleng" ;
	public final static String INTFSVC_GETMETATYPE_PREC = "prec" ;
	public final static String INTFSVC_GETMETATYPE_DEFAULTVALUE = "defaultvalue" ;
	public final static String INTFSVC_GETMETATYPE_PARENTID = "parentid" ;


	//修改元数据库
	public final static String INTFSVC_QUESTION_SAVEMETADB = "saveMetadb";

	/**
	 * Each of these state keys has no request prefix; they stand alone as result field names.
	 */
	public final static String INTFSVC_DELSTATE = "delState";

	//根据关联关系ID删除关联关系
	public final static String INTFSVC_DELETESTRUCTRELATIONBYIDSTATE = "deleteStructRelationByIdState";

	public final static String INTFSVC_UPDATESTATE = "updateState";


	/*返回状态是否成功*/
	//保存记录
	public final static String INTFSVC_STORERECORD_SUCCESS = "success" ;
	/**
	 * STORERECORD uses "recId" with a capital I, while UPDATERECORD and GETRECORD use "recid";
	 * Java string equality is case-sensitive, so these do not match.
	 */
	public final static String INTFSVC_STORERECORD_ORIGID = "origId" ;
	public final static String INTFSVC_STORERECORD_RECID = "recId" ;
	public final static String INTFSVC_STORERECORD_ERRMSG = "errMsg" ;

	//是否可以删除记录
	public final static String INTFSVC_CHECKSTATE = "checkState";

	public final static String INTFSVC_GETMETADBSTRUCT_TITLES = "structTiles" ;

	/**
	 * Plural keys "structStcodes" and "types" sit beside the single-field GETMETADBSTRUCT keys and
	 * share no text with them.
	 */
	public final static String INTFSVC_GETMETADBSTRUCT_STCODES = "structStcodes" ;

	public final static String INTFSVC_GETMETADBSTRUCT_TYPES = "types";

	/**
	 * "state" and "id" are generic: "id" is also the value of many other ID keys in this class.
	 */
	public final static String INTFSVC_STORE_STATE = "state" ;

	public final static String INTFSVC_STORE_ID = "id" ;

	//检查元数据表名是否可以使用
	public final static String INTFSVC_QUESTION_CHECKMETADBCODE = "checkMetadbCode";

	/**
	 * checkMetadbCode takes the code under "metadbcode", which differs from the "dbcode" of
	 * INTFSVC_GETMETADBLIST_DBCODE.
	 */
	public final static String INTFSVC_CHECK_METACODE = "metadbcode" ;

	//删除多条记录（按ID字段）
	public final static String INTFSVC_QUESTION_DELDATA = "delData";

	//通过id删除关联关系
	public final static String INTFSVC_QUESTION_DELETESTRUCTRELATIONBYID = "deleteStructRelationById" ;

	public final static String INTFSVC_DELETESTRUCTRELATIONBYID_ID = "id" ;

	//应用
	//存储记录
	public final static String INTFSVC_QUESTION_STOREDATA = "storeData";

	//存储xml数据
	public final static String INTFSVC_STORE_STOREXMLDATA = "storeXmlData";

	//建立索引
	public final static String INTFSVC_QUESTION_UPDATEINDEX = "updateIndex";

	//重建索引
	public final static String INTFSVC_QUESTION_REBUILDINDEX = "rebuildIndex" ;

	/**
	 * Index requests take the database under "metadbid", the same text as the other METADBID keys.
	 */
	public final static String INTFSVC_CREATEINDEX_METADBID = "metadbid" ;

	public final static String INTFSVC_UPDATEINDEX_STATE = "createIndexState" ;

	/**
	 * The value "rebuildIndex" equals INTFSVC_QUESTION_REBUILDINDEX, so a comparison against one
	 * constant also matches the other.
	 */
	public final static String INTFSVC_REBUILDINDEX_STATE = "rebuildIndex" ;

	//@数据的转换标识--------------------------------
	public final static String INTFSVC_SYSTEM_ZJTSG = "zjtsg";

	//@复制或剪切功能----------------------------
	public final static String INTFSVC_COPYDATAS_ADVANCESEARCHCOPY = "advanceSearch";

	//@从数据库中检索记录----------------------------
	public final static String INTFSVC_COPYDATAS_USUALSEARCHCOPY = "usualSearch";

	//@从元数据中查询的记录（按表查询）----------------------------
	public final static String INTFSVC_COPYDATAS_DBCOPY = "dbSearch";

	//@复制标识
	public final static String INTFSVC_OPERATE_COPY = "copy";
	//@剪切标识
	public final static String INTFSVC_OPERATE_MOVE = "move";

	//@已建立索引
	public final static int INTFSVC_INDEX_IS = 1;
	//@未建立索引
	public final static int INTFSVC_INDEX_NO = 0;

	//@已执行转换
	public final static int INTFSVC_CONVERTED_IS = 1;
	//未执行转换
	public final static int INTFSVC_CONVERTED_NO = 0;

	//@清空元数据
	public final static String INTFSVC_QUESTION_CLEANMETADB = "cleanMetaDb";
	/**
	 * cleanMetaDb reports its outcome under "cleanstatus", all in lowercase.
	 */
	public final static String INTFSVC_CLEANSTATUS = "cleanstatus";

	//@服务端错误信息
	//@无错误
	public final static int INTFSVC_ERRORCODE_NONE = 0;
	//@运行出错
	public final static int INTFSVC_ERRORCODE_RUNERROR = 1;
	//@连接错误
	public final static int INTFSVC_ERRORCODE_CONERROR = 2;
	
	
	
	/*获取用户的session信息*/
	public final static String INTFSVC_QUESTION_GETUSERSESSIONINFO = "getUserInfo";
	
	/**
	 * The question constant is named GETUSERSESSIONINFO, but its value is "getUserInfo", and the
	 * four keys that follow use the GETUSERINFO prefix: the session id goes in, and user id, name
	 * and code come back.
	 */
	public final static String INTFSVC_GETUSERINFO_SESSIONID = "sessionid";
	
	public final static String INTFSVC_GETUSERINFO_USERID = "userid";
	
	public final static String INTFSVC_GETUSERINFO_USERNAME = "username";

	public final static String INTFSVC_GETUSERINFO_USERCODE = "usercode";
}
