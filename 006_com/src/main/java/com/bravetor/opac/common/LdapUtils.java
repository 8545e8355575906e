/*
 * Authenticates users against an LDAP directory through JNDI. It first finds the user's
 * distinguished name with a search, then rebinds a context with that name and the given password,
 * and a reconnect that throws nothing counts as a valid login. One path works on a caller-supplied
 * context: it finds the entry by cn, reads its distinguishedName attribute and delegates to
 * authenticateDn. The uid path builds its own service-account context from SystemOptionService
 * options, finds the entry by uid and closes that context afterwards. Search results are flattened
 * into string maps keyed by attribute ID.
 */
package com.bravetor.opac.common;

import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUtils {
	private static final Logger log = LoggerFactory.getLogger(LdapUtils.class);
	/**
	 * Fallbacks that getLdapContext uses when the caller passes a blank authentication mechanism
	 * or referral mode; the factory class is always this one.
	 */
	private static final String INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String SECURITY_AUTHENTICATION = "simple";
	private static final String REFERRAL = "follow";

	private LdapUtils() {
	}

	/**
	 * Builds a JNDI environment from the arguments and opens a context, so any connect or bind
	 * failure surfaces as the thrown NamingException. The caller owns the returned context and
	 * releases it with closeLdapContext.
	 */
	public static LdapContext getLdapContext(String providerUrl, String authentication, String principal,
			String credentials, String referral, Control[] connCtls) throws NamingException {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, INITIAL_CONTEXT_FACTORY);
		env.put(Context.PROVIDER_URL, providerUrl);
		env.put(Context.SECURITY_AUTHENTICATION, StringUtils.isBlank(authentication) ? SECURITY_AUTHENTICATION : authentication);
		env.put(Context.SECURITY_PRINCIPAL, principal);
		env.put(Context.SECURITY_CREDENTIALS, credentials);
		env.put(Context.REFERRAL, StringUtils.isBlank(referral) ? REFERRAL : referral);
		LdapContext ldapCont = new InitialLdapContext(env, connCtls);
		return ldapCont;
	}

	/**
	 * A null context is ignored, and a failure to close is logged and swallowed, so this can be
	 * called from failure paths without masking the original error.
	 */
	public static void closeLdapContext(LdapContext ldapContext) {
		try {
			if (ldapContext != null) {
				ldapContext.close();
			}
		} catch (NamingException e) {
			log.error("关闭ldap连接失败", e);
		}
	}

	// 转义LDAP过滤器值中的特殊字符
	private static String escapeFilterValue(String value) {
		// Null is returned unchanged. Each of the five special characters becomes a backslash plus
		// its two-digit hex code, so "a*b" becomes "a\2ab" and is matched as a literal value
		// rather than read as a wildcard or filter syntax.
		if (value == null) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

    /**
     * Only name is escaped; type and filter go into the filter text as given. For type "user",
     * filter "cn" and name "ab" the filter is "(&(objectClass=user)(cn=ab))". The whole subtree
     * under searchBaseDn is searched, and the method returns the first entry, or null when nothing
     * matches or the search fails.
     */
    public static HashMap<String, Object> GetADInfo(LdapContext ldapContext, String type, String filter, String name, String searchBaseDn)
    {
        name = name == null ? "" : name;
        String searchFilter = "(&(objectClass=" + type + ")(" + filter + "=" + escapeFilterValue(name) + "))";
        SearchControls searchCtls = new SearchControls();
        searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        List<HashMap<String, Object>> info = GetADInfoList(ldapContext, searchBaseDn, searchFilter, searchCtls);
        if (info.size() > 0)
        {
            return info.get(0);
        }
        else
        {
            return null;
        }
        
    }

    /**
     * Returns one map per result entry, mapping each attribute ID to its values joined by commas.
     * A null or empty filter returns an empty list without touching the directory. Search errors
     * are logged and the entries gathered so far are returned, so an empty list can mean either no
     * match or a failure.
     */
    public static ArrayList<HashMap<String, Object>> GetADInfoList(LdapContext ldapContext, String searchBase, String filter, SearchControls searchCtls)
    {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        if (null == filter || "".equals(filter))
        {
            return list;
        }

        try
        {
        	@SuppressWarnings("rawtypes")
			NamingEnumeration answer = ldapContext.search(searchBase, filter, searchCtls);
        	
        	while (answer.hasMoreElements())
            { 
                SearchResult sr = (SearchResult)answer.next();
                
                HashMap<String, Object> item = new HashMap<String, Object>();
                Attributes Attrs = sr.getAttributes();

                // Entries without attributes are left out. If reading one entry's attributes fails
                // partway, the partly filled map is still added.
                if (Attrs != null)
                {
                    try 
                	{
                        for (@SuppressWarnings("rawtypes") NamingEnumeration ne = Attrs.getAll(); ne.hasMore();)
                        {
                            Attribute Attr = (Attribute)ne.next();
                            String key = Attr.getID().toString();
                            String value = "";

                            for (@SuppressWarnings("rawtypes") NamingEnumeration e = Attr.getAll(); e.hasMore();)
                            {
                                // Each value is prefixed with a comma and the leading comma is cut
                                // below: values "a" and "b" build ",a,b", which is stored as
                                // "a,b". An attribute with no values is stored as "".
                                value += "," + e.next().toString();
                            }
                            item.put(key, value.length() > 0 ? value.substring(1) : value);
                        }
                    }
                    catch (NamingException e)
                    {
                        System.err.println("Throw Exception : " + e);
                    }
                    list.add(item);
                }
            }      
        }
        catch (NamingException e)
        {
        	log.error("ldap获取对应账号信息失败", e);
        }

        return list;
    }
    
	/**
	 * A null or empty user or password fails at once without contacting the directory. Otherwise
	 * the user is looked up by cn among user entries under searchBaseDn, and the result is passed
	 * to the map-based overload.
	 */
	public static boolean authenticate(LdapContext ldapContext, Control[] connCtls, String user, String pwd, String searchBaseDn) {
		if (user == null || "".equals(user)) {
			return false;
		}
		if (pwd == null || "".equals(pwd)) {
			return false;
		}
		HashMap<String, Object> adUserInfo = GetADInfo(ldapContext, "user", "cn", user, searchBaseDn);
		boolean authenticate = authenticate(ldapContext, connCtls, adUserInfo, pwd);
		return authenticate;
	}

	/**
	 * Succeeds only if the entry map has a non-empty distinguishedName attribute, as GetADInfo
	 * produces, and a bind with that DN and the password works.
	 */
	public static boolean authenticate(LdapContext ldapContext, Control[] connCtls, HashMap<String, Object> adUserInfo, String pwd) {
		if (pwd == null || "".equals(pwd)) {
			return false;
		}
		if (adUserInfo == null) {
			return false;
		}
		String userDN = adUserInfo.get("distinguishedName") == null ? "" : adUserInfo.get("distinguishedName").toString();
		if ("".equals(userDN)) {
			return false;
		}
		boolean authenticateDn = authenticateDn(ldapContext, connCtls, userDN, pwd);
		return authenticateDn;
	}
	
	
	/**
	 * Rebinds the given context with userDN and pwd. On success the context stays open, now bound
	 * as that user, and remains the caller's to close. On any failure it is closed here, so the
	 * caller cannot reuse it afterwards.
	 */
	public static boolean authenticateDn(LdapContext ldapContext, Control[] connCtls, String userDN, String pwd) {
		if (pwd == null || "".equals(pwd)) {
			return false;
		}
		if (userDN == null || "".equals(userDN)) {
			return false;
		}
		boolean valide = false;
		try {
			ldapContext.addToEnvironment(Context.SECURITY_PRINCIPAL, userDN);
			ldapContext.addToEnvironment(Context.SECURITY_CREDENTIALS, pwd);
			// The new principal and credentials are sent to the server by this reconnect; changing
			// the environment alone does not re-authenticate.
			ldapContext.reconnect(connCtls);
			valide = true;
		} catch (javax.naming.AuthenticationException e) {
			log.error("userDN:" + userDN + " is not authenticated", e);
		} catch (NamingException e) {
			log.error("userDN:" + userDN + " is not authenticated", e);
		} finally {
			if (!valide) {
				closeLdapContext(ldapContext);
			}
		}
		return valide;
	}
	
	/**
	 * Returns true only when a service-account context opens, the uid search finds the user's DN,
	 * and a rebind as that user with pwd succeeds. Each failure leaves a message under "msg" in
	 * msgMap. The finally block closes the context whatever the outcome, including the early
	 * return when no DN is found.
	 */
	public static boolean uidAuthenticate(SystemOptionService systemOptionService, String usr, String pwd,Map<String, Object> msgMap) {
	    
		boolean valide = false;
		if (usr == null || "".equals(usr)) {
		    msgMap.put("msg", "账号为空");
			return false;
		}
		if (pwd == null || "".equals(pwd)) {
		    msgMap.put("msg", "密码为空");
			return false;
		}
		
		//连接LDAP
		javax.naming.ldap.Control[] connCtls = null;
		String userDN = null;
		LdapContext ctx = LdapUtils.uidGetCtx(systemOptionService, connCtls,msgMap);	
		
		try {
	        //获取userDN
			userDN = LdapUtils.uidGetUserDN(systemOptionService, ctx, usr);
	        if("".equals(userDN) || userDN == null){
	        	log.info(usr + "获取不了userDN");
	        	msgMap.put("msg", usr + "账号无效");
	        	return false;
	        }
	        log.info("userDN:{}",userDN);
			// These literal keys are the values of Context.SECURITY_PRINCIPAL and
			// Context.SECURITY_CREDENTIALS.
			ctx.addToEnvironment("java.naming.security.principal", userDN);
			ctx.addToEnvironment("java.naming.security.credentials", pwd);
			ctx.reconnect(connCtls);
	        valide = true;
		} catch (AuthenticationException e) {
			log.info("usr:" + usr + "  userDN:" + userDN +  " is not authenticated：" + e.getMessage());
			msgMap.put("msg", usr + "账号认证不通过");
			valide = false;
		} catch (NamingException e) {
			log.info("usr:" + usr + "  userDN:" + userDN +  " is not authenticated：" + e.getMessage());
			msgMap.put("msg", usr + "账号认证不通过");
			valide = false;
		}finally{
			uidCloseCtx(ctx);
		}
		
		return valide;
	}
	
	//创建LdapContext
	public static LdapContext uidGetCtx(SystemOptionService systemOptionService, javax.naming.ldap.Control[] connCtls,Map<String, Object> msgMap){
        // URL, base DN and service-account credentials are read from system options on every call;
        // nothing is cached here.
        String url = systemOptionService.getOptionValue("ldapUrl");
        String basedn = systemOptionService.getOptionValue("ldapBasedn");
        String principal = systemOptionService.getOptionValue("ldapPrincipal");
        String password = systemOptionService.getOptionValue("ldapPassword");
        // Missing parameters are recorded in msgMap. The connection is still attempted unless a
        // parameter is not configured at all, in which case null is returned.
        if(StringUtils.isBlank(url)|| StringUtils.isBlank(basedn) || StringUtils.isBlank(principal) || StringUtils.isBlank(password)){
        	msgMap.put("msg", "ldap连接参数不齐");
        	if (url == null || basedn == null || principal == null || password == null) {
        		return null;
        	}
        }
		// The base DN is appended to the URL as its path, with a slash added only when missing, so
		// "u" and "u/" both give "u/"+basedn. Searches on the context are then relative to that
		// base.
		LdapContext ctx = null;  
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Hashtable env = new Hashtable();  
			          
		// LDAP工厂类  
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");  
		// 目录服务器URL   
		env.put(Context.PROVIDER_URL, (url.endsWith("/")) ? url + basedn : url + "/" + basedn);  
			            
		env.put(Context.SECURITY_AUTHENTICATION, "simple");  
		// 绑定用户  
		env.put(Context.SECURITY_PRINCIPAL, principal);   
		// 用户密码   
		env.put(Context.SECURITY_CREDENTIALS, password);
		  
		// Connection and bind failures are logged, and the context is returned as null rather than
		// thrown.
		try {   		
			log.info("url:"+url+"  basedn:"+basedn+"  principal:"+principal);
		    //获得LDAP连接      
		    ctx = new InitialLdapContext(env, connCtls);   
		} catch (AuthenticationException e) {   
			log.error("Authentication faild: ", e);  
		} catch (Exception e) {   
			log.error("Something wrong while authenticating: ", e);   
		}  
		
		return ctx;
	}
			
	//关闭LdapContext
	public static void uidCloseCtx(LdapContext ctx){
		// A null context is ignored, and close failures are logged at info level and not rethrown.
		try {
			if(ctx != null){
				ctx.close();
			}
		} catch (NamingException ex) {
			log.info("关闭LdapContext异常:" + ex.getMessage());
		}
	}

	//获取UserDN
	public static String uidGetUserDN(SystemOptionService systemOptionService, LdapContext ctx,String usr){
		// Searches the subtree for uid equal to the escaped user name, relative to the context's
		// base, and builds the full DN from the first SearchResult: its relative name plus
		// ",basedn". For example, "uid=ab,ou=people" with base "dc=lib" gives
		// "uid=ab,ou=people,dc=lib". Returns "" when nothing matches or the search throws, and
		// uidAuthenticate treats that as an invalid account.
		String userDN = "";
		String basedn = systemOptionService.getOptionValue("ldapBasedn");
		
		try {
			SearchControls constraints = new SearchControls(); 
			constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
			NamingEnumeration en = ctx.search("", "uid=" + escapeFilterValue(usr), constraints);
			if (en == null) {
			    log.info("Have no NamingEnumeration");
			}
			if (!en.hasMoreElements()) {
			    log.info("Have no element.");
			}			
			while (en != null && en.hasMoreElements()) {
			    Object element = en.nextElement();
			    if (element instanceof SearchResult) {
			        SearchResult si = (SearchResult) element;
			        userDN += si.getName();
			        userDN += "," + basedn;	                
			        break;
			    } else {
			        log.info("SearchControls查回的不 是SearchResult值：" + element);
			    }
			}
		} catch (Exception e) {
		    log.info("Exception in search():" + e.getMessage());
		}
		
		return userDN;
	}
	
	public static void main(String[] args) {
		
	}
}
