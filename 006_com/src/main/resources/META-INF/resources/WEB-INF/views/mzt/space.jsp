<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/space": MztAppController.space --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/space</h1>
<t:show name="nordid" value="${nordid}"/>
<t:show name="bindingFail" value="${bindingFail}"/>
<form action="${ctx}/m/mzt/space" method="get">
<label>USER_TOKEN <input type="text" name="USER_TOKEN" value="<c:out value="${param.USER_TOKEN}"/>"></label>
<label>USER_ID <input type="text" name="USER_ID" value="<c:out value="${param.USER_ID}"/>"></label>
<button type="submit">/m/mzt/space</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
