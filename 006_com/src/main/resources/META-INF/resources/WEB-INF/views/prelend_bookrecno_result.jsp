<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- view "prelend_bookrecno_result": PrelendController.addPrelendByBookrecno --%>
<%@ include file="/WEB-INF/views/common/header.jspf" %>
<h1>prelend_bookrecno_result</h1>
<t:show name="prelendResList" value="${prelendResList}"/>
<c:if test="${not empty furl}"><p><a href="<c:out value="${furl}"/>">furl</a></p></c:if>
<t:show name="libcodeMap" value="${libcodeMap}"/>
<t:show name="localMap" value="${localMap}"/>
<t:show name="booktypeMap" value="${booktypeMap}"/>
<form action="${ctx}/prelend/doPrelendByBookrecno" method="get">
<label>furl <input type="text" name="furl" value="<c:out value="${param.furl}"/>"></label>
<label>prelendbookshelfIds <input type="text" name="prelendbookshelfIds" value="<c:out value="${param.prelendbookshelfIds}"/>"></label>
<label>isUpdateReaderInfo <input type="text" name="isUpdateReaderInfo" value="<c:out value="${param.isUpdateReaderInfo}"/>"></label>
<label>rdid <input type="text" name="rdid" value="<c:out value="${param.rdid}"/>"></label>
<label>libcode <input type="text" name="libcode" value="<c:out value="${param.libcode}"/>"></label>
<label>barcode <input type="text" name="barcode" value="<c:out value="${param.barcode}"/>"></label>
<label>bookrecno <input type="text" name="bookrecno" value="<c:out value="${param.bookrecno}"/>"></label>
<label>bookname <input type="text" name="bookname" value="<c:out value="${param.bookname}"/>"></label>
<label>expFlag <input type="text" name="expFlag" value="<c:out value="${param.expFlag}"/>"></label>
<label>expFeecode <input type="text" name="expFeecode" value="<c:out value="${param.expFeecode}"/>"></label>
<label>expFee <input type="text" name="expFee" value="<c:out value="${param.expFee}"/>"></label>
<label>state <input type="text" name="state" value="<c:out value="${param.state}"/>"></label>
<label>registerDate <input type="text" name="registerDate" value="<c:out value="${param.registerDate}"/>"></label>
<label>matureDate <input type="text" name="matureDate" value="<c:out value="${param.matureDate}"/>"></label>
<label>handleDate <input type="text" name="handleDate" value="<c:out value="${param.handleDate}"/>"></label>
<label>notifyNum <input type="text" name="notifyNum" value="<c:out value="${param.notifyNum}"/>"></label>
<label>linkMan <input type="text" name="linkMan" value="<c:out value="${param.linkMan}"/>"></label>
<label>phoneCode <input type="text" name="phoneCode" value="<c:out value="${param.phoneCode}"/>"></label>
<label>sendSite <input type="text" name="sendSite" value="<c:out value="${param.sendSite}"/>"></label>
<label>sendRemark <input type="text" name="sendRemark" value="<c:out value="${param.sendRemark}"/>"></label>
<label>remark <input type="text" name="remark" value="<c:out value="${param.remark}"/>"></label>
<label>locationFlag <input type="text" name="locationFlag" value="<c:out value="${param.locationFlag}"/>"></label>
<label>locationCode <input type="text" name="locationCode" value="<c:out value="${param.locationCode}"/>"></label>
<label>deliveryFlag <input type="text" name="deliveryFlag" value="<c:out value="${param.deliveryFlag}"/>"></label>
<label>regLocal <input type="text" name="regLocal" value="<c:out value="${param.regLocal}"/>"></label>
<label>title <input type="text" name="title" value="<c:out value="${param.title}"/>"></label>
<label>publisher <input type="text" name="publisher" value="<c:out value="${param.publisher}"/>"></label>
<label>author <input type="text" name="author" value="<c:out value="${param.author}"/>"></label>
<label>isbn <input type="text" name="isbn" value="<c:out value="${param.isbn}"/>"></label>
<label>registerDateInStr <input type="text" name="registerDateInStr" value="<c:out value="${param.registerDateInStr}"/>"></label>
<button type="submit">/prelend/doPrelendByBookrecno</button>
</form>
<%@ include file="/WEB-INF/views/common/footer.jspf" %>
