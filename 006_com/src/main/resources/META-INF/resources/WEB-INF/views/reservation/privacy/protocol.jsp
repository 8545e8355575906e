<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reservation/privacy/protocol": ReservationController.getPrivacyProtectProtocol --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reservation/privacy/protocol</h1>
<t:show name="promptMsgPrivacyStatement" value="${promptMsgPrivacyStatement}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
