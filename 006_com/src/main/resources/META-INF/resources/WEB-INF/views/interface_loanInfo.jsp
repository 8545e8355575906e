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
<form action="${ctx}/api/interface/loanInfo" method="get">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>doPage <input type="text" name="doPage" value="<c:out value="${param.doPage}"/>"></label>
<button type="submit">/api/interface/loanInfo</button>
</form>
<form action="${ctx}/api/interface/renew" method="get">
<label>barcodes <input type="text" name="barcodes" value="<c:out value="${param.barcodes}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>return_fmt <input type="text" name="return_fmt" value="<c:out value="${param.return_fmt}"/>"></label>
<label>_sign <input type="text" name="_sign" value="<c:out value="${param._sign}"/>"></label>
<label>_signver <input type="text" name="_signver" value="<c:out value="${param._signver}"/>"></label>
<button type="submit">/api/interface/renew</button>
</form>
<form action="${ctx}/api/interface/CurrrentLoantInfo" method="get">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>return_fmt <input type="text" name="return_fmt" value="<c:out value="${param.return_fmt}"/>"></label>
<label>_sign <input type="text" name="_sign" value="<c:out value="${param._sign}"/>"></label>
<label>_signver <input type="text" name="_signver" value="<c:out value="${param._signver}"/>"></label>
<label>searchType <input type="text" name="searchType" value="<c:out value="${param.searchType}"/>"></label>
<label>searchValue <input type="text" name="searchValue" value="<c:out value="${param.searchValue}"/>"></label>
<button type="submit">/api/interface/CurrrentLoantInfo</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
