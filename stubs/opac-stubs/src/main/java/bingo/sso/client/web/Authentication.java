// Stand-in for bingo.sso.client.web.Authentication of the Bingo SSO client, which has no public
// artifact: who signed in (identity) and what the sign-in server said about him.
package bingo.sso.client.web;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class Authentication implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String identity;
    private final Map<String, Object> attributes;

    public Authentication(String identity, Map<String, Object> attributes) {
        this.identity = identity;
        this.attributes = attributes == null ? Collections.emptyMap() : attributes;
    }

    public String getIdentity() {
        return identity;
    }

    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
