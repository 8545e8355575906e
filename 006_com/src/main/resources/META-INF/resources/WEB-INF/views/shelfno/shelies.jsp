<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelfno/shelies": WeixinSubscriptionController.shelies --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelfno/shelies</h1>
<t:show name="rdid" value="${rdid}"/>
<form action="${ctx}/shelfno/shelies" method="get">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<button type="submit">/shelfno/shelies</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
