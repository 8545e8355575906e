<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "igjLendings": ViewController.reservationAndPrelend --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>igjLendings</h1>
<t:show name="nextPage0" value="${nextPage0}"/>
<t:show name="nextPage1" value="${nextPage1}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
