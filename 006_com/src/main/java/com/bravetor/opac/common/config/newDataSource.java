/*
 * A Druid connection pool registered as the "dataSource" bean only when spring.datasource.encrypte
 * is "true", with its settings bound from spring.datasource.druid. Spring binds those properties
 * and injects the fields before afterPropertiesSet runs. That method then picks the username and
 * password, using the Druid values and falling back to the standard spring.datasource values, and
 * passes each through PropertyAesUpdUtil.jdbcPropertyDecrypt. The URL and driver are filled from
 * the standard values when unset. Any Filter beans in the context are added to Druid's filter
 * list.
 */
package com.bravetor.opac.common.config;

import com.alibaba.druid.filter.Filter;
import com.alibaba.druid.pool.DruidDataSource;
import com.bravetor.opac.common.utils.PropertyAesUpdUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration("dataSource")
@ConditionalOnProperty(name = "spring.datasource.encrypte", havingValue = "true")
@ConfigurationProperties("spring.datasource.druid")
public class newDataSource extends DruidDataSource implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(newDataSource.class);

    /**
     * Standard spring.datasource.* settings, used as the fallback source for connection settings.
     */
    @Autowired
    private DataSourceProperties basicProperties;

    @Autowired
    private Environment env;

    public newDataSource() {
        log.info("-----------");
    }

    /**
     * 解密
     * 只有 username  password
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // A non-blank Druid username wins; otherwise determineUsername supplies it. The property
        // name is passed along with the value to the decryption call.
        String username = StringUtils.isNotBlank(super.getUsername()) ? super.getUsername() : basicProperties.determineUsername();
        super.setUsername(PropertyAesUpdUtil.jdbcPropertyDecrypt(username, "spring.datasource.username"));

        // Same rule as the username: a non-blank Druid password first, otherwise the standard
        // property.
        String password = StringUtils.isNotBlank(super.getPassword()) ? super.getPassword() : basicProperties.determinePassword();
        super.setPassword(PropertyAesUpdUtil.jdbcPropertyDecrypt(password, "spring.datasource.password"));

        // URL and driver are not decrypted and fall back only when null, so an empty string is
        // kept.
        if (super.getUrl() == null) super.setUrl(basicProperties.determineUrl());
        if (super.getDriverClassName() == null) super.setDriverClassName(basicProperties.getDriverClassName());
    }

    /**
     * 将自己写的过滤器，加入到druid里面
     *
     * @param filters
     */
    @Autowired(required = false)
    public void autoAddFilters(List<Filter> filters) {
        // Because of required = false, Spring skips this method when no Filter bean exists;
        // otherwise the beans are appended after any filters already configured.
        super.filters.addAll(filters);
    }

    // 父类校验不通过时直接写入字段
    @Override
    public void setMaxEvictableIdleTimeMillis(long maxEvictableIdleTimeMillis) {
        // When the parent's check rejects the value with IllegalArgumentException, it is written
        // straight into the protected field, so the configured number still takes effect.
        try {
            super.setMaxEvictableIdleTimeMillis(maxEvictableIdleTimeMillis);
        } catch (IllegalArgumentException ignore) {
            super.maxEvictableIdleTimeMillis = maxEvictableIdleTimeMillis;
        }
    }

    public DataSourceProperties getBasicProperties() {
        return this.basicProperties;
    }

    public Environment getEnv() {
        return this.env;
    }

    public void setBasicProperties(final DataSourceProperties basicProperties) {
        this.basicProperties = basicProperties;
    }

    public void setEnv(final Environment env) {
        this.env = env;
    }

    /**
     * Shows only the two injected collaborators, not any pool settings.
     */
    public String toString() {
        return "newDataSource(basicProperties=" + this.getBasicProperties() + ", env=" + this.getEnv() + ")";
    }

    /**
     * Lets the pool be built by hand with both collaborators supplied.
     */
    public newDataSource(final DataSourceProperties basicProperties, final Environment env) {
        this.basicProperties = basicProperties;
        this.env = env;
    }

    /**
     * Equality looks only at basicProperties and env, so two pools sharing them are equal whatever
     * their URLs or credentials; canEqual lets a subclass refuse equality.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof newDataSource)) return false;
        final newDataSource other = (newDataSource) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$basicProperties = this.getBasicProperties();
        final Object other$basicProperties = other.getBasicProperties();
        if (this$basicProperties == null ? other$basicProperties != null : !this$basicProperties.equals(other$basicProperties))
            return false;
        final Object this$env = this.getEnv();
        final Object other$env = other.getEnv();
        if (this$env == null ? other$env != null : !this$env.equals(other$env)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof newDataSource;
    }

    public int hashCode() {
        // With both fields null the result is (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $basicProperties = this.getBasicProperties();
        result = result * PRIME + ($basicProperties == null ? 43 : $basicProperties.hashCode());
        final Object $env = this.getEnv();
        result = result * PRIME + ($env == null ? 43 : $env.hashCode());
        return result;
    }
}
