<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin_bookSpecial_list": BookSpecialController.listBookSpecial --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin_bookSpecial_list</h1>
<t:show name="bookSpecialList" value="${bookSpecialList}"/>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<form action="${ctx}/admin/bookSpecial/list" method="get">
<label>pid <input type="text" name="pid" value="<c:out value="${param.pid}"/>"></label>
<button type="submit">/admin/bookSpecial/list</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
