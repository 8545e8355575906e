<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/zgt/clickStatistics": ZhiGuiTongController.dicTypeShow --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/zgt/clickStatistics</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="starttime" value="${starttime}"/>
<t:show name="endtime" value="${endtime}"/>
<t:show name="mapList" value="${mapList}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
