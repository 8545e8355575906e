<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "fzsb/register": FZSBController.doRegister --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>fzsb/register</h1>
<t:show name="nordid" value="${nordid}"/>
<t:show name="rdPhone" value="${rdPhone}"/>
<t:show name="rdCertify" value="${rdCertify}"/>
<t:show name="rdLib" value="${rdLib}"/>
<t:show name="rdName" value="${rdName}"/>
<t:show name="mobileFilter" value="${mobileFilter}"/>
<t:show name="certNoFilter" value="${certNoFilter}"/>
<form action="${ctx}/m/fzSocialSecurity/finance/register" method="get">
<label>nordid <input type="text" name="nordid" value="<c:out value="${param.nordid}"/>"></label>
<button type="submit">/m/fzSocialSecurity/finance/register</button>
</form>
<form action="${ctx}/m/fzSocialSecurity/finance/doregister" method="post">
<label>rdPhone <input type="text" name="rdPhone" value="<c:out value="${param.rdPhone}"/>"></label>
<label>rdDeposit <input type="text" name="rdDeposit" value="<c:out value="${param.rdDeposit}"/>"></label>
<label>rdType <input type="text" name="rdType" value="<c:out value="${param.rdType}"/>"></label>
<label>rdPasswd <input type="text" name="rdPasswd" value="<c:out value="${param.rdPasswd}"/>"></label>
<label>rdRegisterName <input type="text" name="rdRegisterName" value="<c:out value="${param.rdRegisterName}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>rdcfstate <input type="text" name="rdcfstate" value="<c:out value="${param.rdcfstate}"/>"></label>
<label>isGlobal <input type="text" name="isGlobal" value="<c:out value="${param.isGlobal}"/>"></label>
<label>globalType <input type="text" name="globalType" value="<c:out value="${param.globalType}"/>"></label>
<label>startDate <input type="text" name="startDate" value="<c:out value="${param.startDate}"/>"></label>
<label>endDate <input type="text" name="endDate" value="<c:out value="${param.endDate}"/>"></label>
<label>regDate <input type="text" name="regDate" value="<c:out value="${param.regDate}"/>"></label>
<label>rdLib <input type="text" name="rdLib" value="<c:out value="${param.rdLib}"/>"></label>
<label>rdlibName <input type="text" name="rdlibName" value="<c:out value="${param.rdlibName}"/>"></label>
<label>rdSort1 <input type="text" name="rdSort1" value="<c:out value="${param.rdSort1}"/>"></label>
<label>rdSort2 <input type="text" name="rdSort2" value="<c:out value="${param.rdSort2}"/>"></label>
<label>rdSort3 <input type="text" name="rdSort3" value="<c:out value="${param.rdSort3}"/>"></label>
<label>rdSort4 <input type="text" name="rdSort4" value="<c:out value="${param.rdSort4}"/>"></label>
<label>rdSort5 <input type="text" name="rdSort5" value="<c:out value="${param.rdSort5}"/>"></label>
<label>rdRemark <input type="text" name="rdRemark" value="<c:out value="${param.rdRemark}"/>"></label>
<label>rdName <input type="text" name="rdName" value="<c:out value="${param.rdName}"/>"></label>
<label>rdSex <input type="text" name="rdSex" value="<c:out value="${param.rdSex}"/>"></label>
<label>rdNation <input type="text" name="rdNation" value="<c:out value="${param.rdNation}"/>"></label>
<label>rdBornDate <input type="text" name="rdBornDate" value="<c:out value="${param.rdBornDate}"/>"></label>
<label>rdNative <input type="text" name="rdNative" value="<c:out value="${param.rdNative}"/>"></label>
<label>rdInterest <input type="text" name="rdInterest" value="<c:out value="${param.rdInterest}"/>"></label>
<label>rdAddress <input type="text" name="rdAddress" value="<c:out value="${param.rdAddress}"/>"></label>
<label>rdUnit <input type="text" name="rdUnit" value="<c:out value="${param.rdUnit}"/>"></label>
<label>rdPostCode <input type="text" name="rdPostCode" value="<c:out value="${param.rdPostCode}"/>"></label>
<label>rdEmail <input type="text" name="rdEmail" value="<c:out value="${param.rdEmail}"/>"></label>
<button type="submit">/m/fzSocialSecurity/finance/doregister</button>
</form>
<form action="${ctx}/m/fzSocialSecurity/doGetCard" method="post">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>pwd <input type="text" name="pwd" value="<c:out value="${param.pwd}"/>"></label>
<label>returnUrl <input type="text" name="returnUrl" value="<c:out value="${param.returnUrl}"/>"></label>
<label>rdRegisterName <input type="text" name="rdRegisterName" value="<c:out value="${param.rdRegisterName}"/>"></label>
<label>rdcfstate <input type="text" name="rdcfstate" value="<c:out value="${param.rdcfstate}"/>"></label>
<label>rdType <input type="text" name="rdType" value="<c:out value="${param.rdType}"/>"></label>
<label>isGlobal <input type="text" name="isGlobal" value="<c:out value="${param.isGlobal}"/>"></label>
<label>globalType <input type="text" name="globalType" value="<c:out value="${param.globalType}"/>"></label>
<label>startDate <input type="text" name="startDate" value="<c:out value="${param.startDate}"/>"></label>
<label>endDate <input type="text" name="endDate" value="<c:out value="${param.endDate}"/>"></label>
<label>regDate <input type="text" name="regDate" value="<c:out value="${param.regDate}"/>"></label>
<label>rdLib <input type="text" name="rdLib" value="<c:out value="${param.rdLib}"/>"></label>
<label>rdlibName <input type="text" name="rdlibName" value="<c:out value="${param.rdlibName}"/>"></label>
<label>rdSort1 <input type="text" name="rdSort1" value="<c:out value="${param.rdSort1}"/>"></label>
<label>rdSort2 <input type="text" name="rdSort2" value="<c:out value="${param.rdSort2}"/>"></label>
<label>rdSort3 <input type="text" name="rdSort3" value="<c:out value="${param.rdSort3}"/>"></label>
<label>rdSort4 <input type="text" name="rdSort4" value="<c:out value="${param.rdSort4}"/>"></label>
<label>rdSort5 <input type="text" name="rdSort5" value="<c:out value="${param.rdSort5}"/>"></label>
<label>rdRemark <input type="text" name="rdRemark" value="<c:out value="${param.rdRemark}"/>"></label>
<label>rdName <input type="text" name="rdName" value="<c:out value="${param.rdName}"/>"></label>
<label>rdPhone <input type="text" name="rdPhone" value="<c:out value="${param.rdPhone}"/>"></label>
<label>rdPasswd <input type="text" name="rdPasswd" value="<c:out value="${param.rdPasswd}"/>"></label>
<label>rdSex <input type="text" name="rdSex" value="<c:out value="${param.rdSex}"/>"></label>
<label>rdNation <input type="text" name="rdNation" value="<c:out value="${param.rdNation}"/>"></label>
<label>rdBornDate <input type="text" name="rdBornDate" value="<c:out value="${param.rdBornDate}"/>"></label>
<label>rdNative <input type="text" name="rdNative" value="<c:out value="${param.rdNative}"/>"></label>
<label>rdInterest <input type="text" name="rdInterest" value="<c:out value="${param.rdInterest}"/>"></label>
<label>rdAddress <input type="text" name="rdAddress" value="<c:out value="${param.rdAddress}"/>"></label>
<label>rdUnit <input type="text" name="rdUnit" value="<c:out value="${param.rdUnit}"/>"></label>
<label>rdPostCode <input type="text" name="rdPostCode" value="<c:out value="${param.rdPostCode}"/>"></label>
<button type="submit">/m/fzSocialSecurity/doGetCard</button>
</form>
<form action="${ctx}/m/fzSocialSecurity/doResetPwd" method="post">
<input type="hidden" name="vToken" value="<c:out value="${empty vToken ? param.vToken : vToken}"/>">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>retrieveWay <input type="text" name="retrieveWay" value="<c:out value="${param.retrieveWay}"/>"></label>
<label>email <input type="text" name="email" value="<c:out value="${param.email}"/>"></label>
<button type="submit">/m/fzSocialSecurity/doResetPwd</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
