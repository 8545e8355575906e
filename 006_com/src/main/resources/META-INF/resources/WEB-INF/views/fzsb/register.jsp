<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/register": FZSBController.doRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/register</h1>
<t:show name="nordid" value="${nordid}"/>
<t:show name="rdPhone" value="${rdPhone}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdLib" value="${rdLib}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="mobileFilter" value="${mobileFilter}"/>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
