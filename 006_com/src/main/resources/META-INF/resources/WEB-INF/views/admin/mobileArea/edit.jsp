<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "admin/mobileArea/edit": MobileAreaController.addSysLib, MobileAreaController.doAddSysLib, MobileAreaController.doUpdate, MobileAreaController.editSysLib --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>admin/mobileArea/edit</h1>
<t:show name="ACTIVE_MENU" value="${ACTIVE_MENU}"/>
<t:show name="operation" value="${operation}"/>
<t:show name="stateFlashAttribute" value="${stateFlashAttribute}"/>
<t:show name="mobileArea" value="${mobileArea}"/>
<form action="${ctx}/admin/mobileArea/doAdd" method="post">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>province <input type="text" name="province" value="<c:out value="${param.province}"/>"></label>
<label>cityName <input type="text" name="cityName" value="<c:out value="${param.cityName}"/>"></label>
<label>minPre <input type="text" name="minPre" value="<c:out value="${param.minPre}"/>"></label>
<label>maxPre <input type="text" name="maxPre" value="<c:out value="${param.maxPre}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>searchMinPhone <input type="text" name="searchMinPhone" value="<c:out value="${param.searchMinPhone}"/>"></label>
<label>searchMaxPhone <input type="text" name="searchMaxPhone" value="<c:out value="${param.searchMaxPhone}"/>"></label>
<button type="submit">/admin/mobileArea/doAdd</button>
</form>
<form action="${ctx}/admin/mobileArea/doUpdate" method="post">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>province <input type="text" name="province" value="<c:out value="${param.province}"/>"></label>
<label>cityName <input type="text" name="cityName" value="<c:out value="${param.cityName}"/>"></label>
<label>minPre <input type="text" name="minPre" value="<c:out value="${param.minPre}"/>"></label>
<label>maxPre <input type="text" name="maxPre" value="<c:out value="${param.maxPre}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>searchMinPhone <input type="text" name="searchMinPhone" value="<c:out value="${param.searchMinPhone}"/>"></label>
<label>searchMaxPhone <input type="text" name="searchMaxPhone" value="<c:out value="${param.searchMaxPhone}"/>"></label>
<button type="submit">/admin/mobileArea/doUpdate</button>
</form>
<form action="${ctx}/admin/mobileArea/update" method="get">
<label>id <input type="text" name="id" value="<c:out value="${param.id}"/>"></label>
<label>province <input type="text" name="province" value="<c:out value="${param.province}"/>"></label>
<label>cityName <input type="text" name="cityName" value="<c:out value="${param.cityName}"/>"></label>
<label>minPre <input type="text" name="minPre" value="<c:out value="${param.minPre}"/>"></label>
<label>maxPre <input type="text" name="maxPre" value="<c:out value="${param.maxPre}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>searchMinPhone <input type="text" name="searchMinPhone" value="<c:out value="${param.searchMinPhone}"/>"></label>
<label>searchMaxPhone <input type="text" name="searchMaxPhone" value="<c:out value="${param.searchMaxPhone}"/>"></label>
<button type="submit">/admin/mobileArea/update</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
