<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "rdloan": Opac2AdapterController.hsInterface --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>rdloan</h1>
<t:show name="currentnum" value="${currentnum}"/>
<t:show name="duenum" value="${duenum}"/>
<t:show name="notduenum" value="${notduenum}"/>
<t:show name="earliestdate" value="${earliestdate}"/>
<t:show name="cirfee" value="${cirfee}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
