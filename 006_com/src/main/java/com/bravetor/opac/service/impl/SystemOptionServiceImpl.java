/*
 * Serves system option rows from SystemOptionMapper as two cached maps, one from name to option
 * and one from name to value. Each map lives in the Spring cache named by one of the two key
 * constants, stored whole under the empty-string key. The name-value map can have configured
 * overrides added and is also mirrored in a ServletContext attribute. Both update methods clear
 * both caches. Separately, the service increments a startupIndex counter and reads a
 * library_config row through JdbcTemplate.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.config.CommonConfigProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class SystemOptionServiceImpl implements SystemOptionService {
    private static final Logger log = LoggerFactory.getLogger(SystemOptionServiceImpl.class);
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private static final String SystemOptionNameValueMap_KEY = "systemOptionNameValueMap";
	private static final String SystemOptionMap_KEY = "systemOptionMap";
	
	@Autowired
	private ServletContext servletContext;
	
	@Autowired
	private SystemOptionMapper systemOptionMapper;

	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	@Autowired
	public CacheManager cacheManager;

    @Autowired
    private CommonConfigProperties commonConfigProperties;
	
	@Override
	public SystemOption getByOptionName(String optionName) {
		return this.getSystemOptionMap().get(optionName);
	}
	
	@Override
	public List<SystemOption> getAllList() {
		return this.systemOptionMapper.getAllList();
	}

	@Override
	public Map<String, SystemOption> getSystemOptionMap() {
		Cache cache = this.cacheManager.getCache(SystemOptionMap_KEY);
		// The whole map is a single cache entry under the key "", so a hit returns it without
		// touching the mapper.
		if(cache != null && cache.get("") != null){
			return (Map<String, SystemOption>)cache.get("").get();
		}
		List<SystemOption> systemOptionList = this.getAllList();
		Map<String, SystemOption> systemOptionMap = new HashMap<>();
		// When two rows share an option name, the later row in the list replaces the earlier one.
		for(SystemOption systemOption : systemOptionList){
			systemOptionMap.put(systemOption.getOptionName(), systemOption);
		}
		cache.put("", systemOptionMap);
		
		return systemOptionMap;
	}

	@Override
	public Map<String, String> getOptionNameValueMap() {
		Cache cache = this.cacheManager.getCache(SystemOptionNameValueMap_KEY);
		if(cache != null && cache.get("") != null){
			return cache.get("", Map.class);
		}
		List<SystemOption> systemOptionList = this.getAllList();
		Map<String, String> optionNameValueMap = new HashMap<>();
		for(SystemOption systemOption : systemOptionList){			
			optionNameValueMap.put(systemOption.getOptionName(), systemOption.getOptionValue());
		}
		// Applied after the database values, so when enabled these four entries win over rows of
		// the same name.
		if(commonConfigProperties.isEnabled()){
			optionNameValueMap.put("GLOBAL_LIBRARY_NAME", commonConfigProperties.getGlcName());
			optionNameValueMap.put("pageView", commonConfigProperties.getPageView());
			optionNameValueMap.put("GLOBAL_LIBRARY_CODE", commonConfigProperties.getGlc());
			optionNameValueMap.put("pageTheme", commonConfigProperties.getPageTheme());
		} 
		
	    Object attribute = this.servletContext.getAttribute("GLOBAL_SYSTEMOPTIONS_MAP");
	    // The flag is read from the freshly built map and trimmed, so a stored " 1 " counts as
	    // "1". Without the flag, an existing attribute is returned and cached in place of the new
	    // map, so database changes stay hidden until the flag is "1".
	    if (("1".equals(StringUtils.trimToEmpty((String)optionNameValueMap.get("refreshSystemOptions")))) || (attribute == null)) {
	    	//若标记为刷新，则刷新GLOBAL_SYSTEMOPTIONS_MAP的缓存
			this.servletContext.setAttribute("GLOBAL_SYSTEMOPTIONS_MAP", optionNameValueMap);
	    }else{
	    	optionNameValueMap = (Map<String, String>)attribute;
	    }
		cache.put("", optionNameValueMap);
		return optionNameValueMap;
	}

	@Override
	@CacheEvict(value = {SystemOptionMap_KEY, SystemOptionNameValueMap_KEY},allEntries = true)
	public void update(SystemOption systemOption) {
		this.systemOptionMapper.update(systemOption);
	}

	@Override
	@CacheEvict(value = {SystemOptionMap_KEY, SystemOptionNameValueMap_KEY},allEntries = true)
	public boolean updateOptionValueByOptionName(String optionName, String optionValue) {
		int affectedRowNumbers = this.systemOptionMapper.updateOptionValueByOptionName(optionName, optionValue);
		// Returns false when no row matched, for example for an unknown option name.
		return affectedRowNumbers > 0;
	}

	@Override
	public boolean existByOptionName(String optionName) {
		try {
			// Any exception from the cached lookup is logged at info level and reported as false.
			return this.getByOptionName(optionName) != null;
		} catch (Exception e) {
			logger.info("Could not find the option:" + optionName);
		}
		return false;
	}
	
	@Override
	public String getOptionValue(String optionName){
		try{
			Map<String, String> opMap = this.getOptionNameValueMap();
			// A missing option or a null value becomes "", and surrounding whitespace is removed.
			String optionValue = StringUtils.trimToEmpty(opMap.get(optionName));
			return optionValue;
		}catch(Exception e){
			// Index 1 of the stack trace is this method, so the log records its name. The method
			// still falls through to return "".
			logger.error(Thread.currentThread().getStackTrace()[1].getMethodName(), e);
		}
		return "";
	}
	
	
	@Override
	public Integer getStartupIndex(){
		// Reads straight from the mapper, not the cache, and does not clear the caches after
		// writing. For example, a stored "41" is written back as "42" and 42 is returned. A value
		// that is not a number is logged and gives null, and so does an update that changed no
		// rows.
		SystemOption option = this.systemOptionMapper.getByOptionName("startupIndex");
		if(option!=null){
			try{
				Integer index = Integer.parseInt(option.getOptionValue());
				index = index+1;
				int affectedRowNumbers = this.systemOptionMapper.updateOptionValueByOptionName("startupIndex", index.toString());
				return affectedRowNumbers>0?index:null;			
			}catch(Exception e){
				logger.error("Startup index Updating error:" + e.getMessage());
			}
		}
		return null;
	}


    @Override
    public Map<String, Object> getSM4keyAndEncryMode() {
        String sql = "SELECT SM4ENCRYPTKEY,OPPWDENCRYPTTYPE FROM library_config WHERE id = 1";
        Map<String, Object> map = null;
        try {
            // queryForMap expects exactly one row. A missing row or any other failure is logged,
            // and the method returns null.
            map = jdbcTemplate.queryForMap(sql);

        } catch (Exception e) {
            log.error("获取interlib系统中操作员密码加密方式及sm4加密key失败:{}" +sql);
        }

        return map;
    }
}
