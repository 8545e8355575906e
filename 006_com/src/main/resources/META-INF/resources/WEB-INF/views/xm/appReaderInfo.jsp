<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "xm/appReaderInfo": ReaderXMAppController.appReaderInfo --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>xm/appReaderInfo</h1>
<t:show name="appUserInfo" value="${appUserInfo}"/>
<t:show name="reader" value="${reader}"/>
<t:show name="canRegister" value="${canRegister}"/>
<form action="${ctx}/xmapp/appReaderInfo" method="get">
<label>token <input type="text" name="token" value="<c:out value="${param.token}"/>"></label>
<button type="submit">/xmapp/appReaderInfo</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
