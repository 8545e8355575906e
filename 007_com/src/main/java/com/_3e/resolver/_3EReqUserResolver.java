/*
 * Supplies the current user to Spring MVC handler parameters marked with _3EReqUser, building it
 * at most once per thread and keeping it in ThreadLocalRequest's current-user holder. The request
 * info's token is looked up through AuthServiceIF. The app code then picks one of two user views:
 * the cached base-user DAO, or the university DAO when the code contains "UNIV". The matched row's
 * properties are copied into a _3EReqUserInfo. Its user type is then set from the student id.
 */
package com._3e.resolver;

import com._3e.annotation._3EReqUser;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.entity.VBaseUser;
import com.mobile.adapter.ThreadLocalRequest;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.BizException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.http.auth.dto.AppUserToken;
import com.mobile.http.auth.service.AuthServiceIF;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.VUnivBaseUser;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class _3EReqUserResolver implements HandlerMethodArgumentResolver{

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Only parameters carrying _3EReqUser are resolved here; all others are left to other
		// resolvers.
		return parameter.getParameterAnnotation(_3EReqUser.class) != null ;
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
			WebDataBinderFactory binderFactory) throws Exception {
		if (ThreadLocalRequest.getCurrrentUser().get() == null){
			RequestInfo requestInfo = ThreadLocalRequest.getCurrrentrequestinfo().get();
			// Without request info nothing is cached and null is returned, so the next call in the
			// thread tries again.
			if (requestInfo == null){
				return null;
			}
			AuthServiceIF authServiceIF = ApplicationEngine.getBean(AuthServiceIF.class);
			AppUserToken appUserToken = authServiceIF.getAppUserTokenByToken(requestInfo.getToken());
			_3EReqUserInfo _3EReqUser = new _3EReqUserInfo();
			// With a blank token no lookup runs, and an empty _3EReqUserInfo is still cached and
			// returned rather than null.
			if (StringUtils.isNoneBlank(requestInfo.getToken())){
				// getAppInfo() must be non-null here; an app code containing "UNIV" selects the
				// university user view.
				if(!requestInfo.getAppInfo().getAppcode().contains("UNIV")){
					VBaseUserCacheDao vBaseUserCacheDao = ApplicationEngine.getBean(VBaseUserCacheDao.class);
					// The match uses both user id and user type from the token; no match throws
					// BizException.
					VBaseUser vBaseUser = vBaseUserCacheDao.findByLoginno(appUserToken.getUserid(),appUserToken.getUsertype());
					if (vBaseUser == null){
						throw new BizException("账户类型错误");
					}
					ClassHelper.copyProperties(vBaseUser, _3EReqUser);
					// The school id comes from the token and overwrites any value copied from the
					// user row.
					_3EReqUser.setSchoolid(appUserToken.getSchoolid());
				}else{
					VUnivBaseUserDao vBaseUserDao = ApplicationEngine.getBean(VUnivBaseUserDao.class);
					// The university lookup uses the user id alone, and the school id is not set
					// from the token.
					VUnivBaseUser vBaseUser = vBaseUserDao.findByLoginno(appUserToken.getUserid());
					if (vBaseUser == null){
						throw new BizException("账户类型错误");
					}
					ClassHelper.copyProperties(vBaseUser, _3EReqUser);
				}
				// Runs for both branches, deriving the user type from the copied student id.
				_3EReqUser.setUserType(_3EUtil.getStudentType(_3EReqUser.getStudentid()));
				
			}

			ThreadLocalRequest.getCurrrentUser().set(_3EReqUser);
			return _3EReqUser;
		}else{
			return ThreadLocalRequest.getCurrrentUser().get();
		}

	}

}
