<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/libEnquirie/edit": LibEnquirieController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/libEnquirie/edit</h1>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="data" value="${data}"/>
<form action="${ctx}/admin/libEnquirie/addOrEdit" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/libEnquirie/addOrEdit</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
