<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "mzt/changepd": MztAppController.changepd, MztAppController.doChangepd --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>mzt/changepd</h1>
<t:show name="rdName" value="${rdName}"/>
<t:show name="rdid" value="${rdid}"/>
<t:show name="avatar" value="${avatar}"/>
<t:show name="code" value="${code}"/>
<form action="${ctx}/m/mzt/dochangepd" method="post">
<label>oldPasswd <input type="text" name="oldPasswd" value="<c:out value="${param.oldPasswd}"/>"></label>
<label>newPasswd <input type="text" name="newPasswd" value="<c:out value="${param.newPasswd}"/>"></label>
<button type="submit">/m/mzt/dochangepd</button>
</form>
<form action="${ctx}/m/mzt/dorenew" method="post">
<label>logType <input type="text" name="logType" value="<c:out value="${param.logType}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>loanDate <input type="text" name="loanDate" value="<c:out value="${param.loanDate}"/>"></label>
<label>returnDate <input type="text" name="returnDate" value="<c:out value="${param.returnDate}"/>"></label>
<label>regTime <input type="text" name="regTime" value="<c:out value="${param.regTime}"/>"></label>
<label>year <input type="text" name="year" value="<c:out value="${param.year}"/>"></label>
<label>serNo <input type="text" name="serNo" value="<c:out value="${param.serNo}"/>"></label>
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>ruleState <input type="text" name="ruleState" value="<c:out value="${param.ruleState}"/>"></label>
<label>loanCount <input type="text" name="loanCount" value="<c:out value="${param.loanCount}"/>"></label>
<label>dueTime <input type="text" name="dueTime" value="<c:out value="${param.dueTime}"/>"></label>
<label>attachMent <input type="text" name="attachMent" value="<c:out value="${param.attachMent}"/>"></label>
<label>returnDateInStr <input type="text" name="returnDateInStr" value="<c:out value="${param.returnDateInStr}"/>"></label>
<label>loanDateInStr <input type="text" name="loanDateInStr" value="<c:out value="${param.loanDateInStr}"/>"></label>
<label>regTimeInStr <input type="text" name="regTimeInStr" value="<c:out value="${param.regTimeInStr}"/>"></label>
<label>rowid <input type="text" name="rowid" value="<c:out value="${param.rowid}"/>"></label>
<label>ruleno <input type="text" name="ruleno" value="<c:out value="${param.ruleno}"/>"></label>
<label>underlease <input type="text" name="underlease" value="<c:out value="${param.underlease}"/>"></label>
<label>loannumsign <input type="text" name="loannumsign" value="<c:out value="${param.loannumsign}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>maxRenew <input type="text" name="maxRenew" value="<c:out value="${param.maxRenew}"/>"></label>
<label>userid <input type="text" name="userid" value="<c:out value="${param.userid}"/>"></label>
<label>isInsert <input type="text" name="isInsert" value="<c:out value="${param.isInsert}"/>"></label>
<label>dueDay <input type="text" name="dueDay" value="<c:out value="${param.dueDay}"/>"></label>
<label>rdRegisterName <input type="text" name="rdRegisterName" value="<c:out value="${param.rdRegisterName}"/>"></label>
<label>rdcfstate <input type="text" name="rdcfstate" value="<c:out value="${param.rdcfstate}"/>"></label>
<label>rdType <input type="text" name="rdType" value="<c:out value="${param.rdType}"/>"></label>
<label>isGlobal <input type="text" name="isGlobal" value="<c:out value="${param.isGlobal}"/>"></label>
<label>globalType <input type="text" name="globalType" value="<c:out value="${param.globalType}"/>"></label>
<label>startDate <input type="text" name="startDate" value="<c:out value="${param.startDate}"/>"></label>
<button type="submit">/m/mzt/dorenew</button>
</form>
<form action="${ctx}/m/mzt/doGetCard" method="post">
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
<button type="submit">/m/mzt/doGetCard</button>
</form>
<form action="${ctx}/m/mzt/doResetPwd" method="post">
<input type="hidden" name="vToken" value="<c:out value="${empty vToken ? param.vToken : vToken}"/>">
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>retrieveWay <input type="text" name="retrieveWay" value="<c:out value="${param.retrieveWay}"/>"></label>
<label>email <input type="text" name="email" value="<c:out value="${param.email}"/>"></label>
<button type="submit">/m/mzt/doResetPwd</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
