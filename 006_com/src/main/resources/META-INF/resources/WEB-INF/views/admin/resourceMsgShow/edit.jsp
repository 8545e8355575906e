<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/resourceMsgShow/edit": ResourceMsgShowController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/resourceMsgShow/edit</h1>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="data" value="${data}"/>
<form action="${ctx}/admin/resourceMsgShow/addOrEdit" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/resourceMsgShow/addOrEdit</button>
</form>
<form action="${ctx}/admin/resourceMsgShow/imgUpload" method="post">
<label>file <input type="text" name="file" value="<c:out value="${param.file}"/>"></label>
<button type="submit">/admin/resourceMsgShow/imgUpload</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
