// Stand-in for com.bingo.asp.authentication.AttributePrincipal of the Bingo ASP (CAS) client, which
// has no public artifact: the signed-in user as the container hands it out, with the attributes the
// sign-in server released.
package com.bingo.asp.authentication;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

public interface AttributePrincipal extends Principal, Serializable {

    Map<String, Object> getAttributes();
}
