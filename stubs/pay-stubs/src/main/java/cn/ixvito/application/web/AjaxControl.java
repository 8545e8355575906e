// Stand-in for the ixvito host framework (host of 005_pay): base of controllers that write plain replies.
package cn.ixvito.application.web;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.UncheckedIOException;

public class AjaxControl {

    public HttpServletResponse getResponse() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
    }

    public void writeText(String text) {
        try {
            HttpServletResponse response = getResponse();
            response.setContentType("text/plain;charset=utf-8");
            response.getWriter().write(text);
            response.getWriter().flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeAlert(String message) {
        try {
            HttpServletResponse response = getResponse();
            response.setContentType("text/html;charset=utf-8");
            response.getWriter().write("<script>alert('" + message.replace("'", "\\'") + "');</script>");
            response.getWriter().flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
