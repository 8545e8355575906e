// Stand-in for Cas20ProxyReceivingTicketValidationFilter of the LY UAP CAS client (ly-uap-3.x), which has no public artifact.
// That client is a fork of the Jasig CAS client; this stand-in is the Jasig filter itself, with the
// same init parameters (casServerUrlPrefix / casServerLoginUrl, serverName, encoding).
package org.ly.uap.client.validation;

public class Cas20ProxyReceivingTicketValidationFilter extends org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter {
}
