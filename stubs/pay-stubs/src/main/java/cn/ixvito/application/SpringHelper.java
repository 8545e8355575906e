// Stand-in for the ixvito host framework (host of 005_pay): the application's bean lookup, global DAO and servlet context.
package cn.ixvito.application;

import cn.ixvito.jdbc.core.PlatformDaoSupport;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

import javax.servlet.ServletContext;

/** Registered as a bean of the host's Spring context; getBean looks up in that context. */
@Component
public class SpringHelper implements ApplicationContextAware {

    private static ApplicationContext context;

    /** DAO for tables that have no DAO class of their own (reply logs). */
    public static PlatformDaoSupport<Object> AppGobalDao = new PlatformDaoSupport<Object>() { };

    /** The web application's servlet context, set by the host at start. */
    public static ServletContext WebServletContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    public static <T> T getBean(Class<T> clazz) {
        return context.getBean(clazz);
    }
}
