package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderCardInfo;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.domain.ReaderRegisterMessages;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.activation.DataHandler;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@WebService
public interface ReaderWebservice {

	/**
	 * 判断用户是否登陆成功（用'读者号 '和 '密码') true成功 ，否则失败
	 * 
	 * @param rdid
	 *            读者ID
	 * @param passwd
	 *            读者密码
	 * @return
	 */
	public boolean loginByRdid(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd);
	

	/**
	 * 判断用户是否登陆成功（用'登陆用户名'和 '密码') true成功 ，否则失败
	 * 
	 * @param rdRegisterName
	 *            读者登录时使用的用户名
	 * @param passwd
	 *            读者密码
	 * @return
	 */
	public boolean loginByRegisterName(
			@WebParam(name = "rdRegisterName") String rdRegisterName,
			@WebParam(name = "password") String passwd);

	/**
	 * 返回一个读者对像，信息包括：薪资归属部门，读者类型，状态，离散标识，姓名，性别，证件类型， 身份证，单位，二级院系，学院联系电话，电子邮件，读者地址，
	 * 读者给定的备注，目前所在院系内所在年级，至多能借书的个数，学历, 本科录取日期, 专业代码, 授予学位时间，册书ID, 准考证号, 邮编, 民族, 政治面貌, 毕业日期",
	 * 
	 * @param rdRegisterName
	 *            读者登录时使用的用户名
	 * @param password
	 *            读者密码
	 * @return
	 */

	public Reader getReaderInfoByRegisterName(
			@WebParam(name = "rdRegisterName") String rdRegisterName,
			@WebParam(name = "password") String password);

	/**
	 * 返回一个读者对像，信息包括：薪资归属部门，读者类型，状态，离散标识，姓名，性别，证件类型， "身份证，单位，二级院系，学院，联系电话，电子邮件，读者地址，读者给定的备注，目前所在院系内所在年级，至多能借书的个数, 学历, 本科录取日期, 专业代码,
	 * 授予学位时间，册书ID, 准考证号, 邮编, 民族, 政治面貌, 毕业日期",
	 * 
	 * @param rdid
	 *            读者ID
	 * @param passw
	 *            读者密码
	 * @return
	 */
	public Reader getReaderInfoByRdid(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passw);

	/**
	 * 根据条件获取读者对象
	 * @return
	 */
	public Reader getReader(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "key") String key);

	/**
	 * 更新读者信息
	 * 
	 * @param reader
	 *            Reader 要更新的读者信息
	 * @param password
	 *            String 读者密码
	 * @return List<String> 更新返回的各项信息
	 */
	public List<String> updateReaderInfo(
			@WebParam(name = "reader") Reader reader,
			@WebParam(name = "password") String password);

	/**
	 * 更新读者密码
	 * 
	 * @param rdid
	 * @param oldPassword
	 * @param NewPassword
	 * @return
	 */
	public List<String> updateReaderPasswd(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "oldPasswd") String oldPassword,
			@WebParam(name = "newPasswd") String NewPassword);

	/**
	 * 添加新读者信息
	 * 
	 * @param reader
	 * @param indate
	 * @param photo
	 * @return
	 */
	public List<String> addReader(@WebParam(name = "reader") Reader reader,
			@WebParam(name = "indate") Integer indate,
			@WebParam(name = "photo") DataHandler photo);

	/**
	 * 根据读者ID报失，读者所有的documents都将被报失, 且积分被扣除
	 * 
	 * @param rdid
	 *            读者ID
	 * @param passwd
	 *            读者密码
	 * @return
	 */
	public List<String> reportLossByRdid(
			@WebParam(name = "rdid") String rdid, 
			@WebParam(name = "password") String passwd);

	/**
	 * 根据读者用来登录的用户名报失，读者所有的documents都将被报失, 且积分被扣除
	 * 
	 * @param rdRegisterName
	 *            读者登录用用户名
	 * @param password
	 *            读者密码
	 * @return
	 */
	public List<String> reportLossByRdRegisterName(
			@WebParam(name = "rdRegisterName") String rdRegisterName,
			@WebParam(name = "password") String password);

	/**
	 * 检查用户名是否可用
	 * 
	 * @param rdRegisterName
	 * @return
	 */
	public boolean checkRdRegisterNameAvailable(
			@WebParam(name = "rdRegisterName") String rdRegisterName);

	/**
	 * 获取读者照片
	 * @param rdid
	 * @return
	 */
	public InputStream getReaderPic(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd);

	/**
	 * 收费
	 * 
	 * @param rdid
	 *            读者ID
	 * @param money
	 *            数目
	 * @param reason
	 *            收费原因
	 * @return
	 */
	public int executeDebits(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "money") Double money, 
			@WebParam(name = "reason") String reason);

	/**
	 * 读者类型列表
	 * @return
	 */
	public List<PRcType> readerTypeList();

	/**
	 * 根据条码或读者姓名返回满足条件的读者
	 * 
	 */
	public List<Reader> findByFriend(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "max") Integer max);

	/**
	 * 初始化一个读者对象
	 * @return
	 */
	public Reader register();

	/**
	 * 读者注册
	 * @param reader
	 * @param code
	 * @return
	 */
	public String doRegister(@WebParam(name = "reader") Reader reader, String code);

	/**
	 * 找回密码
	 * @param rdid
	 * @return
	 */
	public String retrievePassword(
			@WebParam(name = "rdid") String rdid);

	/**
	 * 获取所有学生读者列表
	 * @param rdid
	 * @param rdsort1
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 页大小
	 */
	@WebMethod
	public List<Reader> getBas(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "rdsort1") String rdsort1, 
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage") int toPage, 
			@WebParam(name = "pageSize") int pageSize);

	/**
	 * 获取所有学生读者列表总数
	 * @param rdid
	 * @param rdsort1
	 */
	@WebMethod
	public Integer getBasCount(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "rdsort1") String rdsort1);

	/**
	 * 查询所有专业代码
	 * @return
	 */
	@WebMethod
	public List<String> getAllMajors();

	/**
	 * 查询研究生总数
	 * @param year 段年
	 * @param rdunit 学院名称,为null查询全部.
	 * @return
	 */
	@WebMethod
	public Integer getTotalReaderCountByYear(
			@WebParam(name = "year") String year, 
			@WebParam(name = "rdunit") String rdunit);

	/**
	 * 查询毕业生总数
	 * @param year 段年
	 * @param rdunit 学院名称,为null查询全部.
	 * @return
	 */
	@WebMethod
	public Integer getPassedReaderCountByYear(
			@WebParam(name = "year") String year, 
			@WebParam(name = "rdunit") String rdunit);

	/**
	 * 更新读者信息（我的空间）
	 * @param inputReader 读者对象
	 * @param passwd 读者密码
	 * @return 更新返回的各项信息
	 */
	@WebMethod
	public List<String> updateReaderInfo4MySpace(
		    @WebParam(name="reader")  Reader inputReader,
		    @WebParam(name="password")String passwd);
	
	/**
	 * 根据读者所在家庭地址和所在工作单位获取读者类型信息
	 * @param reader
	 * 			读者对象
	 * @return 
	 * 		  根据家庭或工作小区找到所对应分馆进而获取读者类型
	 * 		 （我的空间转借--逻辑为根据用户填写的家庭地址和工作单位相应小区看是否在分馆的小区范围内来确定是否给予借书登记;若小区位于分馆内则根据所在分馆和读者信息获取用户类型
	 * 		   若不在则提示用户为"从未到馆用户"--当前其他也统计为从未到馆用户)
	 */
	@WebMethod
	public PRcType getReaderPrivilege(@WebParam(name="reader") Reader reader);
	
	 /**
	  * 进行实验室逻辑的相关处理
	  * 是否是转借
	  */
	@WebMethod
	public PagerList<ReaderPrivilege> getReaderPrivilegeList(
	        @WebParam(name="reader")       Reader inputReader,
	        @WebParam(name="doPage")final boolean isPage,
	        @WebParam(name="paginator")final Paginator inputPaginator,
	        @WebParam(name="searchType")final String searchType,
	        @WebParam(name="searchValue")final String sortType);

	/**
	 * 查找指定读者或通过所在院系得到可以成为朋友的读者列表
	 * @param rdid
	 * @param inputPager
	 * @return
	 */
	@WebMethod
	public Pager findFriendByPager(
			@WebParam(name="rdid") String rdid,
			@WebParam(name="pager") Pager inputPager);

	/**
	 * 添加新读者
	 * @param inputReader 读者信息
	 * @return ReaderRegisterMessages
	 */
	@WebMethod
	public ReaderRegisterMessages addReader4MySpace(
			@WebParam(name="reader") Reader inputReader);
	
	/**
	 * 发送手机验证码
	 * @param phone 手机号码
	 * @param email 电子邮件
	 * @return 
	 * 		 参数设置验证结果说明
	 */
	@WebMethod
	public String sendPhoneValidateCode(
			@WebParam(name="phone")String phone, 
			@WebParam(name="email")String email);
	
	/**
	 * 验证并注册读者信息
	 * @return
	 */
	@WebMethod
	public boolean addReaderAfterValidate(@WebParam(name="reader") Reader inputReader);
	
	/**
	 * 根据读者id列表查询读者信息列表
	 * @param rdids 读者id列表
	 * @param key 暗号
	 * @return 读者信息列表
	 */
	@WebMethod
	public List<Reader> getReaderListByRdids(
			@WebParam(name = "rdids") List<String> rdids, 
			@WebParam(name = "key") String key);
	
	/**
	 * 发送短信给用户
	 * @param rdid 读者id
	 * @param md5Pwd md5密钥
	 * @param content 短信内容
	 * @param phone 手机号码
	 * @return true:成功,false:失败
	 */
	public boolean sendMessage(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "md5Pwd")String md5Pwd,
			@WebParam(name = "content")String content,
			@WebParam(name = "phone")String phone);
	
	/**
	 * 发送email给用户
	 * @param rdid 读者id
	 * @param md5Pwd md5密钥
	 * @param subject 主题
	 * @param content 内容
	 * @param email eamil地址
	 * @return true:成功,false:失败
	 */
	public boolean sendMail(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "md5Pwd")String md5Pwd,
			@WebParam(name = "subject")String subject,
			@WebParam(name = "content")String content,
			@WebParam(name = "email")String email);
	
	/**
	 * 获取指定读者基础信息
	 * @param rdid 读者ID
	 * @param key 暗号
	 * @return Reader
	 */
	public Reader getReaderByStaticKey4MySpace(
			@WebParam(name = "rdid") String rdid ,
			@WebParam(name = "key") String key);
	
	/**
	 * 读者注册.
	 * 
	 * @param reader
	 * @param key
	 * @param month
	 * @return HashMap<String, String>
	 */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> addOrUpdateReader(
			@WebParam(name = "reader") Reader reader,
			@WebParam(name = "key") String key,
			@WebParam(name = "addMonth") Integer month);
	
	
	/**
	 * 获取多个读者信息,增加可查询条件
	 * 
	 * */
	public PagerList<Reader> getReaders(@WebParam(name="key") String key,
			@WebParam(name="doPage")boolean doPage,@WebParam(name="toPage")int toPage,
			@WebParam(name="pageSize")int pageSize);
	
	/**
	 * 读者加分.
	 * 
	 * @param rdid
	 * @param logtype
	 * @param score
	 * @param content
	 * @param key
	 * @return String
	 */
	public String updateRdScore(
			@WebParam(name="rdid") String rdid,
			@WebParam(name="logtype") String logtype,
			@WebParam(name="score") int score,
			@WebParam(name="content") String content,
			@WebParam(name="key") String key);
	
	/**
	 * 增加读者借阅证(外接认证证件).
	 * 
	 * @param rdid
	 * 			读者ID
	 * @param cardtype
	 * 			借阅证类型
	 * @param cardid
	 * 			借阅证号
	 * @param key
	 * 			校验信息
	 * @return boolean
	 */
	@WebMethod
	public boolean addReaderCard(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "cardtype") int cardtype, 
			@WebParam(name = "cardid") String cardid, 
			@WebParam(name = "key") String key);
	
	/**
	 * 修改读者借阅证(外接认证证件).
	 * 
	 * @param rdid
	 * 			读者ID
	 * @param cardtype
	 * 			借阅证类型
	 * @param cardid
	 * 			借阅证号
	 * @param key
	 * 			校验信息
	 * @return boolean
	 */
	@WebMethod
	public boolean updateReaderCard(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "cardtype") int cardtype, 
			@WebParam(name = "cardid") String cardid, 
			@WebParam(name = "key") String key);
	
	/**
	 * 删除读者借阅证(外接认证证件).
	 * 
	 * @param cardid
	 * 			借阅证号
	 * @param key
	 * 			校验信息
	 * @return boolean
	 */
	@WebMethod
	public boolean deleteReaderCard( 
			@WebParam(name = "cardid") String cardid, 
			@WebParam(name = "key") String key);
	
	/**
	 * 根据证件获取读者信息
	 * 
	 * @param certify
	 *            证件号
	 * @param key
	 *            校验信息
	 * @return
	 */
	@WebMethod
	public Reader getReaderByCertify(
			@WebParam(name = "certify") String certify, 
			@WebParam(name = "key") String key);
	
	/**
	 * 读者借阅证二维码.
	 * 
	 * @return 二维码
	 */
	@WebMethod
	public String getQrcode(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String password);
	
	/**
	 * 找回密码.
	 * 
	 * @param rdid
	 * @return String
	 */
	public String findPasswordBack(@WebParam(name = "rdid") String rdid);
	
	/**
	 * 获取一定时间内的增量数据,增量添加
	 * 
	 * */
	public PagerList<Reader> getIncrementReaders(@WebParam(name="key") String key,
			@WebParam(name="doPage")boolean doPage,@WebParam(name="toPage")int toPage,
			@WebParam(name="pageSize")int pageSize,@WebParam(name="time") Date date);
	
	/**
	 * 读者注册.
	 * 
	 * @param reader
	 * @param key
	 * @return HashMap<String, String>
	 */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> readerRegister(
			@WebParam(name = "reader") Reader reader,
			@WebParam(name = "key") String key,
			@WebParam(name = "photo") DataHandler photopath,//证件照路径（必要）
			@WebParam(name = "attachment") DataHandler attachmentpath //证件材料扫描件（可选）
			);
	
	/**
	 * 根据读者ID获取读者信息
	 * 
	 * @param rdid
	 * 			读者ID
	 * @param password
	 * 			读者密码
	 * @return
	 */
	@WebMethod
	public Reader getReaderByRdid(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String password);
	
	/**
	 * 根据读者ID获取读者信息（包含隐私信息）
	 * 
	 * @param rdid
	 * 			读者ID
	 * @param password
	 * 			读者密码
	 * @return
	 */
	@WebMethod
	public Reader getReaderByRdidWithSensitInnfo(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String password);
	
	/**
	 * 更新读者信息
	 * 
	 * @param inputReader
	 *            读者信息
	 * @param inputPassword
	 *            读者密码
	 * @return errMessage
	 */
	@WebMethod
	public List<String> updateReader(
			@WebParam(name = "reader") Reader inputReader,
			@WebParam(name = "password") String inputPassword);
	
	/**
	 * 报失读者所有借阅信息
	 * 
	 * @param inputRdid
	 *            读者ID
	 * @param inputPassword
	 *            读者密码
	 * @return
	 */
	@WebMethod
	public List<String> reportLoss(
			@WebParam(name = "rdid") String inputRdid,
			@WebParam(name = "password") String inputPassword);

	/**
	 * 注册接口
	 * @param inputReader Reader
	 * @param indate Integer 可借期限
	 * @return List<String>
	 */
	public List<String> addReaderInfo(
			@WebParam(name = "reader") Reader inputReader,
			@WebParam(name = "indate") Integer indate);
	
	/**
	 * 注册接口,能添加手机和邮箱字段
	 * @param inputReader Reader
	 * @param consultType String
	 * @param indate Integer 可借期限
	 * @return List<String>
	 */
	public List<String> addReaderInfoNew(
			@WebParam(name = "reader") Reader inputReader ,
			@WebParam(name = "mark") String consultType,
			@WebParam(name = "indate") Integer indate);
	
	/**
	 * 添加新读者借阅证(外接认证证件)
	 * @param inputRdCardInfo
	 * 			ReaderCardInfo对象
	 * @return List<String>
	 */
	@WebMethod
	public List<String> addReaderCardInfo(
			@WebParam(name="readerCardInfo") ReaderCardInfo inputRdCardInfo);
	
	/**
	 * 批量添加新读者借阅证(外接认证证件)
	 * @param inputRdCardInfos
	 * 			ReaderCardInfo对象列表
	 * @return List<String>
	 */
	@WebMethod
	public List<String> addReaderCardInfos(
			@WebParam(name="readerCardInfos") List<ReaderCardInfo> inputRdCardInfos);
	
	/**
	 * 同步所有用户信息:本地服务器读者更新信息异步更新到云端
	 * @param xmlInfo 读者信息
	 */
	@WebMethod(action="http://webservice.opac.example/syncReaderInfoTestTwo")
	public String syncReaderInfo(@WebParam(name="xmlInfo")String xmlInfo);


}
