<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/zgt/clickStatistics": ZhiGuiTongController.dicTypeShow --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/zgt/clickStatistics</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="starttime" value="${starttime}"/>
<t:show name="endtime" value="${endtime}"/>
<t:show name="mapList" value="${mapList}"/>
<form action="${ctx}/zgt/admin/cilckStatistics" method="get">
<label>starttime <input type="text" name="starttime" value="<c:out value="${param.starttime}"/>"></label>
<label>endtime <input type="text" name="endtime" value="<c:out value="${param.endtime}"/>"></label>
<button type="submit">/zgt/admin/cilckStatistics</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
