<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "reader_register": ReaderController.register --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>reader_register</h1>
<t:show name="rctypeList" value="${rctypeList}"/>
<t:show name="libcodes" value="${libcodes}"/>
<form action="${ctx}/governmentAffairs/doRegister" method="post">
<label>rdType <input type="text" name="rdType" value="<c:out value="${param.rdType}"/>"></label>
<label>rdLib <input type="text" name="rdLib" value="<c:out value="${param.rdLib}"/>"></label>
<label>rdSort1 <input type="text" name="rdSort1" value="<c:out value="${param.rdSort1}"/>"></label>
<label>rdSort2 <input type="text" name="rdSort2" value="<c:out value="${param.rdSort2}"/>"></label>
<label>rdSort3 <input type="text" name="rdSort3" value="<c:out value="${param.rdSort3}"/>"></label>
<label>rdSort4 <input type="text" name="rdSort4" value="<c:out value="${param.rdSort4}"/>"></label>
<label>rdSort5 <input type="text" name="rdSort5" value="<c:out value="${param.rdSort5}"/>"></label>
<label>rdRemark <input type="text" name="rdRemark" value="<c:out value="${param.rdRemark}"/>"></label>
<label>rdName <input type="text" name="rdName" value="<c:out value="${param.rdName}"/>"></label>
<label>rdCertify <input type="text" name="rdCertify" value="<c:out value="${param.rdCertify}"/>"></label>
<label>rdPhone <input type="text" name="rdPhone" value="<c:out value="${param.rdPhone}"/>"></label>
<label>rdPasswd <input type="text" name="rdPasswd" value="<c:out value="${param.rdPasswd}"/>"></label>
<label>rdSex <input type="text" name="rdSex" value="<c:out value="${param.rdSex}"/>"></label>
<label>rdNation <input type="text" name="rdNation" value="<c:out value="${param.rdNation}"/>"></label>
<label>rdNative <input type="text" name="rdNative" value="<c:out value="${param.rdNative}"/>"></label>
<label>rdInterest <input type="text" name="rdInterest" value="<c:out value="${param.rdInterest}"/>"></label>
<label>rdAddress <input type="text" name="rdAddress" value="<c:out value="${param.rdAddress}"/>"></label>
<label>rdUnit <input type="text" name="rdUnit" value="<c:out value="${param.rdUnit}"/>"></label>
<label>rdPostCode <input type="text" name="rdPostCode" value="<c:out value="${param.rdPostCode}"/>"></label>
<label>rdEmail <input type="text" name="rdEmail" value="<c:out value="${param.rdEmail}"/>"></label>
<label>rdLoginId <input type="text" name="rdLoginId" value="<c:out value="${param.rdLoginId}"/>"></label>
<button type="submit">/governmentAffairs/doRegister</button>
</form>
<form action="${ctx}/reader/updatePassword" method="post">
<label>oldPasswd <input type="text" name="oldPasswd" value="<c:out value="${param.oldPasswd}"/>"></label>
<label>newPasswd <input type="text" name="newPasswd" value="<c:out value="${param.newPasswd}"/>"></label>
<button type="submit">/reader/updatePassword</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
