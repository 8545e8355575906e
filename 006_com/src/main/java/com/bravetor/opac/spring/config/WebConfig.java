/*
 * Sets up Spring MVC's string encoding, request-parameter conversion and view resolution. A
 * response format is chosen by path extension or the return_fmt parameter rather than the Accept
 * header, and the content-negotiating resolver then picks among Tiles pages, views named as beans
 * and the JSONP view.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.convert.StringToStringArray;
import com.bravetor.opac.spring.view.MappingJackson2JsonpView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.support.ConversionServiceFactoryBean;
import org.springframework.core.convert.ConversionService;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.accept.ContentNegotiationManagerFactoryBean;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.ViewResolver;
import org.springframework.web.servlet.view.BeanNameViewResolver;
import org.springframework.web.servlet.view.ContentNegotiatingViewResolver;
import org.springframework.web.servlet.view.UrlBasedViewResolver;
import org.springframework.web.servlet.view.tiles3.TilesConfigurer;
import org.springframework.web.servlet.view.tiles3.TilesView;

@Configuration
public class WebConfig {

    @Bean
    public StringHttpMessageConverter stringHttpMessageConverter() {
        // Without an explicit charset this converter writes strings as ISO-8859-1; UTF-8 here
        // keeps non-Latin text intact.
        return new StringHttpMessageConverter(Charset.forName("UTF-8"));
    }

    @Bean
    public ConversionService conversionService() {
        // The factory starts from Spring's default converters and adds StringToStringArray;
        // afterPropertiesSet must run before getObject, which returns null until the service has
        // been built.
        ConversionServiceFactoryBean factory = new ConversionServiceFactoryBean();
        StringToStringArray sarray = new StringToStringArray();
        factory.setConverters(Collections.singleton(sarray));
        factory.afterPropertiesSet();
        return factory.getObject();
    }

    @Bean
    @ConditionalOnMissingBean
    public TilesConfigurer tilesConfigurer() {
        TilesConfigurer configurer = new TilesConfigurer();
        configurer.setDefinitions("classpath:tiles.xml");
        return configurer;
    }

    @Bean
    @ConditionalOnMissingBean
    public UrlBasedViewResolver tilesViewResolver() {
        // Both Tiles beans apply only when no other bean of their type exists; this resolver turns
        // a view name into a TilesView for the definition of that name in tiles.xml on the
        // classpath.
        UrlBasedViewResolver tilesViewResolver = new UrlBasedViewResolver();
        tilesViewResolver.setViewClass(TilesView.class);
        return tilesViewResolver;
    }

    @Bean
    public BeanNameViewResolver beanNameViewResolver() {
        // Resolves a view name to the bean with that name, so a controller can return
        // "mappingJackson2JsonpView" to use the JSONP view directly.
        return new BeanNameViewResolver();
    }

    @Bean
    public MappingJackson2JsonpView mappingJackson2JsonpView() {
        return new MappingJackson2JsonpView();
    }

    @Bean
    @Primary
    public ContentNegotiationManagerFactoryBean contentNegotiationManager() {
        // With the Accept header ignored, the format comes from a path extension or the return_fmt
        // parameter: /list.json or /list?return_fmt=jsonp both select application/json, and
        // return_fmt=xml selects application/xml.
        ContentNegotiationManagerFactoryBean contentNegotiationManager = new ContentNegotiationManagerFactoryBean();
        Properties mediaTypes = new Properties();
        mediaTypes.setProperty("xml", MediaType.APPLICATION_XML_VALUE);
        mediaTypes.setProperty("json", MediaType.APPLICATION_JSON_VALUE);
        mediaTypes.setProperty("jsonp", MediaType.APPLICATION_JSON_VALUE);
        contentNegotiationManager.setMediaTypes(mediaTypes);
        contentNegotiationManager.setIgnoreAcceptHeader(true);
        contentNegotiationManager.setFavorPathExtension(true);
        contentNegotiationManager.setFavorParameter(true);
        contentNegotiationManager.setParameterName("return_fmt");

        return contentNegotiationManager;
    }

    @Bean
    public ContentNegotiatingViewResolver contentNegotiatingViewResolver() {
        // Calling contentNegotiationManager() goes through the configuration proxy and yields the
        // container's factory bean, whose getObject returns the manager it already built. The
        // bean-name resolver is asked before the Tiles resolver, and the JSONP view is offered as
        // a candidate for every request, alongside whatever those two resolvers return.
        ContentNegotiatingViewResolver cnvr = new ContentNegotiatingViewResolver();
        cnvr.setContentNegotiationManager(contentNegotiationManager().getObject());
        List<ViewResolver> resolvers = new ArrayList<>();
        resolvers.add(beanNameViewResolver());
        resolvers.add(tilesViewResolver());
        cnvr.setViewResolvers(resolvers);
        List<View> list = new ArrayList<>();
        list.add(mappingJackson2JsonpView());
        cnvr.setDefaultViews(list);
        return cnvr;
    }

}
