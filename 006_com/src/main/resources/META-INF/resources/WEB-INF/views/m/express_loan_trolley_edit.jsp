<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "m/express_loan_trolley_edit": ExpressLoanController.loanTrolley --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>m/express_loan_trolley_edit</h1>
<t:show name="needLogin" value="${needLogin}"/>
<t:show name="expressList" value="${expressList}"/>
<t:show name="holdings" value="${holdings}"/>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
