<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "interface_loanInfo": LoanInterface.getLoanCurrentInfo, LoanInterface.getLoanInfo, LoanInterface.renew --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>interface_loanInfo</h1>
<t:show name="loanList" value="${loanList}"/>
<t:show name="totalCount" value="${totalCount}"/>
<t:show name="diffDays" value="${diffDays}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="time" value="${time}"/>
<t:show name="authkey" value="${authkey}"/>
<t:show name="overCount" value="${overCount}"/>
<t:show name="willOverCount" value="${willOverCount}"/>
<t:show name="debt" value="${debt}"/>
<t:show name="readerType" value="${readerType}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
