/*
 * Exposes thirteen SOAP service implementations through Apache CXF. springBus defines the shared
 * bus with pretty-printed message logging. Each endpoint method wraps its injected implementation
 * in an EndpointImpl on that bus and publishes it at a relative address equal to its bean name.
 * Publishing happens inside the bean method, so each service goes live as soon as its Endpoint
 * bean is created.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.webservice.BookWebService;
import com.bravetor.opac.webservice.CollectionWebservice;
import com.bravetor.opac.webservice.FinanceWebservice;
import com.bravetor.opac.webservice.GeneralWebservice;
import com.bravetor.opac.webservice.LoanWebservice;
import com.bravetor.opac.webservice.LogVendorWebservice;
import com.bravetor.opac.webservice.NewPubWebservice;
import com.bravetor.opac.webservice.PrelendWebservice;
import com.bravetor.opac.webservice.PrivateCollectionWebservice;
import com.bravetor.opac.webservice.RankingWebservice;
import com.bravetor.opac.webservice.ReaderInfoWebservice;
import com.bravetor.opac.webservice.ReaderWebservice;
import com.bravetor.opac.webservice.ReservationWebservice;

import javax.xml.ws.Endpoint;

import org.apache.cxf.Bus;
import org.apache.cxf.bus.spring.SpringBus;
import org.apache.cxf.feature.LoggingFeature;
import org.apache.cxf.jaxws.EndpointImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CxfConfig {

    /**
     * Autowired by type, so this resolves to the SpringBus in the context, the one springBus
     * registers under Bus.DEFAULT_BUS_ID when no other is defined. Every endpoint below is built
     * on it.
     */
    @Autowired
    private SpringBus bus;

    @Bean(name = Bus.DEFAULT_BUS_ID)
    public SpringBus springBus() {
        SpringBus springBus = new SpringBus();
        LoggingFeature logFeature = new LoggingFeature();
        // Pretty logging indents the logged XML payloads.
        logFeature.setPrettyLogging(true);
        // initialize applies the feature's interceptors to this bus now, and adding it to
        // getFeatures also keeps it in the bus's feature list.
        logFeature.initialize(springBus);
        springBus.getFeatures().add(logFeature);
        return springBus;
    }

    @Bean
    @Qualifier("readerWebservice")
    public Endpoint readerWebservice(ReaderWebservice readerWebservice) {
        // Binding to the autowired bus rather than a new one keeps the logging feature on this
        // service.
        EndpointImpl endpoint = new EndpointImpl(bus, readerWebservice);
        // The address is relative, so the service is reached under whatever base path serves the
        // CXF bus, followed by /readerWebservice.
        endpoint.publish("/readerWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("reservationWebservice")
    public Endpoint reservationWebservice(ReservationWebservice reservationWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, reservationWebservice);
        endpoint.publish("/reservationWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("readerInfoWebservice")
    public Endpoint readerInfoWebservice(ReaderInfoWebservice readerInfoWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, readerInfoWebservice);
        endpoint.publish("/readerInfoWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("rankingWebservice")
    public Endpoint rankingWebservice(RankingWebservice rankingWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, rankingWebservice);
        endpoint.publish("/rankingWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("privateCollectionWebservice")
    public Endpoint privateCollectionWebservice(PrivateCollectionWebservice privateCollectionWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, privateCollectionWebservice);
        endpoint.publish("/privateCollectionWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("prelendWebservice")
    public Endpoint prelendWebservice(PrelendWebservice prelendWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, prelendWebservice);
        endpoint.publish("/prelendWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("newPubWebservice")
    public Endpoint newPubWebservice(NewPubWebservice newPubWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, newPubWebservice);
        endpoint.publish("/newPubWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("logVendorWebservice")
    public Endpoint logVendorWebservice(LogVendorWebservice logVendorWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, logVendorWebservice);
        endpoint.publish("/logVendorWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("loanWebservice")
    public Endpoint loanWebservice(LoanWebservice loanWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, loanWebservice);
        endpoint.publish("/loanWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("generalWebservice")
    public Endpoint generalWebservice(GeneralWebservice generalWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, generalWebservice);
        endpoint.publish("/generalWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("financeWebservice")
    public Endpoint financeWebservice(FinanceWebservice financeWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, financeWebservice);
        endpoint.publish("/financeWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("collectionWebservice")
    public Endpoint collectionWebservice(CollectionWebservice collectionWebservice) {
        EndpointImpl endpoint = new EndpointImpl(bus, collectionWebservice);
        endpoint.publish("/collectionWebservice");
        return endpoint;
    }

    @Bean
    @Qualifier("bookWebService")
    public Endpoint bookWebService(BookWebService bookWebService) {
        EndpointImpl endpoint = new EndpointImpl(bus, bookWebService);
        endpoint.publish("/bookWebService");
        return endpoint;
    }
}
