<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/resourceMsgShow/edit": ResourceMsgShowController.addOrEdit --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/resourceMsgShow/edit</h1>
<t:show name="libcodes" value="${libcodes}"/>
<t:show name="data" value="${data}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
