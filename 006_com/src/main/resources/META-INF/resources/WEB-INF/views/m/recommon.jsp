<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/recommon": MobileSearchController.recommon --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/recommon</h1>
<t:show name="listResult" value="${listResult}"/>
<form action="${ctx}/m/recommon" method="get">
<label>pageSize <input type="text" name="pageSize" value="<c:out value="${param.pageSize}"/>"></label>
<label>pageNum <input type="text" name="pageNum" value="<c:out value="${param.pageNum}"/>"></label>
<button type="submit">/m/recommon</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
