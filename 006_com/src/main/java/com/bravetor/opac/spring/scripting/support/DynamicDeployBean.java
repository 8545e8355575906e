/*
 * Loads a Groovy object from script source read through DynamicScriptService, registers it as a
 * singleton in the application's DefaultListableBeanFactory, and reloads it when the script's
 * stored timestamp changes. The constructor checks the factory type, registers one fixed script,
 * then starts a daemon thread that polls every 30 seconds. scriptLastModifiedMap holds the last
 * timestamp seen for each script. It is written by the registering thread and by the poller, hence
 * the concurrent map, and the poller loops over a copy of it. destroy interrupts the poller, which
 * ends its loop.
 */
package com.bravetor.opac.spring.scripting.support;

import com.bravetor.opac.service.DynamicScriptService;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.AutowiredAnnotationBeanPostProcessor;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.InjectionMetadata;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.scripting.groovy.GroovyScriptFactory;
import org.springframework.util.ReflectionUtils;

public class DynamicDeployBean implements DisposableBean {
    protected final static Log logger = LogFactory.getLog(DynamicDeployBean.class);

    private ApplicationContext ctx;

    private DefaultListableBeanFactory beanFactory;

    private DynamicScriptService dynamicScriptService;

    private Map<String, Long> scriptLastModifiedMap = new ConcurrentHashMap<String, Long>();

    private static Field injectionMetadataCacheField = ReflectionUtils.findField(AutowiredAnnotationBeanPostProcessor.class, "injectionMetadataCache");

    private Thread checkTread;

    public DynamicDeployBean(ApplicationContext ctx, DynamicScriptService scriptService) {
        this.dynamicScriptService = scriptService;
        setApplicationContext(ctx);

        this.registerGroovyBean("com.bravetor.opac.cluster.remote.service.DynaRemoteSyncService");

        startScriptModifiedCheckThead(30000L);
    }


    public void setApplicationContext(ApplicationContext ctx) {
        // Registering and destroying singletons needs a DefaultListableBeanFactory, so any other
        // factory type makes construction fail here.
        if (!DefaultListableBeanFactory.class.isAssignableFrom(ctx.getAutowireCapableBeanFactory().getClass())) {
            throw new IllegalArgumentException("BeanFactory must be DefaultListableBeanFactory type");
        }
        this.ctx = ctx;
        this.beanFactory = (DefaultListableBeanFactory) ctx.getAutowireCapableBeanFactory();
    }

    @Override
    public void destroy() {
        if (checkTread != null) {
            checkTread.interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    public Boolean registerGroovyBean(String scriptName) {

        // The timestamp is recorded before loading, so a script that fails to compile is not
        // retried by the poller until its timestamp changes again.
        scriptLastModifiedMap.put(scriptName, scriptLastModified(scriptName));

        GroovyScriptFactory groovyScriptFactory = new GroovyScriptFactory(scriptName);
        groovyScriptFactory.setBeanFactory(this.beanFactory);
        groovyScriptFactory.setBeanClassLoader(this.beanFactory.getBeanClassLoader());

        Object service = null;
        try {
            service = groovyScriptFactory.getScriptedObject(new DatabaseScriptSource(scriptName, dynamicScriptService));
        } catch (Exception e) {
            logger.warn("Could not load groovy script.", e);
        }
        if (service != null) {
            // Every script is registered under this single name, so a reload replaces the previous
            // instance. The old singleton is destroyed first because registerSingleton refuses a
            // name that is already taken.
            String beanName = "dynaRemoteSyncService";
            if (this.beanFactory.containsBean(beanName)) {
                this.beanFactory.destroySingleton(beanName);
            }

            this.beanFactory.registerSingleton(beanName, service);
            // Autowiring after registration fills the scripted object's dependencies from the same
            // factory.
            this.beanFactory.autowireBean(service);
            return true;
        }
        // The script could not be loaded, and any bean already registered stays in place.
        return false;
    }


    private void removeInjectCache(Object controller) {
        AutowiredAnnotationBeanPostProcessor autowiredAnnotationBeanPostProcessor = ctx.getBean(AutowiredAnnotationBeanPostProcessor.class);
        Map<String, InjectionMetadata> injectionMetadataMap = (Map<String, InjectionMetadata>) ReflectionUtils.getField(injectionMetadataCacheField, autowiredAnnotationBeanPostProcessor);
        injectionMetadataMap.remove(controller.getClass().getName());
    }

    private void startScriptModifiedCheckThead(final Long scriptCheckInterval) {
        // An interval of zero or less disables polling.
        if (scriptCheckInterval > 0) {
            checkTread = new Thread() {
                @SuppressWarnings("unchecked")
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(scriptCheckInterval);
                            // Each pass works on a snapshot, so removals and re-registrations
                            // during the pass do not disturb the iteration.
                            Map<String, Long> copyMap = new HashMap<String, Long>(scriptLastModifiedMap);
                            for (String scriptName : copyMap.keySet()) {
                                // A script deleted from storage is dropped from tracking and is
                                // never polled again.
                                if (scriptNotExists(scriptName)) {
                                    scriptLastModifiedMap.remove(scriptName);
                                    continue;
                                }
                                // Any difference counts as a change, including -1 from a failed
                                // lookup. For example, a stored value of 1000 and a current value
                                // of 2000 trigger a reload.
                                if (copyMap.get(scriptName) != scriptLastModified(scriptName)) {
                                    registerGroovyBean(scriptName);
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt from destroy ends the thread. Other exceptions are
                            // logged and polling continues.
                            return;
                        } catch (Exception e) {
                            logger.error("Error From Script Modified Check Thead.", e);
                        }
                    }
                }
            };
            // As a daemon, the thread does not keep the JVM alive if destroy is never called.
            this.checkTread.setDaemon(true);
            this.checkTread.start();
        }
    }

    private long scriptLastModified(String scriptName) {
        try {
            return this.dynamicScriptService.getLastUpdatedByScriptName(scriptName).getTime();
        } catch (final Exception ignored) {
        }
        // -1 marks a timestamp that could not be read, for example when the lookup throws.
        return -1;
    }

    private boolean scriptNotExists(String scriptName) {
        return !dynamicScriptService.existByScriptName(scriptName);
    }
}
