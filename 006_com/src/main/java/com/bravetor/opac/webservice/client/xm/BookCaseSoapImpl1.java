/*
 * Server-side implementation of BookCaseSoap published under the port name BookCaseSoap; it logs
 * each call, prints the given id and returns a constant string.
 */
package com.bravetor.opac.webservice.client.xm;

import javax.jws.WebService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebService(serviceName = "BookCase",
            portName = "BookCaseSoap",
            targetNamespace = "http://tempuri.org/",
            wsdlLocation = "http://10.22.136.83/WebQuery/BookCase.asmx?wsdl",
            endpointInterface = "com.bravetor.opac.webservice.client.xm.BookCaseSoap")
                        
public class BookCaseSoapImpl1 implements BookCaseSoap {

    private static final Logger LOG = LoggerFactory.getLogger(BookCaseSoapImpl.class.getName());

    @Override
    public String getBookCaseLocation(String iBookId) { 
        LOG.info("Executing operation getBookCaseLocation");
        // The id goes to standard output, not to the logger.
        System.out.println(iBookId);
        // The same value comes back for every id, including null.
        String _return = "_return-542284572";
        return _return;
    }

}
