<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "renew_list": LoanController.renewList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>renew_list</h1>
<t:show name="loanList" value="${loanList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
