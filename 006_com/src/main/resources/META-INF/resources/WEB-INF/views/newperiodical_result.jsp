<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newperiodical_result": NewPeriodicalController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newperiodical_result</h1>
<t:show name="newperiodicalList" value="${newperiodicalList}"/>
<t:show name="classno" value="${classno}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="limitDays" value="${limitDays}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
