<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "verifies/captcha": CaptchaCheckController.captcha --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>verifies/captcha</h1>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
