<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "renew_list": LoanController.renewList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>renew_list</h1>
<t:show name="loanList" value="${loanList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/loan/renewList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/loan/renewList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
