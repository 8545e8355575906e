// Stand-in for AuthenticationFilter of the LY UAP CAS client (ly-uap-3.x), which has no public artifact.
// That client is a fork of the Jasig CAS client; this stand-in is the Jasig filter itself, with the
// same init parameters (casServerUrlPrefix / casServerLoginUrl, serverName, encoding).
package org.ly.uap.client.authentication;

public class AuthenticationFilter extends org.jasig.cas.client.authentication.AuthenticationFilter {
}
