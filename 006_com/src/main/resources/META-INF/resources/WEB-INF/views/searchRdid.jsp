<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "searchRdid": SearchRdidController.searchRdid --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>searchRdid</h1>
<t:show name="model" value="${model}"/>
<t:show name="rdidList" value="${rdidList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
