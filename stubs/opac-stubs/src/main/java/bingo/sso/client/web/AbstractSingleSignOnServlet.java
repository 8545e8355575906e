// Stand-in for bingo.sso.client.web.AbstractSingleSignOnServlet of the Bingo SSO client, which has
// no public artifact. Plain sign-in: the user the container (or a CAS filter in front of it) has
// authenticated is the signed-in identity; without one the request is sent to the setup step with
// the page to come back to.
package bingo.sso.client.web;

import com.bingo.asp.authentication.AttributePrincipal;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractSingleSignOnServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    protected abstract void onSuccessSignIn(HttpServletRequest req, HttpServletResponse response, Authentication auth)
            throws Exception;

    protected abstract void onSetupNeeded(HttpServletRequest req, HttpServletResponse response, String returnUrl)
            throws Exception;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        Principal principal = req.getUserPrincipal();
        try {
            if (principal == null || principal.getName() == null || principal.getName().isEmpty()) {
                onSetupNeeded(req, resp, req.getParameter("returnUrl"));
                return;
            }
            Map<String, Object> attributes = principal instanceof AttributePrincipal
                    ? ((AttributePrincipal) principal).getAttributes() : null;
            onSuccessSignIn(req, resp, new Authentication(principal.getName(), attributes));
        } catch (IOException | ServletException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }
}
