/*
 * Carries everything a login-style call returns to the client: identity and profile strings, class
 * memberships, school and honor objects, display and payment flags, and two values taken from
 * ServerConfig. Construction fills the collections with empty containers and reads those two
 * configuration values; setters fill every other field. Nested objects and collections are held
 * and returned by reference, so adding to the list from getClasses() changes this object directly.
 */
package com._3e.http.auth.dto;

import com._3e.http.myspace.dto._3EResSchoolClass;
import com.mobile.common.utils.ServerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户登录等结果实体
 */
public class _3EResLogin implements Serializable {

	private static final long serialVersionUID = 7216931882190612137L;
	private String recognizecode; // '识别码'

	private String truename; // '真实姓名'

	private String nickname; // '登录昵称'

	private String userid; // '唯一个用户ID'

	private String gender; // '性别'

	/**
	 * A String here, whereas _3EResClass stores areaid as a long and _3EResUserHonor as an int, so
	 * copying between them needs a conversion.
	 */
	private String areaid; // '地区Id'

	private String cellphone; // '手机'

	private String telephone; // '家庭电话'

	private String avatar; // '用户大头像'
	
	private String avatarkey; 

	private String email; // '邮箱'
	
	private String areaname; //地区名称

	private int remainderday; // 用户剩余到期天数

	/**
	 * Separate from remainderday; nothing in this class converts one into the other, so both must
	 * be set if both are shown.
	 */
	private int remainderminute;
	

	private String welcome; // 欢迎语

	private String signature; // 签名

	private String usertype; //登陆类型 0：学生登陆，1：老师登陆

	/**
	 * Defaults to 1, so a response built without setPermission reports 1, not 0.
	 */
	private int permission = 1;

	private String passport;

	/**
	 * Date is mutable and is stored and returned by reference, so changing the returned Date
	 * changes this response.
	 */
	private Date nowTime;

	/**
	 * Starts as an empty HashMap so flags can be put without a null check; setIsnew(null) removes
	 * that guarantee for later readers.
	 */
	private Map<String,Object> isnew = new HashMap<String,Object>(); //是否有新消息标识

	private List<ModulePopAuth> modulePopAuths = new ArrayList<>();
	
	public Map<String, Object> getIsnew() {
		return isnew;
	}

	public void setIsnew(Map<String, Object> isnew) {
		this.isnew = isnew;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
	
	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	/**
	 * classes, applyclasses and teams each start as their own empty list, so a new response never
	 * shares a list with another. A setter replaces the list, and passing null leaves the getter
	 * returning null.
	 */
	private List<_3EResClass> classes = new ArrayList<_3EResClass>(); // 所在班级
	
	private List<_3EResClass> applyclasses = new ArrayList<_3EResClass>(); // 申请过的班级

	private List<_3EResClass> teams = new ArrayList<_3EResClass>(); // 班级小分队

	/**
	 * school, userhonor and schoolClass start null, unlike the class lists, so readers must check
	 * for null when none was set.
	 */
	private _3EResSchool school; // 用户所在的学校信息

	// 用户荣誉信息
	private _3EResUserHonor userhonor;

	/**
	 * Read from configuration each time an instance is constructed, so a configuration change
	 * reaches only responses built afterwards; set_3E_7ZPWD can override it per response.
	 */
	private String _3E_7ZPWD = ServerConfig.getValue("3E_7ZPWD");  //7Z加密密码

	/**
	 * Initialized from configuration like _3E_7ZPWD, but setEngine stores any value as given, null
	 * included, with no fallback.
	 */
	private String engine = ServerConfig.getValue("engine");

	private int source;

	private int webEnable;

	private int shareEnable;

	public int getApplyStatus() {
		return applyStatus;
	}

	public void setApplyStatus(int applyStatus) {
		this.applyStatus = applyStatus;
	}

	/**
	 * A primitive long, so an unset school user id reads 0.
	 */
	private long schoolUserId; // 用户在学校的唯一id

	/**
	 * Defaults to 2, so an unset value reads 2 rather than 0.
	 */
	private int isfirstlogin=2;

	private int applyStatus;

	public String getLSlesson() {
		return LSlesson;
	}

	public void setLSlesson(String LSlesson) {
		this.LSlesson = LSlesson;
	}

	/**
	 * Starts as an empty string, so an unset lesson reads "" rather than null; LSendTime likewise
	 * starts at 0.
	 */
	private String LSlesson = "";

	public long getLSendTime() {
		return LSendTime;
	}

	public void setLSendTime(long LSendTime) {
		this.LSendTime = LSendTime;
	}

	private long LSendTime = 0;

	private _3EResSchoolClass schoolClass; //校园圈对应的班级信息

	private String token;
	private String province;
	private String city;

	/**
	 * isShowPay and isShowPay1 start null, unlike isExercisePay, which starts as "0", so readers
	 * of these flags must handle null.
	 */
	private String isShowPay;

	private String isShowPay1;

	private String exerciseTime;

	public int getSource() {
		return source;
	}


	public void setSource(int source) {
		this.source = source;
	}


	public int getShareEnable() {
		return shareEnable;
	}


	public void setShareEnable(int shareEnable) {
		this.shareEnable = shareEnable;
	}


	public int getWebEnable() {
		return webEnable;
	}


	public void setWebEnable(int webEnable) {
		this.webEnable = webEnable;
	}


	public String getEngine() {
		return engine;
	}


	public void setEngine(String engine) {
		this.engine = engine;
	}


	public String getAvatarkey() {
		return avatarkey;
	}


	public void setAvatarkey(String avatarkey) {
		this.avatarkey = avatarkey;
	}


	public String getAreaname() {
		return areaname;
	}


	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}


	public String getRecognizecode() {
		return recognizecode;
	}


	public void setRecognizecode(String recognizecode) {
		this.recognizecode = recognizecode;
	}


	public String getTruename() {
		return truename;
	}

	public String getPassport() {
		return passport;
	}

	public void setPassport(String passport) {
		this.passport = passport;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}


	public String getNickname() {
		return nickname;
	}


	public void setNickname(String nickname) {
		this.nickname = nickname;
	}


	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getGender() {
		return gender;
	}


	public void setGender(String gender) {
		this.gender = gender;
	}


	public String getAreaid() {
		return areaid;
	}


	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}


	public String getCellphone() {
		return cellphone;
	}


	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}


	public String getTelephone() {
		return telephone;
	}


	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public _3EResUserHonor getUserhonor() {
		return userhonor;
	}


	public void setUserhonor(_3EResUserHonor userhonor) {
		this.userhonor = userhonor;
	}


	public String getToken() {
		return token;
	}


	public void setToken(String token) {
		this.token = token;
	}

	public int getRemainderday() {
		return remainderday;
	}


	public void setRemainderday(int remainderday) {
		this.remainderday = remainderday;
	}


	public String getWelcome() {
		return welcome;
	}


	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}


	public String getAvatar() {
		return avatar;
	}


	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}


	public String getUsertype() {
		return usertype;
	}


	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}


	/**
	 * Returns the live list, not a copy; it is the empty default unless setClasses replaced it.
	 */
	public List<_3EResClass> getClasses() {
		return classes;
	}


	public void setClasses(List<_3EResClass> classes) {
		this.classes = classes;
	}


	public _3EResSchool getSchool() {
		return school;
	}


	public void setSchool(_3EResSchool school) {
		this.school = school;
	}


	public List<_3EResClass> getTeams() {
		return teams;
	}


	public void setTeams(List<_3EResClass> teams) {
		this.teams = teams;
	}


	public int getRemainderminute() {
		return remainderminute;
	}


	public void setRemainderminute(int remainderminute) {
		this.remainderminute = remainderminute;
	}


	public String get_3E_7ZPWD() {
		return _3E_7ZPWD;
	}


	// 传入空白值时回退到配置中的密码
	public void set_3E_7ZPWD(String _3e_7zpwd) {
		// StringUtils.isBlank is true for null, "" and whitespace-only text, so set_3E_7ZPWD(null)
		// or set_3E_7ZPWD("  ") reloads the configured value, while "abc" is kept as given.
		if (StringUtils.isBlank(_3e_7zpwd)) {
			_3E_7ZPWD = ServerConfig.getValue("3E_7ZPWD");
		} else {
			_3E_7ZPWD = _3e_7zpwd;
		}
	}


	public int getIsfirstlogin() {
		return isfirstlogin;
	}


	public void setIsfirstlogin(int isfirstlogin) {
		this.isfirstlogin = isfirstlogin;
	}


	public _3EResSchoolClass getSchoolClass() {
		return schoolClass;
	}


	public void setSchoolClass(_3EResSchoolClass schoolClass) {
		this.schoolClass = schoolClass;
	}


	public String getProvince() {
		return province;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}

	public List<_3EResClass> getApplyclasses() {
		return applyclasses;
	}

	public void setApplyclasses(List<_3EResClass> applyclasses) {
		this.applyclasses = applyclasses;
	}

	public void setIsShowPay(String isShowPay) {
		this.isShowPay = isShowPay;
	}

	public String getIsExercisePay() {
		return isExercisePay;
	}

	public void setIsExercisePay(String isExercisePay) {
		this.isExercisePay = isExercisePay;
	}

	private String isExercisePay="0";

	public String getIsShowPay() {
		return isShowPay;
	}

	public String getIsShowPay1() {
		return isShowPay1;
	}

	public void setIsShowPay1(String isShowPay1) {
		this.isShowPay1 = isShowPay1;
	}

	public long getSchoolUserId() {
		return schoolUserId;
	}


	public void setSchoolUserId(long schoolUserId) {
		this.schoolUserId = schoolUserId;
	}


	public String getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(String exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public Date getNowTime() {
		return nowTime;
	}

	public void setNowTime(Date nowTime) {
		this.nowTime = nowTime;
	}

	public List<ModulePopAuth> getModulePopAuths() {
		return modulePopAuths;
	}

	/**
	 * Replaces the list wholesale; the previous list, including the empty default, is dropped
	 * rather than merged.
	 */
	public void setModulePopAuths(List<ModulePopAuth> modulePopAuths) {
		this.modulePopAuths = modulePopAuths;
	}
}
