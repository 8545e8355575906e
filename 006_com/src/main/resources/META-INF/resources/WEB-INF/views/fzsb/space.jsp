<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/space": FZSBController.fzGetCard, FZSBController.fzPersoncenter, FZSBController.fzRenewList, FZSBController.fzsbSpace, FZSBController.resetPwd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/space</h1>
<t:show name="nordid" value="${nordid}"/>
<t:show name="bindingFail" value="${bindingFail}"/>
<c:if test="${not empty returnUrl}"><p><a href="<c:out value="${returnUrl}"/>">returnUrl</a></p></c:if>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<t:show name="rdList" value="${rdList}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="rdidList" value="${rdidList}"/>
<t:show name="rdEmail" value="${rdEmail}"/>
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
