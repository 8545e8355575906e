<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/renewList": MztAppController.renewList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/renewList</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="loanList" value="${loanList}"/>
<t:show name="remindDate" value="${remindDate}"/>
<t:show name="nowDate" value="${nowDate}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="searchType" value="${searchType}"/>
<t:show name="searchValue" value="${searchValue}"/>
<t:show name="formPostUrl" value="${formPostUrl}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
