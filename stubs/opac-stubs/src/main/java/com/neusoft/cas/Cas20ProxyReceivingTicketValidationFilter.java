// Stand-in for Cas20ProxyReceivingTicketValidationFilter of the Neusoft CAS client (neusoftcas-client-4.x), which has no public artifact.
// That client is a fork of the Jasig CAS client; this stand-in is the Jasig filter itself, with the
// same init parameters (casServerUrlPrefix / casServerLoginUrl, serverName, encoding).
package com.neusoft.cas;

public class Cas20ProxyReceivingTicketValidationFilter extends org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter {
}
