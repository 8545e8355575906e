<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/loan/renew_list_dsj": MobileLoanController.renew --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/loan/renew_list_dsj</h1>
<t:show name="commendList" value="${commendList}"/>
<t:show name="loanList" value="${loanList}"/>
<t:show name="remindDate" value="${remindDate}"/>
<t:show name="nowDate" value="${nowDate}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="formPostUrl" value="${formPostUrl}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<form action="${ctx}/m/loan/renewList" method="get">
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/m/loan/renewList</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
