// Stand-in for AuthenticationFilter of the Neusoft CAS client (neusoftcas-client-4.x), which has no public artifact.
// That client is a fork of the Jasig CAS client; this stand-in is the Jasig filter itself, with the
// same init parameters (casServerUrlPrefix / casServerLoginUrl, serverName, encoding).
package com.neusoft.cas;

public class AuthenticationFilter extends org.jasig.cas.client.authentication.AuthenticationFilter {
}
