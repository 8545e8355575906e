<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "spaceNew_ahrs": AHRSController.login --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>spaceNew_ahrs</h1>
<t:show name="wj_rdid" value="${wj_rdid}"/>
<t:show name="wj_libcode" value="${wj_libcode}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
