<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fz/historyLoan": MobileLoanController.fzHistoryLoan --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fz/historyLoan</h1>
<t:show name="rdid" value="${rdid}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdType" value="${rdType}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="loanList" value="${loanList}"/>
<t:show name="formUrl" value="${formUrl}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="pbctypeMap" value="${pbctypeMap}"/>
<t:show name="cirtypeMap" value="${cirtypeMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
