<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelfno/list": WeixinSubscriptionController.list --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelfno/list</h1>
<t:show name="rdid" value="${rdid}"/>
<form action="${ctx}/shelfno/list" method="get">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<button type="submit">/shelfno/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
