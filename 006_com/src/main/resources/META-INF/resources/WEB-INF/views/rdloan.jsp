<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "rdloan": Opac2AdapterController.hsInterface --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>rdloan</h1>
<t:show name="currentnum" value="${currentnum}"/>
<t:show name="duenum" value="${duenum}"/>
<t:show name="notduenum" value="${notduenum}"/>
<t:show name="earliestdate" value="${earliestdate}"/>
<t:show name="cirfee" value="${cirfee}"/>
<form action="${ctx}/websearch/HSInterface" method="get">
<label>cmdACT <input type="text" name="cmdACT" value="<c:out value="${param.cmdACT}"/>"></label>
<label>loginid <input type="text" name="loginid" value="<c:out value="${param.loginid}"/>"></label>
<label>sign <input type="text" name="sign" value="<c:out value="${param.sign}"/>"></label>
<label>furl <input type="text" name="furl" value="<c:out value="${param.furl}"/>"></label>
<button type="submit">/websearch/HSInterface</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
