<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "shelfno/detail": WeixinSubscriptionController.detail --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>shelfno/detail</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="collect" value="${collect}"/>
<form action="${ctx}/shelfno/detail" method="get">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>collect <input type="text" name="collect" value="<c:out value="${param.collect}"/>"></label>
<button type="submit">/shelfno/detail</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
