/*
 * Exposes a JSON-over-POST API under /ccCulture for an outside caller to validate a reader's
 * login, list and renew that reader's current loans, and list bibliographic records created within
 * a date window. Every endpoint runs the same preamble. First, checkCodeAndPwd must accept one of
 * two configured code/pwd pairs. Then the sign field must match a digest of that pair. Only after
 * both checks does the handler read the param object. Results are wrapped in JsonResult with a
 * ResultCode, and readers and loans are flattened into the nested UserInfo and RenewInfo shapes.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.dto.BookInfo;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.service.BibliosService;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("ALL")
@RestController
@RequestMapping("/ccCulture") // 设置映射路径，ccCulture
public class JsonCcCultureController {

  private static final Logger log = LoggerFactory.getLogger(JsonCcCultureController.class);
  @Autowired
  public ReaderService readerService;
  @Autowired
  public LoanService loanService;

  @Autowired
  public FinanceService financeService;
  @Autowired
  public SystemOptionService systemOptionService;

  private static Logger logger = LoggerFactory.getLogger(JsonReaderController.class);

  @Autowired
  public ReaderDAO readerDao;

  @Autowired
  public ReaderDAO readerDAO;

  @Autowired
  public BibliosService bibliosService;


  /**
   * Two credential pairs are accepted, and each property falls back to the literal after the colon
   * when it is not configured. code1 only pairs with pwd1, and code2 only with pwd2.
   */
  @Value("${ccCulture.code1:TC6001}")
  private String code1;
  @Value("${ccCulture.pwd1:YOUR_PWD_1}")
  private String pwd1;
  @Value("${ccCulture.code2:TC6002}")
  private String code2;
  @Value("${ccCulture.pwd2:YOUR_PWD_2}")
  private String pwd2;

  /**
   * Returns true for either matching pair and otherwise throws, so callers ignore the result and
   * rely on the exception to stop the request. StringUtils.equals is null-safe, so a missing code
   * or pwd fails to match unless the configured value is also null.
   */
  private boolean checkCodeAndPwd(RequBody<JSONObject> requBody) {
    if (StringUtils.equals(code1, requBody.getCode()) && StringUtils.equals(pwd1, requBody.getPwd())) {
      return true;
    } else if (StringUtils.equals(code2, requBody.getCode()) && StringUtils.equals(pwd2, requBody.getPwd())) {
      return true;
    }
    throw new BusinessErrorException(ResultCode.PARAMS_ERROR, requBody);

  }

  /**
   * 验证读者身份，并返回身份信息
   *
   * @Param: [requBody] sign = md5(code + md5(pwd))
   * @return: com.bravetor.opac.controller.json.domain.JsonResult
   */
  @PostMapping("/validtionReader")
  @ResponseBody
  public JsonResult validtionReader(@RequestBody RequBody<JSONObject> requBody) {
    checkCodeAndPwd(requBody);

    //校验签名
    if (!StringUtils.equalsIgnoreCase(requBody.getSign(), DigestUtils.md5Hex(requBody.getCode() + DigestUtils.md5Hex(requBody.getPwd())))) {
      return new JsonResult(ResultCode.PARAMS_ERROR, requBody.getSign());//秘钥和参数不匹配！
    }

    JSONObject paramJson = requBody.getParam();
    Reader newReader = readerService.getReaderByRdid(paramJson.getString("User"));// 通过读者id获取读者
    // Treats User as a card id only when the isEnableCardidLogin option is exactly "1". A null
    // associated rdid is trimmed to empty and skipped.
    if (newReader == null && "1".equals(systemOptionService.getOptionValue("isEnableCardidLogin"))) {
      String associateRdid = StringUtils.trimToEmpty(readerService.getRdidByCardid(paramJson.getString("User")));
      if (!"".equals(associateRdid)) {
        newReader = readerService.getReaderByRdid(associateRdid);
      }
    }

    // A reader found so far whose rdcfstate is not 1 is replaced by the rdcertify lookup, which
    // may return null. For example, an rdid hit with state 2 and no rdcertify or workcardno match
    // ends in READER_NOT_EXIST.
    if (newReader == null || newReader.getRdcfstate().intValue() != 1) {
      newReader = readerService.getReaderByColumnName("rdcertify", paramJson.getString("User"));
    }

    if (newReader == null) {
      newReader = readerService.getReaderByColumnName("workcardno", paramJson.getString("User"));  // 业务规则：工号
    }

    if (newReader == null) {
      return new JsonResult(ResultCode.READER_NOT_EXIST, requBody.getParam());
    }

    // The password is checked against the resolved reader's rdid rather than the User value sent,
    // so a login by certificate or work card number authenticates the account it maps to.
    if (!readerService.validateLogin(newReader.getRdid(), paramJson.getString("Password"))) {
      return new JsonResult(ResultCode.FAIL, paramJson); // 密码不正确
    }
    return new JsonResult(ResultCode.SUCCESS, UserInfo.getByReader(newReader));
  }

  /**
   * 读者续借，并返回续借后的信息
   *
   * @Param: [requBody]
   * @return: com.bravetor.opac.controller.json.domain.JsonResult
   */
  @PostMapping("/loanDoRenew")
  public JsonResult loanDoRenew(@RequestBody RequBody<JSONObject> requBody) {
    checkCodeAndPwd(requBody);
    //校验签名
    if (!StringUtils.equalsIgnoreCase(requBody.getSign(), DigestUtils.md5Hex(requBody.getCode() + DigestUtils.md5Hex(requBody.getPwd())))) {
      return new JsonResult(ResultCode.PARAMS_ERROR, requBody.getSign());//秘钥和参数不匹配！
    }

    JSONObject paramJson = requBody.getParam();
    Reader reader = null;

    // Unlike validtionReader, only an exact rdid match is accepted here, with no card id,
    // certificate or work card fallbacks.
    reader = readerService.getReaderByRdid(paramJson.getString("readerscard"));// 通过读者id获取读者
    if (reader == null) {
      return new JsonResult(ResultCode.READER_NOT_EXIST, paramJson);
    }

    List<Loan> currentLoanList = loanService.getCurrentLoanList(reader.getRdid(), false, new Paginator(),
        null, null);

    List<String> barcodes = new ArrayList();
    // A loan matches only when both its isbn and title equal the request's isbn and jy_bookname.
    // StringUtils.equals treats two nulls as equal, so an absent field matches loans whose value
    // is also null. When several copies of the same title are on loan, all their barcodes are
    // collected and renewed in one call.
    for (Loan loan : currentLoanList) {
      if (StringUtils.equals(loan.getBiblios().getIsbn(), paramJson.getString("isbn"))
          && StringUtils.equals(loan.getBiblios().getTitle(), paramJson.getString("jy_bookname"))) {
        barcodes.add(loan.getBarcode());
      }
    }
    if (CollectionUtils.isEmpty(barcodes)) {
      return new JsonResult(ResultCode.NOT_DATA, "找不到对应的借阅记录", null);
    }
    List<String> messages = new ArrayList<>();
    // messages is filled by the renew call and returned as the failure payload.
    if (!loanService.renewBookByBarcode(barcodes, reader, messages)) {
      return new JsonResult(ResultCode.FAIL, messages);
    }
    // 续借成功

    JSONArray resuData = new JSONArray();
    // Reloads the loans after renewing so the returned entries reflect the state after the
    // renewal, and reapplies the same isbn and title filter.
    List<Loan> loanList = loanService.getCurrentLoanList(reader.getRdid(), false, new Paginator(),
        null, null);
    for (Loan loan : loanList) {
      if (StringUtils.equals(loan.getBiblios().getIsbn(), paramJson.getString("isbn"))
          && StringUtils.equals(loan.getBiblios().getTitle(), paramJson.getString("jy_bookname"))) {
        resuData.add(RenewInfo.getByLoan(loan));
      }
    }
    return new JsonResult(ResultCode.SUCCESS, resuData);
  }

  /**
   * 返回读者当前借阅信息
   *
   * @Param: [requBody]
   * @return: com.bravetor.opac.controller.json.domain.JsonResult
   */
  @PostMapping("/loanCurrentLoanList")
  public JsonResult loanCurrentLoanList(@RequestBody RequBody<JSONObject> requBody) {
    checkCodeAndPwd(requBody);
    //校验签名
    if (!StringUtils.equalsIgnoreCase(requBody.getSign(), DigestUtils.md5Hex(requBody.getCode() + DigestUtils.md5Hex(requBody.getPwd())))) {
      return new JsonResult(ResultCode.PARAMS_ERROR, requBody.getSign());//秘钥和参数不匹配！
    }

    //读者当前借阅的查询

    String cardnum = requBody.getParam().getString("cardnum");
    Reader reader = readerService.getReaderByRdid(cardnum);
    if (reader == null) {
      return new JsonResult(ResultCode.READER_NOT_EXIST, requBody.getParam());
    }
    // Any exception while loading or flattening loans is logged and turned into an EXCEPTION
    // result instead of propagating.
    try {
      List<Loan> currentLoanList = loanService.getCurrentLoanList(reader.getRdid(), false, new Paginator(),
          null, null);
      JSONArray data = new JSONArray();
      for (Loan loan : currentLoanList) {
        data.add(RenewInfo.getByLoan(loan));
      }
      return new JsonResult(ResultCode.SUCCESS, data);
    } catch (Exception e) {
      log.error("loanCurrentLoanList error", e);
      return new JsonResult(ResultCode.EXCEPTION);
    }

  }

  @PostMapping("/getBibliosInfo")
  public JsonResult loanC1urrentLoanList(@RequestBody RequBody<JSONObject> requBody) {
    checkCodeAndPwd(requBody);
    //校验签名
    if (!StringUtils.equalsIgnoreCase(requBody.getSign(), DigestUtils.md5Hex(requBody.getCode() + DigestUtils.md5Hex(requBody.getPwd())))) {
      return new JsonResult(ResultCode.PARAMS_ERROR, requBody.getSign());//秘钥和参数不匹配！
    }
    // Rejects a missing param and also one whose JSON form has no keys.
    if(requBody.getParam()==null || ((JSONObject) JSONObject.toJSON(requBody.getParam())).isEmpty()){
      return new JsonResult(ResultCode.PARAMS_NULL,"param参数为空");
    }
    Date statrTime=null;
    Date endTime=null;
    try{
      // Each bound accepts either a bare date or a date with time. A null or unparsable value
      // throws, which is returned as PARAMS_ERROR.
      statrTime = DateUtils.parseDate(requBody.getParam().getString("statrTime"),"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss");
      endTime = DateUtils.parseDate(requBody.getParam().getString("endTime"),"yyyy-MM-dd","yyyy-MM-dd HH:mm:ss");
    }catch (Exception ce){
      return new JsonResult(ResultCode.PARAMS_ERROR,"时间参数获取异常");
    }
    // 验证时间长度 返回的数据不能大于30天
    if(DateUtils.addDays(statrTime,30).getTime()<endTime.getTime()){
      return new JsonResult(ResultCode.PARAMS_ERROR,"时间长度超过限制，请缩小时间范围");
    }
    try{
      // Selects records whose createtime lies between the two instants, inclusive at both ends as
      // with SQL BETWEEN.
      List<Biblios> biblios = bibliosService.list(new LambdaQueryWrapper<Biblios>()
          .between(Biblios::getCreatetime,statrTime,endTime));
      List<BookInfo> collect = biblios.stream().map(x -> BookInfo.getByBiblios(x)).collect(Collectors.toList());
      return new JsonResult(ResultCode.SUCCESS, collect);
    }catch (Exception e){
      log.error("getBibliosInfo error", e);
      return new JsonResult(ResultCode.EXCEPTION);
    }

  }


  /**
   * Request envelope shared by all endpoints, where every handler uses a JSONObject as param. The
   * sign is derived from code and pwd only, so it does not cover the contents of param.
   */
  @lombok.AllArgsConstructor
  @lombok.NoArgsConstructor
  @lombok.Data
  public static class RequBody<T> {
    //调用的凭证ID
    private String code;
    //调用的凭证秘钥
    private String pwd;
    //签名
    private String sign;
    //请求数据
    private T param;
  }

  /**
   * 读者信息
   */
  @lombok.AllArgsConstructor
  @lombok.NoArgsConstructor
  @lombok.Data
  public static class UserInfo {
    /**
     * 姓名
     */
    private String readers;
    /**
     * 证件号
     */
    private String read_idcard;
    /**
     * 借书证号
     */
    private String cardnum;
    /**
     * 单位
     */
    private String read_library;
    /**
     * 手机号
     */
    private String reader_mobile;
    /**
     * 邮箱
     */
    private String reader_mail;
    /**
     * 地址
     */
    private String reader_adress;
    /**
     * 介绍
     */
    private String reader_intro;
    /**
     * 状态
     */
    private String cardstate;
    /**
     * 办证时间
     */
    private Date startdata;
    /**
     * 过期时间
     */
    private Date expiredata;
    /**
     * 累计借阅次数
     */
    private String bor_times;
    /**
     * 图片,头像，暂不需要
     */
    private String[] file;

    /**
     * Copies reader fields into the caller's field names, with reader_mobile preferring a
     * non-blank login id over the phone number. cardstate and bor_times are built by string
     * concatenation, so a null source value becomes the text "null". file is left unset.
     */
    public static UserInfo getByReader(Reader reader) {
      UserInfo userInfo = new UserInfo();
      userInfo.setReaders(reader.getRdName());
      userInfo.setRead_idcard(reader.getRdCertify());
      userInfo.setCardnum(reader.getRdid());
      userInfo.setRead_library(reader.getRdLib());

      String mobile = StringUtils.isNotBlank(reader.getRdLoginId()) ? reader.getRdLoginId() : reader.getRdPhone();
      userInfo.setReader_mobile(mobile);

      userInfo.setReader_mail(reader.getRdEmail());
      userInfo.setReader_adress(reader.getRdAddress());
      userInfo.setCardstate(reader.getRdcfstate() + "");
      userInfo.setStartdata((reader.getStartDate()));
      userInfo.setExpiredata(reader.getEndDate());
      userInfo.setBor_times(reader.getRdTotalLoanCount() + "");
      return userInfo;
    }
  }


  /**
   * 借阅、续借信息
   */
  @lombok.AllArgsConstructor
  @lombok.NoArgsConstructor
  @lombok.Data
  public static class RenewInfo {

    /**
     * 借书证号
     */
    private String readerscard;
    /**
     * 借阅地点、续借地点
     */
    private String jy_library;
    /**
     * 书名
     */
    private String jy_bookname;
    /**
     * isbn 号
     */
    private String isbn;

    /**
     * 出版社
     */
    private String press;
    /**
     * 借书时间
     */
    private Date jy_data;
    /**
     * 过期时间，应还时间，下次可续借时间
     */
    private Date jy_expiredata;
    /**
     * 暂时无用
     */
    private String[] file;

    /**
     * 条码号
     */
    private String barcode;

    /**
     * Flattens a loan for the caller, so the loan's holding and biblios must both be non-null or a
     * NullPointerException is thrown. jy_expiredata takes the loan's return date, and file is left
     * unset.
     */
    public static RenewInfo getByLoan(Loan loan) {
      RenewInfo renewInfo = new RenewInfo();
      renewInfo.setReaderscard(loan.getRdid());
      renewInfo.setJy_library(loan.getHolding().getCurlocal());
      renewInfo.setJy_bookname(loan.getBiblios().getTitle());
      renewInfo.setIsbn(loan.getBiblios().getIsbn());
      renewInfo.setPress(loan.getBiblios().getPublisher());
      renewInfo.setJy_data(loan.getLoanDate());
      renewInfo.setJy_expiredata(loan.getReturnDate());
      renewInfo.setBarcode(loan.getBarcode());
      return renewInfo;

    }

  }

}
