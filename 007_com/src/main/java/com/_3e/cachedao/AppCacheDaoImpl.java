/*
 * Returns an app's version settings as a JSON string. It reads the string from the cache under
 * APP_VERSION_ plus appcode, or else builds it from the Version that AppVersionDao finds by
 * appcodeNum and caches it for 60 * 60 * 24 * 30 = 2592000.
 */
package com._3e.cachedao;

import com._3e.dao.AppVersionDao;
import com._3e.entity.Version;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cache.CacheHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AppCacheDaoImpl implements AppCacheDao {
    @Autowired
    AppVersionDao appVersionDao;

    /**
     * 获得 当前初态版本的配置信息
     */
    @Override
    public String getVersionByAppcodeNum(int appcodeNum, String appcode) {
        String versionJson = "";
        // The key uses only appcode while the lookup uses appcodeNum, so callers must pass a
        // matching pair for the cached entry to describe the right app.
        String key = "APP_VERSION_" + appcode;
        if (CacheHelper.hasKey(key)) {
            versionJson = (String) CacheHelper.get(key);
        } else {
            Version versionByAppcodeNum = appVersionDao.getVersionByAppcodeNum(appcodeNum);
            if (versionByAppcodeNum == null) {
                // When no version exists the empty string is returned and nothing is cached, so
                // the next call queries again.
                return versionJson;
            }
            String description = versionByAppcodeNum.getDescription();
            String jField = versionByAppcodeNum.getjField();
            // description must hold a JSON object or be empty. versionNum and androidMarket are added to it,
            // replacing any keys of the same name.
            JSONObject jsonObject = JSONObject.parseObject(description);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("versionNum", versionByAppcodeNum.getVersion());//get版本号
            jsonObject.put("androidMarket", jField);//app安卓市场地址
            versionJson = jsonObject.toJSONString();
            CacheHelper.put(key, versionJson, 60 * 60 * 24 * 30L);
        }
        return versionJson;
    }

}
