<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- /m/reader/getReaderInfo (MobileReaderController.getReaderInfo): reader, glc, canEdit; posts Reader properties to /m/reader/updateReader
     and oldPasswd/newPasswd to /m/reader/updatePassword --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>个人信息</h1>
<p><spring:message code="opac.reader.rdid"/>: <c:out value="${reader.rdid}"/> &nbsp; 姓名: <c:out value="${reader.rdName}"/></p>
<form action="${ctx}/m/reader/updateReader" method="post">
<p>手机 <input type="text" name="rdLoginId" value="<c:out value="${reader.rdLoginId}"/>"></p>
<p>电话 <input type="text" name="rdPhone" value="<c:out value="${reader.rdPhone}"/>"></p>
<p>邮箱 <input type="text" name="rdEmail" value="<c:out value="${reader.rdEmail}"/>"></p>
<p>地址 <input type="text" name="rdAddress" value="<c:out value="${reader.rdAddress}"/>"> 邮编 <input type="text" name="rdPostCode" value="<c:out value="${reader.rdPostCode}"/>"></p>
<p>单位 <input type="text" name="rdUnit" value="<c:out value="${reader.rdUnit}"/>"></p>
<c:if test="${canEdit}"><button type="submit">保存</button></c:if>
</form>
<h2>修改密码</h2>
<form action="${ctx}/m/reader/updatePassword" method="post">
<p>原密码 <input type="password" name="oldPasswd"> 新密码 <input type="password" name="newPasswd"> <button type="submit">修改</button></p>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
