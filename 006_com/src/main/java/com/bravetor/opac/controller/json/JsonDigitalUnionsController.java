/*
 * Serves integration endpoints under /digitalUnions, each returning a JsonResult with a
 * ResultCode. getToken signs a two-hour JWT with jwtSecret for accounts listed in the
 * whiteIpAccessAccount option. Other endpoints look up readers by certificate number, forward two
 * paths to other handlers, and check password strength against a fixed rule. The controller holds
 * only injected services and the secret.
 */
package com.bravetor.opac.controller.json;

import com.alibaba.fastjson.JSONObject;
import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.JwtTokenProvider;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.TokenClaims;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping(value = "/digitalUnions")
@Controller
@ResponseBody
public class JsonDigitalUnionsController {
	/**
	 * Secret handed to JwtTokenProvider to sign issued tokens, resolved from the
	 * opacToken.jwtSecret property.
	 */
	@Value("${opacToken.jwtSecret:YOUR_JWT_SECRET}")
	private String jwtSecret;
	private Logger logger = LoggerFactory
			.getLogger(JsonDigitalUnionsController.class);
	/**
	 * The field shares its name with its type; Java resolves ReaderService.x(...) in this class to
	 * the field, so those are instance calls.
	 */
	@Autowired
	private ReaderService ReaderService;
	@Autowired
	public SystemOptionService systemOptionService;

	/**
	 * 首页
	 * 
	 * @return Result
	 */
	@RequestMapping(value = "/")
	public JsonResult index() {

		// The root path always answers FAIL.
		return new JsonResult(ResultCode.FAIL);
	}

	/**
	 * 获取token
	 * 
	 * @param request, response, tokenName, tokenPass
	 * @return Result
	 */
	@RequestMapping(value = "/getToken")
	public JsonResult getToken(HttpServletRequest request, HttpServletResponse response, String tokenName, String tokenPass) {
		JsonResult result = new JsonResult(ResultCode.FAIL);

		// 创建时间
		Date iatDate = new Date();

		// Expiry is the issue time plus two hours via Calendar.HOUR.
		Calendar nowTime = Calendar.getInstance();
		// 设置过期时间
		nowTime.add(Calendar.HOUR, 2);

		TokenClaims tokenClaims = new TokenClaims();
		tokenClaims.setTokenName(tokenName);
		tokenClaims.setTokenPass(tokenPass);

		// Failures reading the client IP are swallowed, and the token is then issued without an IP
		// claim.
		try {
			ClientVisitUtils cv = new ClientVisitUtils(request);
			tokenClaims.setIp(cv.getIp());
		} catch (Exception e) {
		}
		tokenClaims.setIssuedAt(iatDate);
		tokenClaims.setExpiration(nowTime.getTime());
		// 获取允许访问的账号配置
		String whiteIpAccessAccount = systemOptionService
				.getOptionValue("whiteIpAccessAccount");
		// The option is a JSON object mapping account names to passwords. A blank option or a
		// wrong or null password gives LOGIN_FAILURE, an unknown name gives NOT_DATA, and a match
		// gives SUCCESS with the token string as data.
		if (StringUtils.isNotBlank(whiteIpAccessAccount)) {
			JSONObject jsonObject = JSONObject.parseObject(whiteIpAccessAccount);
			if (jsonObject.containsKey(tokenName)) {
				if (tokenPass != null && tokenPass.equals(jsonObject.getString(tokenName))) {
					String token = new JwtTokenProvider(jwtSecret).createToken(tokenClaims);
					result.setResultCode(ResultCode.SUCCESS);
					result.setData(token);
				} else {
					result.setResultCode(ResultCode.LOGIN_FAILURE);
				}
			} else {
				result.setResultCode(ResultCode.NOT_DATA);
			}
		} else {
			result.setResultCode(ResultCode.LOGIN_FAILURE);
		}

		return result;
	}

	/**
	 * 线下验证读者证
	 * 
	 * @param request,
	 * @param response,
	 *            rdcertify
	 * @return Result
	 */
	@RequestMapping(value = "/vaildateRdCertify")
	public JsonResult vaildateRdCentify(
			HttpServletRequest request,
			HttpServletResponse response,
			@RequestParam(value = "rdcertify", required = true) String rdcertify,
			@RequestParam(value = "rdcfstate", required = false) String rdcfstate,
			@RequestParam(value = "findOverdue", required = false) Boolean findOverdue
			) {
		JsonResult result = new JsonResult(ResultCode.FAIL);

		// Any exception becomes EXCEPTION with the stack trace logged. Otherwise SUCCESS carries
		// the list, which may be empty.
		try {
			List<Reader> readers = ReaderService
					.getReaderByRdCertifyAndRdcfstateAndIsOverdue(rdcertify,
							rdcfstate, findOverdue);
			result.setData(readers);
			result.setResultCode(ResultCode.SUCCESS);
		} catch (Exception ee) {
			result.setResultCode(ResultCode.EXCEPTION);
			logger.error("vaildateRdCentify error", ee);
		}

		return result;
	}

	/**
	 * uid, sn and time must be present for Spring to call this method. The forward hands over the
	 * same request, so the target reads them itself and also gets isVerifyExpiredReader=1.
	 */
	@RequestMapping(value = "/validationUser")
	public void validationUser(HttpServletRequest request, HttpServletResponse response, @RequestParam String uid,
							   @RequestParam String sn, @RequestParam String time) {
		try {
			request.getRequestDispatcher("/reader/validationUser?isVerifyExpiredReader=1").forward(request, response);
		} catch (ServletException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * 读者信息数据接口
	 *
	 * @param request
	 * @param response
	 */
	@RequestMapping(value = "/readerWebservice")
	public void validationUser(HttpServletRequest request, HttpServletResponse response) {
		// Overload of validationUser, told apart by its parameters. Forward errors are only
		// printed, leaving the response as the target or container left it.
		try {
			request.getRequestDispatcher("/webservice/readerWebservice?wsdl").forward(request, response);
		} catch (ServletException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}

	@RequestMapping(value = "/checkPassStrong")
	public JsonResult checkPassStrong(HttpServletRequest request,
								   HttpServletResponse response,
								   @RequestParam(value = "password", required = true) String rdpasswd) {
		// The result starts as SUCCESS with data 1 and switches to FAIL with data 0 on a mismatch.
		// "abc12345" fails for lack of a special character, "abc_1234" passes, and a space or a
		// 21st character fails.
		JsonResult result = new JsonResult(ResultCode.SUCCESS);
		// 密码长度8-20位，必须同时包含字母、数字和 _~!@#$%^&* 中的特殊字符
		boolean isMatch = Pattern.matches("^(?=.*[a-zA-Z])(?=.*\\d)(?=.*[_~!@#$%^&*])[\\da-zA-Z_~!@#$%^&*]{8,20}$",
				rdpasswd);
		if (!isMatch) {
			result.setResultCode(ResultCode.FAIL);
			result.setMessage("密码强度不符合要求，请修改密码！");
			result.setData(0);
		} else {
			result.setData(1);
			result.setMessage("密码强度符合要求");
		}
		return result;
	}

	}
