<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "searchRdid": SearchRdidController.searchRdid --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>searchRdid</h1>
<t:show name="model" value="${model}"/>
<t:show name="rdidList" value="${rdidList}"/>
<form action="${ctx}/searchRdid" method="get">
<label>rdCertify <input type="text" name="rdCertify" value="<c:out value="${param.rdCertify}"/>"></label>
<label>rdName <input type="text" name="rdName" value="<c:out value="${param.rdName}"/>"></label>
<button type="submit">/searchRdid</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
