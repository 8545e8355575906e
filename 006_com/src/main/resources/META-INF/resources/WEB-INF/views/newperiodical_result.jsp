<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "newperiodical_result": NewPeriodicalController.search --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>newperiodical_result</h1>
<t:show name="newperiodicalList" value="${newperiodicalList}"/>
<t:show name="classno" value="${classno}"/>
<t:show name="libcode" value="${libcode}"/>
<t:show name="limitDays" value="${limitDays}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<form action="${ctx}/newperiodical/search/newperiodical/search" method="get">
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>classno <input type="text" name="classno" value="<c:out value="${param.classno}"/>"></label>
<label>limitDays <input type="text" name="limitDays" value="<c:out value="${param.limitDays}"/>"></label>
<button type="submit">/newperiodical/search/newperiodical/search</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
