/*
 * Loads the ACS_Server resource bundle into shared static configuration and prepares a connection
 * pool, a barcode helper and circulation rules. It then turns return, loan, reader-check and
 * lookup calls into fixed-layout command strings. The constructor runs initialize, which fills the
 * static fields and records success in the per-instance isInitSucess flag, then seeds a
 * UserSession from the bundle's operator keys. Each command goes through sendComman, which takes a
 * pooled connection, refreshes the session's operator by login id and hands everything to
 * ACS_MsgDispatcher, whose reply is returned. Static fields are shared, so every construction
 * reloads them for all instances.
 */
package com.bravetor.ACS;

import com.bravetor.license.LicenseInfo;
import com.bravetor.license.ValidSystem;
import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.DbConnectionCache;
import com.selledor.utils.DbUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;

import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 用来处理围绕图书的各项外围动作.
 */
public class BookHandle {

    private final static Logger logger = Logger.getLogger(BookHandle.class);

    /**
     * 连接池.
     */
    private static DbConnectionCache cp = null;

    /**
     * 流通参数类.
     */
    private static circRules rules = null;

    /**
     * 条码辅助类.
     */
    private static BarcodeUtil barUtil = null;

    /**
     * License信息.
     */
    private static LicenseInfo licenseinfo = null;

    /**
     * 初始化是否成功标志位.
     */
    private boolean isInitSucess = false;

    /**
     * 操作员的信息类.
     */
    private UserSession us = null;

    /**
     * 配置文件.
     */
    private static Properties props = null;

    @SuppressWarnings("unused")
    private static int nInstances = 0;

    private Socket client;
    static long handleTimes = 0;
    static long allTimes = 0;

    /**
     * 对应配置文件中"AddHeader"项, 默认为true.
     */
    private static boolean isAddHeader = true;

    /**
     * 连接超时时间, 对应读取配置文件中"timeout"项的值.
     */
    private static int timeOutMills = 0;

    /**
     * ACS协议版本，默认为1.0版本.
     */
    public static String ACS_VERSION = "1.0";

    /**
     * 是否能Return
     */
    public static boolean isCanReturn = true;

    /**
     * 对应配置项 iscancirc_attachment
     */
    public static boolean isCanCircAttachment = false;

    /**
     * 对应配置项 iscanreturn_attachment(是否能还册关联)
     */
    public static boolean isCanReturnAttachment = false;

    /**
     * 配置文件中的分馆代码
     */
    public static String LIBCODE = "";

    /**
     * RDGLOBAL, 取值为1, 其余情况均为0
     */
    public static String rdglobal = "0";

    /**
     * rdlibtype('n','性质字段类型;0:表示来源ORGLIBCODE;1：表示来源ORGLOCAL;9:表示包头，多选')
     */
    public static String rdlibtype = "";

    /**
     * 是否启用图联 1为使用。
     */
    public static boolean useTulianFee = false;

    /**
     * 图联IP
     */
    public static String tulianIP = "";

    /**
     * 图联端口号
     */
    public static int tulianPort = 0;

    public static ValidSystem vs = new ValidSystem();

    /**
     * 新读者证 密码字段
     */
    public static boolean isNewReaderCertify = false;

    /**
     * Starts true, and initialize only ever sets it to false, when isNewReaderMultiCertify trims
     * to exactly "0"; a missing key or any other value keeps true.
     */
    public static boolean isNewReaderMultiCertify = true;

    /**
     * 「还书」成功后，系统能否代为自动取消被还书的对应预约.
     */
    public static boolean isAutoCancelReservation = false;

    /**
     * 「还书」成功后，系统能否代为自动取消被还书的对应预借.
     */
    public static boolean isAutoCancelPrelend = false;

    /**
     * 默认为true，表示可以处理异地还书.<br>
     * 若配置为false，该系统参数表示不能处理异地还书.<br>
     */
    public static boolean isAllowOtherLibReturn = true;

    /**
     * 当【系统参数】的“GLOBAL_LIBRARY_CODE”参数值包含此处参数
     * GLOBAL_LIBRARY中设定的分馆代码时， 系统判断为全局管理部门，应排除对该分馆读者精通用户的限制处理.
     */
    public static String GLOBAL_LIBRARY_CODE = "";

    /**
     * 设定都属于部门属性，亦可细致分馆属性. 但仅仅定义为一个部门时，其部门代码即可在“GLOBAL_LIBRARY_CODE”参数值中表达.
     * 否则，多个部门代码应设定在此参数中.
     */
    public static String GLOBAL_LIBRARY = "";

    /**
     * 针对某些必须在返回串后添加换行符的设备，请启用此属性. 默认情况不启用该参数.
     */
    public static boolean isAddLineFeed = false;

    /**
     * Starts true and is switched off only by an isAllowRenewReservation value that trims to "0".
     */
    public static boolean isAllowRenewReservation = true;

    /**
     * 读者照片存放路径
     */
    public static String rdPhotoPath = "";

    /**
     * Number of extra connection attempts made by setUser and initialize after a first failure; 0
     * means no retry at all.
     */
    public static int reconnectTimes = 0;

    /**
     * Milliseconds slept after each failed retry; an interruption of the sleep is logged and the
     * loop goes on.
     */
    public static long reconnectWaitTime = 0;

    /**
     * 字符集.
     */
    public static String charset = "";

    /**
     * Becomes true only when isAutoOpenSMS trims to "1"; initialize never sets it back to false.
     */
    public static boolean isAutoOpenSMS = false;

    public static boolean isAutoRegisterDefaultWorksiteByIP = false;

    /**
     * 绑定的ip串，用逗号分隔
     */
    public static String bindingIP = "";

    /**
     * Overwritten by every constructor with the raw WorkSite property, untrimmed, and null when
     * that key is absent.
     */
    public static String workSite;

    // 是否解析条码.
    public static boolean isAnalysisBarcode = false;

    // 是否需要密码, 配置为0时不需要.
    public static boolean isNeedPassword = true;

    // 是否启用一卡通
    public static boolean useOneCard = false;

    // 现自习室是否启用自习费
    public static boolean xzxFeePay = false;

    // 现自习室连接一卡通的扣费请求地址
    public static String deductionUrl = "";

    // 现自习室连接一卡通的查询账户余额请求地址
    public static String queryUrl = "";

    // 一卡通配置
    public static String HBOneCard = "";

    // 接收一卡通发的请求充值信息接口地址
    public static String saveMoneyUrl = "";

    // 收回读者卡的通知信息接口地址
    public static String backCardMoneyUrl = "";

    // 与一卡通交互数据请求所需的static密码
    public static String staticKey = "";

    // 新读者证是否自动注册到职业馆馆代码下
    public static boolean isAutoRegistToOrglocal = false;

    // 是否为高中项目(高中项目需要读者库在UUCAT下，以中学图书室为职业馆)
    public static boolean isHighSchool = false;

    // 是否验证认证在其他自助机上注册的新读者
    public static boolean ISVALIDATECERTIFYSELFLIB = false;

    private static int countCommand = 0;

    /**
     * 当读者或图书条码在其卡号首部表明是包或包的成员时，请设定开始的标志. 默认情况此参数不启用.
     */
    public static String packageStart = "";

    /**
     * 标志是否处理预约图书自动上架 处理，开关
     */
    public static boolean isHandleReserveBook = true;

    /**
     * IFCOneCard and IFCWebservice hold the trimmed values of their same-named keys, empty when a
     * key is missing.
     */
    public static String IFCOneCard = "";

    public static String IFCWebservice = "";

    // IP限制配置
    public static String iplimit = "";
    // 是否等于1，是则执行操作员自动注册到服务点,默认为0
    public static boolean isAutoRegisterDefaultWorksite = false;

    // 是否显示中文馆代码
    public static boolean isShowLocalname = false;

    /**
     * Trimmed bravetorFeePayInterface value, empty when the key is missing.
     */
    public static String bravetorFeePayInterface = ""; // deposit 接口
    public static String ningbo_biaoqian_bravetorUrl = ""; // 条码复核机的字段

    public static boolean is_gzlibReserve_machine = false; // 读者取书区的字段

    /**
     * Trimmed message_ruleNo value, empty when the key is missing.
     */
    public static String message_ruleNo = "";

    /**
     * 根据IP设定此微机默认操作员.
     */
    public String setUser(String ipStr) {

        Connection con = null;
        String ret = "";
        try {
            // On SQLException the pool instance is fetched again and up to reconnectTimes more
            // attempts are made, sleeping reconnectWaitTime between them and stopping at the first
            // success.
            con = cp.getConnection();
        } catch (SQLException e) {
            logger.error("run() - 获取数据库连接失败!请检查数据库设置.");
            for (int i = 0; i < reconnectTimes; i++) {
                try {
                    cp = DbConnectionCache.getInstance();
                    con = cp.getConnection();
                    break;
                } catch (Exception e1) {
                    logger.error("run() - 获取数据库连接失败!尝试重新连接中...");
                    try {
                        Thread.sleep(reconnectWaitTime);
                    } catch (InterruptedException e2) {
                        logger.error(e2);
                    }
                }
            }
        }

        // If every attempt failed, no lookup happens and the session keeps its previous operator
        // values.
        if (con == null) {
            return "";
        }
        ret = this.us.getUser(con, ipStr);
        logger.info("取得IP为: " + ipStr + " 的客户端的绑定配置: " + ret);
        // The lookup is read as a "]]"-separated record only when it contains "]]" and no "[[";
        // otherwise the session is left as it was.
        if ((ret.indexOf("[[") == -1) && (ret.indexOf("]]") != -1)) {
            // Positions 0 to 3 become library code, login id, name and work site, and extra
            // positions are ignored. For example "L1]]op]]N]]W1" sets all four, while "L1]]op]]"
            // sets only the first two because split drops trailing empty strings.
            String[] arr = ret.split("]]");
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];
                if (i == 0) {
                    us.setLibcode(arr[i]);
                    logger.info("设置IP为: " + ipStr + " 的客户端分馆代码: " + arr[i]);
                } else if (i == 1) {
                    us.setLoginID(arr[i]);
                    logger.info("设置IP为: " + ipStr + " 的客户端登陆账号: " + arr[i]);
                } else if (i == 2) {
                    us.setName(arr[i]);
                    logger.info("设置IP为: " + ipStr + " 的客户端登陆姓名: " + arr[i]);
                } else if (i == 3) {
                    us.setWorkSite(arr[i]);
                    logger.info("设置IP为: " + ipStr + " 的客户端工作地点代码: " + arr[i]);
                }
            }
            us.setLogtab("log_cir");
        }

        try {
            con.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // Both exits return an empty string; the method's only effect is the change it makes to
        // us.
        return "";
    }

    /**
     * 初始化.
     */
    private static boolean initialize() throws IOException {

        // The bundle is read first, so props is set even when the pool or the rules later fail and
        // initialize returns false.
        props = loadParams("ACS_Server");

        Connection con;
        try {
            // A pool failure here ends initialization with false before any configuration value
            // below is read.
            cp = DbConnectionCache.getInstance();

            // Assigning null keeps con definitely assigned for the compiler and lets the null
            // check below detect that every retry failed.
            con = null;
        } catch (Exception e) {
            logger.error("main(String[]) - 创建连接池失败.");
            return false;
        }

        try {
            con = cp.getConnection();
        } catch (SQLException e) {
            logger.error("run() - 获取数据库连接失败!请检查数据库设置.");

            // reconnectTimes still holds its earlier value here: 0 on the first initialize, so
            // that call makes no retries, while later constructions use the value read further
            // down.
            for (int i = 0; i < reconnectTimes; i++) {
                try {
                    cp = DbConnectionCache.getInstance();
                    con = cp.getConnection();
                    break;
                } catch (Exception e1) {
                    logger.error("run() - 获取数据库连接失败!尝试重新连接中...");
                    try {
                        Thread.sleep(reconnectWaitTime);
                    } catch (InterruptedException e2) {
                        logger.error(e2);
                    }
                }
            }
            if (con == null) {
                return false;
            }
        }

        try {
            // Barcode helper and rules are rebuilt from the open connection. If the rules report a
            // failed load, or any exception is thrown, the connection is closed and false is
            // returned before any flag below is updated.
            barUtil = new BarcodeUtil();
            barUtil.init(con, props.getProperty("Libcode"));
            rules = new circRules();
            rules.circLoadParameters(con);
            if (!rules.isLoadSuccess()) {

                logger.error("main(String[]) - 取流通参数失败!请关闭该窗口然后重新登录!");
                DbUtil.closeCon(con);
                return false;
            }
        } catch (Exception e) {
            DbUtil.closeCon(con);
            return false;
        }

        String libcode = props.getProperty("Libcode");
        // A Libcode key must exist, since getProperty returns null for a missing key and equals
        // would then throw; an empty value leaves LIBCODE unchanged.
        if (!libcode.equals("")) {
            LIBCODE = libcode;
        }

        // 未配置AddHeader时默认启用, 配置为1时启用.
        String addHeaderStr = props.getProperty("AddHeader");
        // A missing AddHeader means true. A present value is true only if it trims to "1", so " 1
        // " gives true, while "0" or a blank value gives false.
        if (addHeaderStr == null) {
            isAddHeader = true;
        } else {
            addHeaderStr = StringUtils.trimToEmpty(addHeaderStr);
            if (addHeaderStr.equals("1")) {
                isAddHeader = true;
            } else {
                isAddHeader = false;
            }
        }

        // 配置文件中读取客户端连接超时时间(毫秒数); 默认无参数限制.
        String timeOutMillsStr = StringUtils.trimToEmpty(props
                .getProperty("timeout"));
        // A blank value keeps timeOutMills at its current value (0 at first); a non-numeric value
        // is logged at info level and also keeps it.
        if (!timeOutMillsStr.equals("")) {
            try {
                timeOutMills = Integer.parseInt(timeOutMillsStr);
            } catch (NumberFormatException nfe) {
                logger.info(nfe + " , " + "转换连接超时参数时发生异常,启用默认连接超时参数设置.");
            }
        }

        // ACS 协议版本
        String acsVersionStr = StringUtils.trimToEmpty(props
                .getProperty("acs_version"));
        // A blank version is reset to "1.0" explicitly, so a value from an earlier initialize does
        // not linger.
        if (!acsVersionStr.equals("")) {
            ACS_VERSION = acsVersionStr;
        } else {
            ACS_VERSION = "1.0";
        }

        // 是否能Return
        String isCanReturnStr = StringUtils.trimToEmpty(props
                .getProperty("iscanreturn"));
        // Unlike most flags here, these three are assigned both ways. Anything other than "1", a
        // missing key included, sets them false, which overrides the true default of isCanReturn.
        if (isCanReturnStr.equals("1")) {
            isCanReturn = true;
        } else {
            isCanReturn = false;
        }

        String isCanCircAttachmentStr = StringUtils.trimToEmpty(props
                .getProperty("iscancirc_attachment"));
        if (isCanCircAttachmentStr.equals("1")) {
            isCanCircAttachment = true;
        } else {
            isCanCircAttachment = false;
        }

        String isCanReturnAttachmentStr = StringUtils.trimToEmpty(props
                .getProperty("iscanreturn_attachment"));
        if (isCanReturnAttachmentStr.equals("1")) {
            isCanReturnAttachment = true;
        } else {
            isCanReturnAttachment = false;
        }

        // RDGLOBAL 只接受1, 其余值均按0处理
        rdglobal = StringUtils.trimToEmpty(props.getProperty("rdglobal"));
        // Only "1" survives; "2", "yes" or a missing key all become "0".
        if (!rdglobal.equals("1")) {
            rdglobal = "0";
        }
        rdlibtype = StringUtils.trimToEmpty(props.getProperty("rdlibtype"));

        // 是否使用图联收费
        String useTulianFeeStr = StringUtils.trimToEmpty(props
                .getProperty("useTulianFee"));
        // Flags that default to false in this part are only ever switched to true, so once set
        // they stay true through later initialize calls.
        if (useTulianFeeStr.equals("1")) {
            useTulianFee = true;
        }
        // 图联IP
        tulianIP = StringUtils.trimToEmpty(props.getProperty("tulianIP"));

        // 图联端口号
        String tulianPortStr = StringUtils.trimToEmpty(props
                .getProperty("tulianPort"));
        if (!tulianPortStr.equals("")) {
            // tulianPort is parsed without a guard, so a non-numeric value throws
            // NumberFormatException out of initialize and out of the constructor, which catches
            // only IOException. reconnectTimes and reconnectWaitTime below behave the same way.
            tulianPort = Integer.parseInt(tulianPortStr);
        }

        // 新读者证 密码字段
        String isNewReaderCertifyStr = StringUtils.trimToEmpty(props
                .getProperty("isNewReaderCertify"));
        if (isNewReaderCertifyStr.equals("1")) {
            isNewReaderCertify = true;
        }

        // 默认一个读者证号对应多个读者证件. 该参数允许改为 一个证件号 对应一个读者证件.
        String isNewReaderMultiCertifyStr = StringUtils.trimToEmpty(props
                .getProperty("isNewReaderMultiCertify"));
        if (isNewReaderMultiCertifyStr.equals("0")) {
            isNewReaderMultiCertify = false;
        }

        // 「还书」成功后，系统能否代为自动取消被还书的对应预约.
        String isAutoCancelReservationStr = StringUtils.trimToEmpty(props
                .getProperty("isAutoCancelReservation"));
        if (isAutoCancelReservationStr.equals("1")) {
            isAutoCancelReservation = true;
        }

        // 「还书」成功后，系统能否代为自动取消被还书的对应预借.
        String isAutoCancelPrelendStr = StringUtils.trimToEmpty(props
                .getProperty("isAutoCancelPrelend"));
        if (isAutoCancelPrelendStr.equals("1")) {
            isAutoCancelPrelend = true;
        }

        // 默认为true，表示可以处理异地还书.<br>
        // 若配置为false，该系统参数表示不能处理异地还书.
        String isAllowOtherLibReturnStr = StringUtils.trimToEmpty(props
                .getProperty("isAllowOtherLibReturn"));
        if (isAllowOtherLibReturnStr.equals("0")) {
            isAllowOtherLibReturn = false;
        }

        // 当【系统参数】的“GLOBAL_LIBRARY_CODE”参数值包含此处参数
        // GLOBAL_LIBRARY中设定的分馆代码时，
        // 系统判断为全局管理部门，应排除对该分馆读者精通用户的限制处理.
        GLOBAL_LIBRARY_CODE = StringUtils.trimToEmpty(props
                .getProperty("GLOBAL_LIBRARY_CODE"));

        // 设定都属于部门属性，亦可细致分馆属性.
        // 但仅仅定义为一个部门时，其部门代码即可在“GLOBAL_LIBRARY_CODE”参数值中表达.
        // 否则，多个部门代码应设定在此参数中.
        GLOBAL_LIBRARY = StringUtils.trimToEmpty(props
                .getProperty("GLOBAL_LIBRARY"));

        // bindingIP is kept as one trimmed, comma-separated string; it is not split here.
        bindingIP = StringUtils.trimToEmpty(props.getProperty("bindingIP"));

        // 针对某些必须在返回串后添加换行符的设备，请启用此属性. 默认情况不启用该参数.
        String isAddLineFeedStr = StringUtils.trimToEmpty(props
                .getProperty("isAddLineFeed"));
        if (isAddLineFeedStr.equals("1")) {
            isAddLineFeed = true;
        }

        // 读者续借，此处控制对预约非预约图书是否允许续借
        String isAllowRenewReservationstr = StringUtils.trimToEmpty(props
                .getProperty("isAllowRenewReservation"));
        if (isAllowRenewReservationstr.equals("0")) {
            isAllowRenewReservation = false;
        }

        String isAutoOpenSMSStr = StringUtils.trimToEmpty(props
                .getProperty("isAutoOpenSMS"));
        if (isAutoOpenSMSStr.equals("1")) {
            isAutoOpenSMS = true;
        }

        String isAutoRegisterDefaultWorksiteByIPStr = StringUtils
                .trimToEmpty(props
                        .getProperty("isAutoRegisterDefaultWorksiteByIP"));
        if (isAutoRegisterDefaultWorksiteByIPStr.equals("1")) {
            isAutoRegisterDefaultWorksiteByIP = true;
        }

        rdPhotoPath = StringUtils.trimToEmpty(props.getProperty("rdPhotoPath"));
        if (rdPhotoPath == null) {
            rdPhotoPath = "";
        }

        String reconnectTimesStr = StringUtils.trimToEmpty(props
                .getProperty("reconnectTimes"));
        if (!"".equals(reconnectTimesStr)) {
            reconnectTimes = Integer.parseInt(reconnectTimesStr);
        }

        String reconnectWaitTimeStr = StringUtils.trimToEmpty(props
                .getProperty("reconnectWaitTime"));
        if (!"".equals(reconnectWaitTimeStr)) {
            reconnectWaitTime = Long.parseLong(reconnectWaitTimeStr);
        }

        // charset is taken untrimmed and falls back to "gb2312" only when the key is absent; a
        // blank value stays blank.
        charset = props.getProperty("charset");
        if (charset == null) {
            charset = "gb2312";
        }

        // 是否解析条码.
        String isAnalysisBarcodeStr = StringUtils.trimToEmpty(props
                .getProperty("isAnalysisBarcode"));
        if (isAnalysisBarcodeStr.equals("1")) {
            isAnalysisBarcode = true;
        }

        // 是否需要密码.
        String isNeedPasswordStr = StringUtils.trimToEmpty(props
                .getProperty("isNeedPassword"));
        if (isNeedPasswordStr.equals("0")) {
            isNeedPassword = false;
        }

        // 是否启用一卡通
        String useOneCardStr = StringUtils.trimToEmpty(props
                .getProperty("useOneCard"));
        if (useOneCardStr.equals("1")) {
            useOneCard = true;
        }

        // 现自习室是否启用自习费
        String xzxFeePayStr = StringUtils.trimToEmpty(props
                .getProperty("xzxFeePay"));
        if (xzxFeePayStr.equals("1")) {
            xzxFeePay = true;
        }
        // 现自习室连接一卡通的扣费请求地址
        deductionUrl = props.getProperty("deductionUrl");
        if (deductionUrl == null) {
            deductionUrl = "";
        }

        // 现自习室连接一卡通的查询账户余额请求地址
        queryUrl = props.getProperty("queryUrl");
        if (queryUrl == null) {
            queryUrl = "";
        }

        // 新读者证注册的时候是否注册到职业馆馆代码下
        String isAutoRegistToOrglocalStr = StringUtils.trimToEmpty(props
                .getProperty("isAutoRegistToOrglocal"));
        if (isAutoRegistToOrglocalStr.equals("1")) {
            isAutoRegistToOrglocal = true;
        }

        // 是否为高中项目(高中项目查读者库需要在UUCAT下，注册时，以中学图书室为职业馆)
        String isHighSchoolStr = StringUtils.trimToEmpty(props
                .getProperty("isHighSchool"));
        if (isHighSchoolStr.equals("1")) {
            isHighSchool = true;
        }

        // 系统参数-是否验证认证在其他自助机上注册的新读者 1是，0否 默认是0
        String ISVALIDATECERTIFYSELFLIBStr = StringUtils.trimToEmpty(props
                .getProperty("ISVALIDATECERTIFYSELFLIB"));
        if (ISVALIDATECERTIFYSELFLIBStr.equals("1")) {
            ISVALIDATECERTIFYSELFLIB = true;
        }

        // 包或包成员条码的开始标志
        packageStart = StringUtils.trimToEmpty(props
                .getProperty("packageStart"));

        // 处理成功后是否自动上架
        String isHandleReserveBookStr = StringUtils.trimToEmpty(props
                .getProperty("isHandleReserveBook"));
        if (isHandleReserveBookStr.equals("0")) {
            isHandleReserveBook = false;
        }

        HBOneCard = StringUtils.trimToEmpty(props.getProperty("HBOneCard"));

        saveMoneyUrl = StringUtils
                .trimToEmpty(props.getProperty("saveMoneyUrl"));

        backCardMoneyUrl = StringUtils.trimToEmpty(props
                .getProperty("backCardMoneyUrl"));

        staticKey = StringUtils.trimToEmpty(props.getProperty("staticKey"));

        // IP限制配置
        iplimit = StringUtils.trimToEmpty(props.getProperty("iplimit"));

        // IFC 接口
        IFCOneCard = StringUtils.trimToEmpty(props.getProperty("IFCOneCard"));
        IFCWebservice = StringUtils.trimToEmpty(props
                .getProperty("IFCWebservice"));


        // 付费借阅书刊接口
        bravetorFeePayInterface = StringUtils.trimToEmpty(props.getProperty("bravetorFeePayInterface"));

        // 条码复核机 接口
        ningbo_biaoqian_bravetorUrl = StringUtils.trimToEmpty(props
                .getProperty("ningbo_biaoqian_bravetorUrl"));

        message_ruleNo = StringUtils
                .trimToEmpty(props.getProperty("message_ruleNo"));

        // 读者取书区的字段
        String is_gzlibReserve_machineStr = StringUtils.trimToEmpty(props
                .getProperty("is_gzlibReserve_machine"));
        if (is_gzlibReserve_machineStr.equals("1")) {
            is_gzlibReserve_machine = true;
        }

        // 操作员是否自动注册到服务点
        String isAutoRegisterDefaultWorksiteStr = StringUtils
                .trimToEmpty(props.getProperty("isAutoRegisterDefaultWorksite"));
        if (isAutoRegisterDefaultWorksiteStr.equals("1")) {
            isAutoRegisterDefaultWorksite = true;
        }
        // 是否显示中文馆代码
        String isShowLocalnameStr = StringUtils.trimToEmpty(props
                .getProperty("isShowLocalname"));
        if (isShowLocalnameStr.equals("1")) {
            isShowLocalname = true;
        }

        // The connection used to load the barcode helper and the rules is closed here, after all
        // configuration has been read; the early failure paths close it themselves.
        try {
            con.close();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return true;
    }

    /**
     * Copies every key of the named ResourceBundle, including keys inherited from parent bundles,
     * into a new Properties object with each value object unchanged. ResourceBundle.getBundle
     * throws MissingResourceException when no bundle has that base name.
     */
    private static Properties loadParams(String baseName) throws IOException {
        Properties properties = new Properties();
        ResourceBundle resourcebundle = ResourceBundle.getBundle(baseName);
        Enumeration enumeration = resourcebundle.getKeys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            properties.put(key, resourcebundle.getObject(key));
        }
        return properties;
    }

    /**
     * 外部传递数据加载流通参数.
     */
    public static void loadCircRules(Connection con) {
        // Reloads the shared static rules from a connection supplied by the caller, creating the
        // object first if no initialize has run; every instance's later dispatch sees the reload.
        // Exceptions are reported only on standard output, and isLoadSuccess is not consulted
        // here.
        try {
            if (rules == null) {
                rules = new circRules();
            }

            rules.circLoadParameters(con);
        } catch (Exception e) {
            System.out.println("轮循加载规则异常！");
        }
    }

    /**
     * 还书流程.
     */
    public String returnBook(String barcode, String loginid) {
        String ret = "";
        // Every command method returns an empty string, without building a command, when
        // initialize did not succeed for this instance.
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        String today = getToday();
        // The command is made of fixed literal fields, the eight-digit date, the barcode and the
        // login id, joined by two-letter tags and "|". For barcode "s1" and login "admin" the tail
        // reads "ABs1|AC|BIN|CNadmin|AY1AZF0CC|". The literal fields are sent unchanged on every
        // call.
        String sendStr = "09N" + today + "    " + "155504                  "
                + "AP|" + "AO|" + "AB" + barcode + "|AC|" + "BIN|" + "CN"
                + loginid + "|" + "AY1AZF0CC|";
        ret = sendComman(sendStr, loginid);

        return ret;
    }

    /**
     * 借书流程.
     */
    public String loanBook(String rdid, String barcode, String loginid) {
        String ret = "";
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        String today = getToday();
        // Reader id follows AA and barcode follows AB, both inserted exactly as given, so a value
        // that contains "|" shifts the fields that come after it.
        String sendStr = "11YN" + today + "    " + "10051419960212    "
                + "100514" + "AO|" + "AA" + rdid + "|" + "AB" + barcode + "|"
                + "AC|" + "CN" + loginid + "|" + "AY3AZEDB7|";

        ret = sendComman(sendStr, loginid);
        return ret;
    }

    /**
     * 读者校验.
     */
    public String checkReader(String rdid, String barcode, String loginid) {
        String ret = "";
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        String today = getToday();
        // Unlike returnBook and loanBook, this string and the two below end with their last tagged
        // field and no trailing "|".
        String sendStr = "23001" + today + "   " + "AO" + "id_21|" + "AA"
                + rdid + "|" + "AC|" + "AD|" + "AB" + barcode + "|" + "CN"
                + loginid + "|" + "AY2AZF400";

        ret = sendComman(sendStr, loginid);
        return ret;
    }

    /**
     * 读者取信息.
     */
    public String getReaderInfo(String rdid, String loginid) {
        String ret = "";
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        String today = getToday();
        // Only the date, the reader id and the login id vary; every other character is the same on
        // each call.
        String sendStr = "63001" + today + "163519Y           "
                + "AO|" + "AA" + rdid + "|" + "AC|" + "AD|" + "CN" + loginid
                + "|" + "AY2AZF400";
        ret = sendComman(sendStr, loginid);

        return ret;
    }

    /**
     * 取图书信息.
     */
    public String getBookInfo(String barcode, String loginid) {
        String ret = "";
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        String today = getToday();
        // Only the date, the barcode and the login id vary from call to call.
        String sendStr = "17001" + today + "    105715" + "AO|" + "AB"
                + barcode + "|" + "AC|" + "AD|" + "CN" + loginid + "|"
                + "AY2AZF400";
        ret = sendComman(sendStr, loginid);

        return ret;
    }

    private String sendComman(String sendStr, String loginid) {
        // Repeats the initialization check so that sendComman, if called directly, does not reach
        // the dispatcher after a failed initialize.
        if (isInitSucess == false) // 初始化失败
        {
            return "";
        }
        Connection con = null;

        String sret = "";
        try {
            // A fresh pooled connection is used for each command and is closed in finally, whether
            // dispatch succeeds or throws SQLException.
            con = cp.getConnection();
            // setOperatorInfo has to run before the dispatcher is built, since it rewrites the
            // session us for this loginid, and the dispatcher receives that same session object.
            setOperatorInfo(con, loginid);
            ACS_MsgDispatcher acs = new ACS_MsgDispatcher(con, us, rules,
                    sendStr);
            sret = acs.execute();

        } catch (SQLException e) {
            // On SQLException the trace is printed and the caller receives an empty string, the
            // same value a failed initialization gives.
            e.printStackTrace();
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }
        return sret;
    }

    /**
     * 取当前日期.
     */
    private String getToday() {
        // Formats the current time in the default time zone as yyyyMMdd, eight digits, with a new
        // formatter made on every call.
        String temp_str = "";
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        temp_str = sdf.format(dt);
        return temp_str;
    }

    /**
     * Constructor BookHandle.<br>
     */
    public BookHandle() {
        try {
            // initialize reloads all static configuration and the shared helpers on each
            // construction; an IOException is printed and leaves isInitSucess false.
            isInitSucess = initialize();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The session is seeded even when initialize returned false, since props is loaded at its
        // start. The values are raw and untrimmed, and a missing key passes null to the setter.
        workSite = props.getProperty("WorkSite");
        us = new UserSession();
        us.setLibcode(props.getProperty("Libcode"));
        us.setLoginID(props.getProperty("LoginID"));
        us.setName(props.getProperty("Name"));
        us.setWorkSite(props.getProperty("WorkSite"));

        if (logger.isDebugEnabled()) {
            logger.debug("Libcode : " + props.getProperty("Libcode"));
            logger.debug("LoginID : " + props.getProperty("LoginID"));
            logger.debug("Name : " + props.getProperty("Name"));
            logger.debug("WorkSite : " + props.getProperty("WorkSite"));
        }

        // IP is the only operator key here that is given an empty default.
        String ipStr = props.getProperty("IP");
        if (ipStr == null) {
            ipStr = "";
        }

        us.setIP(ipStr);
        us.setLogtab("log_cir");
    }

    public void setOperatorInfo(Connection con, String loginid) {
        // Reads the same "]]" layout as setUser but with other positions: 0 is library code, 2
        // work site and 3 IP, while position 1 is skipped and the loginid argument is stored
        // instead. For "L1]]x]]W1]]H" the session gets L1, the argument, W1 and H. Without a
        // matching record, us keeps its earlier values, and the log line shows those.
        String retStr = us.getUserByLoginID(con, loginid);

        if ((retStr.indexOf("[[") == -1) && (retStr.indexOf("]]") != -1)) {
            String[] arr = retStr.split("]]");
            for (int i = 0; i < arr.length; i++) {
                if (i == 0) {
                    us.setLibcode(arr[i]);
                } else if (i == 1) {
                    us.setLoginID(loginid);
                } else if (i == 2) {
                    us.setWorkSite(arr[i]);
                } else if (i == 3) {
                    us.setIP(arr[i]);
                }
            }
        }

        logger.info("Libcode:" + us.getLibcode() + "|loginid:"
                + us.getLoginID() + "|" + "worksite:" + us.getWorkSite());
    }

    public static void main(String[] args) {
        // Builds a handle from the bundle and prints the reader-information reply for reader "1"
        // under login "admin"; without the ACS_Server bundle and a reachable database the printed
        // reply is empty or construction fails.
        BookHandle handle = new BookHandle();

        String rdid = "1";
        String barcode = "s1";
        String ret1 = handle.getReaderInfo(rdid, "admin");
        System.out.println("返回参数:" + ret1);
    }

}
