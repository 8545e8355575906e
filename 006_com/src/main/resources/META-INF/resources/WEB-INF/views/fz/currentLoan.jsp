<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/currentLoan": MobileLoanController.fzCurrentLoan --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/currentLoan</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="loanList" value="${loanList}"/>
<t:show name="remindDate" value="${remindDate}"/>
<t:show name="nowDate" value="${nowDate}"/>
<t:show name="formUrl" value="${formUrl}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
