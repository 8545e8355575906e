<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "menu_hnwgy": CXController.login --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>menu_hnwgy</h1>
<t:show name="msg" value="${msg}"/>
<t:show name="wjrdid" value="${wjrdid}"/>
<t:show name="wjlibcode" value="${wjlibcode}"/>
<form action="${ctx}/cx/space" method="get">
<label>token <input type="text" name="token" value="<c:out value="${param.token}"/>"></label>
<button type="submit">/cx/space</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
