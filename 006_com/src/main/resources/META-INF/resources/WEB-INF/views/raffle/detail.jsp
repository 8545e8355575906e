<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "raffle/detail": RaffleController.raffleDetail, RaffleController.raffleSaveOrUpdate --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>raffle/detail</h1>
<t:show name="raffle" value="${raffle}"/>
<form action="${ctx}/admin/raffle/detail" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<button type="submit">/admin/raffle/detail</button>
</form>
<form action="${ctx}/admin/raffle/saveOrUpdate" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>name <input type="text" name="name" value="<c:out value="${param.name}"/>"></label>
<label>totalTimesInEach <input type="text" name="totalTimesInEach" value="<c:out value="${param.totalTimesInEach}"/>"></label>
<label>totalTimesInEachEveryday <input type="text" name="totalTimesInEachEveryday" value="<c:out value="${param.totalTimesInEachEveryday}"/>"></label>
<label>maxCountEveryDay <input type="text" name="maxCountEveryDay" value="<c:out value="${param.maxCountEveryDay}"/>"></label>
<label>firstPrize <input type="text" name="firstPrize" value="<c:out value="${param.firstPrize}"/>"></label>
<label>firstPrizeTotal <input type="text" name="firstPrizeTotal" value="<c:out value="${param.firstPrizeTotal}"/>"></label>
<label>firstPrizeRate <input type="text" name="firstPrizeRate" value="<c:out value="${param.firstPrizeRate}"/>"></label>
<label>secondPrize <input type="text" name="secondPrize" value="<c:out value="${param.secondPrize}"/>"></label>
<label>secondPrizeTotal <input type="text" name="secondPrizeTotal" value="<c:out value="${param.secondPrizeTotal}"/>"></label>
<label>secondPrizeRate <input type="text" name="secondPrizeRate" value="<c:out value="${param.secondPrizeRate}"/>"></label>
<label>thirdPrize <input type="text" name="thirdPrize" value="<c:out value="${param.thirdPrize}"/>"></label>
<label>thirdPrizeTotal <input type="text" name="thirdPrizeTotal" value="<c:out value="${param.thirdPrizeTotal}"/>"></label>
<label>thirdPrizeRate <input type="text" name="thirdPrizeRate" value="<c:out value="${param.thirdPrizeRate}"/>"></label>
<label>regtime <input type="text" name="regtime" value="<c:out value="${param.regtime}"/>"></label>
<label>duetime <input type="text" name="duetime" value="<c:out value="${param.duetime}"/>"></label>
<label>startTime <input type="text" name="startTime" value="<c:out value="${param.startTime}"/>"></label>
<label>endTime <input type="text" name="endTime" value="<c:out value="${param.endTime}"/>"></label>
<label>flag <input type="text" name="flag" value="<c:out value="${param.flag}"/>"></label>
<label>type <input type="text" name="type" value="<c:out value="${param.type}"/>"></label>
<label>recommendStartTime <input type="text" name="recommendStartTime" value="<c:out value="${param.recommendStartTime}"/>"></label>
<label>recommendEndTime <input type="text" name="recommendEndTime" value="<c:out value="${param.recommendEndTime}"/>"></label>
<button type="submit">/admin/raffle/saveOrUpdate</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
