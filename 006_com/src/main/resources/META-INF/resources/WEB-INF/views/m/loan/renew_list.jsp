<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/loan/renew_list": FZSBController.fzRenewList, MobileLoanController.fzRenewList, MobileLoanController.ptRenewList, MobileLoanController.renew, MztAppController.renewList --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/loan/renew_list</h1>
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
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="nordid" value="${nordid}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
