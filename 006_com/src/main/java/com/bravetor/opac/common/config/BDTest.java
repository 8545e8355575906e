/*
 * Runs during Spring's bean-definition registry phase, before any bean is created, and prints the
 * definition registered as "dataSource". getBeanDefinition throws NoSuchBeanDefinitionException
 * when no bean has that name, and then the context fails to start.
 */
package com.bravetor.opac.common.config;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.stereotype.Component;

@Component
public class BDTest implements BeanDefinitionRegistryPostProcessor {

    @Override
    public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
        // In this codebase, newDataSource registers "dataSource" only when
        // spring.datasource.encrypte is "true".
        BeanDefinition newDataSource = registry.getBeanDefinition("dataSource");
        System.out.println(newDataSource.toString());
    }

    /**
     * No changes are made in the later bean-factory phase.
     */
    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {

    }
}
