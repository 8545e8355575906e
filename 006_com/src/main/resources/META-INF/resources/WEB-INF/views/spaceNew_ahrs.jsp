<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "spaceNew_ahrs": AHRSController.login --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>spaceNew_ahrs</h1>
<t:show name="wj_rdid" value="${wj_rdid}"/>
<t:show name="wj_libcode" value="${wj_libcode}"/>
<form action="${ctx}/ahrs/space" method="get">
<label>params <input type="text" name="params" value="<c:out value="${param.params}"/>"></label>
<button type="submit">/ahrs/space</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
