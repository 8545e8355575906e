package com.bravetor.opac.domain;

import com.bravetor.opac.common.EncryptDecryptData;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 	外借读者实体类
 * */
@Data
public class Reader implements Serializable {
	/**
	 * Keep this unchanged so serialized readers stay readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private String rdRegisterName;//读者注册名
	private String rdid;// 读者条码号
	private Integer rdcfstate;// 读者状态
	private String rdType;// 读者类型
	/**
	 * Lombok names this boolean's accessors isGlobal() and setGlobal(), not isIsGlobal().
	 */
	private boolean isGlobal;// 是否是在基层开办的通借通还类型读者
	private String globalType;// 通借通还读者借书是否需要指定分馆的业务规则
	private Date startDate; // 读者注册开始时间
	private Date endDate; // 读者注册有效期
	private Date regDate; // 读者注册办证日期
	private String rdLib;// 读者所属的馆代码
	private String rdlibName;// 读者所属的分中心分馆
	private String rdSort1;// 文理分类
	private String rdSort2;// 班级分类
	private String rdSort3;// 学生还是教师用户
	private String rdSort4;// 用户专业分类
	private String rdSort5;// 用户专业细分类
	private String rdRemark;// 备注
	private String rdName;// 姓名
	private String rdPhone;// 电话
	private String rdPasswd;// 密码
	private Integer rdSex; // 性别
	private String rdNation;// 民族
	private Date rdBornDate;// 出生日期
	private String rdNative;// 籍贯
	private String rdInterest;// 兴趣
	private String rdAddress;// 地址
	private String rdUnit;// 单位
	private String rdPostCode;// 邮编
	private String rdEmail;// 邮件
	private String rdLoginId;// 登录id
	private Double rdSpDeposit;// 补交金额
	private Integer rdScore;//读者积分
	private Integer rdTotalLoanCount;// 读者借阅量
	private Integer rdTotalOrderCount;// 读者预约量
	private Integer rdTotalRenewCount;// 读者续借量
	private Integer rdTotalPeccancy;// 读者违约次数
	private Integer rdTotalBravetorNum;// 读者跨馆累计次数
	private Double rdDeposit; // 押金金额
	private Double rdDebt;// 欠费金额
	private String rdCertify; // 证件号
	private String rdHostIp;// 登录ip地址
	private List<String> rdSort1List; // 院系列表
	private List<String> rdSort2List; // 年级列表 班级列表
	private List<String> rdSort3List; // 学生类型 教工
	private List<String> rdSort4List; // 专业列表
	private List<String> rdSort5List; // 专业方向列表
	private String rdSpecialty;		//个人专长
	private Integer openMsgService;//是否开通信息推送服务
	private String socialSecurityCard;//社会保障号
	private boolean hasPhoto;//读者是否有照片
	private String workCardNo;//工号
	private Double rdPrepay;//读者预付款
	private String rdDepartment;//所属部门，默认为null
	private Integer rdGlobal;
	private byte[]rdphoto;//读者图片
	private String qrCode;//条形码
	private String regman;//读者办卡人
	private String paytype;//支付方式
	private String referer;
	private Integer rdViolation;//读者是否有违章情况
	private String token;
	private Date duetime;
	private String role;
	private String alipayUserId;//支付宝登录授权id
	private String tradeNo;//支付宝支付订单号
	private Integer actionState;//读者冻结状态
	private String grade;//年级
	private String class_num;//班级
	private String period;		//学段
	private String serialno;//学号
	private String othercardno;	//其他卡号
	private String registerToFSFlag;//进簿注册到方舟
	private byte[] attachment;//登录账号关联附件(身份证/学生证......)
	private boolean partialEncryption;//部分加密
	private String w3Account;//分馆w3账号
	private Integer overdueType;//违章类型
	private Date overdueTimeChangetime;//欠款时间修改时间

	public String getEncryptRdid(String globalLibraryCode) {
        // The key is the first 8 characters of the code written twice, so "ABCDEFGHIJ" gives
        // "ABCDEFGHABCDEFGH". A null code or one shorter than 8 characters throws here, outside
        // the try, and reaches the caller.
        String skey = globalLibraryCode.substring(0, 8) + globalLibraryCode.substring(0, 8);
        // Stays empty if decryption throws, so callers get "" rather than an exception and cannot
        // tell a failure from an empty result.
        String secRdid = "";
        try {
            secRdid = EncryptDecryptData.decrypt(skey, this.getRdid());
        } catch (Exception e) {
        }
        return secRdid;
    }

    public String getEncryptRdid() {
        // Fixed 16-character key, the same length as the one built in the other overload, so the
        // result never depends on a library code.
        String skey = "CHANGE_ME_KEY_16";
        String secRdid = "";
        try {
            secRdid = EncryptDecryptData.decrypt(skey, this.getRdid());
        } catch (Exception e) {
        }
        return secRdid;
    }
}
