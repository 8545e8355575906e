<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "alipay_updateCTypeTips": MobileAlipayController.updateCType --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>alipay_updateCTypeTips</h1>
<t:show name="enableExType" value="${enableExType}"/>
<t:show name="chmodUrl" value="${chmodUrl}"/>
<t:show name="currentReader" value="${currentReader}"/>
<t:show name="rdtypeMap" value="${rdtypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
