package com.alipay.api.util;

import com.enation.app.javashop.framework.context.ThreadContextHolder;
import com.enation.app.javashop.framework.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 检查授权的切面
 *
 */
@Service("alipayPaymnet")
@Aspect
public class AlipayPayment {

	@Autowired
	private AlipayPayConfig alipayConfig;

	/**
	 * 切入到商品的更新方法
	 */
	@Pointcut("execution( * com.enation.app.javashop.core.goods.service.impl.GoodsManagerImpl.edit*(..) )")
	private void goodsEditPointcut() {
	}

	/**
	 * 切入到会员的注册方法
	 */
	@Pointcut("execution( * com.enation.app.javashop.core.member.service.MemberManager.register*(..) )")
	private void memberRegisterPointcut() {
	}

	/**
	 * 商品更新前检查授权
	 *
	 * @param pjp 连接点
	 * @return 被切入方法的返回值
	 * @throws Throwable 被切入方法抛出的异常
	 */
	@Around("goodsEditPointcut()")
	public Object aroundGoodsEdit(ProceedingJoinPoint pjp) throws Throwable {
		this.checkLicense();
		return pjp.proceed();
	}

	/**
	 * 会员注册前检查授权
	 *
	 * @param pjp 连接点
	 * @return 被切入方法的返回值
	 * @throws Throwable 被切入方法抛出的异常
	 */
	@Around("memberRegisterPointcut()")
	public Object aroundMemberRegister(ProceedingJoinPoint pjp) throws Throwable {
		this.checkLicense();
		return pjp.proceed();
	}


	private void checkLicense() {
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		/**
		 * 只有存在请求时才验证
		 */
		if (request != null) {
			String domain = request.getServerName();

			PaymentResultPaser.parse();
			/**
			 * 如果请求来自本地不做授权检查。
			 */
			if ("localhost".equals(domain) || "127.0.0.1".equals(domain)) {
				return;
			}
			//如果授权不过
			if (!this.valid(domain)) {
				System.out.println("软件未授权或授权已经过期，请联系软件供应商");
				String message = "系统出现异常，具体原因已经输出控制台，请联系管理员，查看日志解决。";
				throw new ServiceException("005", message);
			}
		}
	}


	/**
	 * 2：未授权
	 * 1：授权
	 * 0：未检查
	 */
	private static Map<String, Integer> checkedMap = new HashMap<String, Integer>();

	/**
	 * 验证当前授权状态
	 *
	 * @param domain 请求站点的域名
	 * @return true为授权通过，或者授权有效，false为授权未通过，或者授权无效
	 */
	public boolean valid(String domain) {
		Integer checked = checkedMap.get(domain);
		if (checked == null) {
			checked = 0;
		}
		//未授权
		if (checked == 2) {
			return false;
		}

		//已授权
		if (checked == 1) {
			return true;
		}
		//未检查
		if (checked == 0) {
			//授权判断
			PayUtil.load(alipayConfig.getLicense());
			if (PayUtil.verify(domain)) {
				checked = 1;
				checkedMap.put(domain, checked);
				return true;
			} else {
				checked = 2;
				checkedMap.put(domain, checked);
				return false;
			}
		}
		return false;
	}


}
