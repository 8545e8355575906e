package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.SystemOptionService;
import com.misanex.client.TcPostService;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.w3c.dom.Document;

@Repository
public class LoanDAOImpl implements LoanDAO {

    //使用JDBC模板
    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    private SystemOptionService systemOptionService;

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public boolean doExpressLoanOrder(List<Order> list) {
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            try {
                return requestEMSOrder(list);
            } catch (Exception e) {
                log.error("Error reqeust EMS order:" + e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            }
        } else {
            log.info("doExpressLoanOrder(...) do standardOrder,the one of tranid:" + list.get(0).getId());
            String wsdl = systemOptionService.getOptionValue("packagePostService");
            String appId = systemOptionService.getOptionValue("postServiceAppId");
            String password = systemOptionService.getOptionValue("postServiceSecret");
            String mailKind = systemOptionService.getOptionValue("mailKind");
            boolean result = doExpressLoanOrderSend(list, wsdl, appId, password, mailKind);
            log.info("doExpressLoanOrder(...) do standardOrder,the one of tranid:" + list.get(0).getId() + "  and the result:" + result);
            return result;
        }
    }

    @Override
    public boolean doExpressLoanOrderFreeByGZ(List<Order> freeList) {
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            throw new RuntimeException("can't use EMSServiceUrl to order service");
        } else {
            log.info("doExpressLoanOrderFreeByGZ(...) do freeOrder,the one of tranid:" + freeList.get(0).getId());
            String wsdl = systemOptionService.getOptionValue("packagePostService");
            String appId = systemOptionService.getOptionValue("freePostServiceAppId");
            String password = systemOptionService.getOptionValue("freePostServiceSecret");
            String mailKind = systemOptionService.getOptionValue("freeMailKind");
            boolean result = doExpressLoanOrderSend(freeList, wsdl, appId, password, mailKind);
            log.info("doExpressLoanOrderFreeByGZ(...) do freeOrder,the one of tranid:" + freeList.get(0).getId() + "  and the result:" + result);
            return result;
        }
    }

    public boolean doExpressLoanOrderSend(List<Order> list, String wsdl, String appId, String password, String mailKind) {
        String ns = "http://pack.gzpost.com";
        String sign = MD5Utils.encode(appId + list.size() + password).toUpperCase();
        StringBuffer mails = new StringBuffer();
        String serviceName = "tcPostService";
        String portName = "tcPostServiceImpPort";
        boolean result = true;
        for (Order order : list) {
            String mark = "";
            String fullremark = "";
            for (Loan loan : order.getLoanlist()) {
                String barcodeAndTitle = loan.getHolding().getBarcode() + "/" + StringUtils.trimToEmpty(loan.getBiblios().getTitle());
                mark = mark + barcodeAndTitle + " ";
                fullremark = fullremark + barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
            }
            mark = mark.trim();
            int length = mark.length();

            fullremark = fullremark.trim();
            if (fullremark.length() <= 300)
                mark = fullremark;
            else if (length > 300) {
                mark = "";
                for (Loan loan : order.getLoanlist()) {
                    String title = StringUtils.trimToEmpty(loan.getBiblios().getTitle());
                    int orglength = title.length();
                    if (length > 300 && orglength > 49) {
                        title = title.substring(0, 45) + "..." + title.substring(orglength - 1, orglength);
                        length = length - (orglength - 49);
                    }
                    mark = mark + loan.getHolding().getBarcode() + "/" + title + " ";
                }
                if (mark.length() > 300)
                    mark = mark.substring(0, 300);
            }
            String receiverAddr = StringEscapeUtils.escapeXml(order.getReceive_address());
            if (receiverAddr.length() > 200)
                receiverAddr = receiverAddr.substring(0, 200);
            String receiverTel = StringEscapeUtils.escapeXml(order.getReceive_address().split(",")[1]);
            if (receiverTel.length() > 50)
                receiverTel = receiverTel.substring(0, 50);
            mails.append("<MailWithPostFee>");
            mails.append("<externalCode>" + order.getExpress_no() + "</externalCode>");
            if (order.getMailNo() != null) {
                if (!order.getMailNo().equals("123456789"))
                    mails.append("<mailNo>" + order.getMailNo() + "</mailNo>");
                else
                    mails.append("<mailNo>" + order.getId() + "</mailNo>");
            }
            mails.append("<insuranceFee>0.0</insuranceFee>");
            mails.append("<payment>0.0</payment>");
            mails.append("<receiver>" + order.getRdname() + "</receiver>");
            mails.append("<receiverAddr>" + receiverAddr + "</receiverAddr>");
            mails.append("<receiverTel>" + receiverTel + "</receiverTel>");
            mails.append("<remark>" + StringEscapeUtils.escapeXml(mark) + "</remark>");
            if ("zjlib".equals(appId))
                mails.append("<sender>Example Org A</sender>");
            else
                mails.append("<sender>Example Org B</sender>");
            mails.append("<senderAdr>" + order.getSend_address() + "</senderAdr>");
            mails.append("</MailWithPostFee>");
        }
        String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CreateMailDeliverOrderV4Request>" + "<count>" + list.size() + "</count>" + "<id>" + appId + "</id>" +
                "<mailKind>" + mailKind + "</mailKind>" +
                "<mails>" + mails + "</mails>" + "<sign>" + sign +
                "</sign></CreateMailDeliverOrderV4Request>";

        try {
            if ("zjlib".equals(appId))
                result = doZJExpressLoanOrder(requestXml, ns, wsdl, serviceName, portName);
            else
                result = doGZExpressLoanOrder(requestXml, ns, wsdl, serviceName, portName);
        } catch (Exception e) {
            log.error("Error when ordering." + e.getMessage(), e);
            throw new RuntimeException(e.getMessage());
        }
        return result;
    }

    private boolean doGZExpressLoanOrder(String requestXml, String ns, String wsdl, String serviceName, String portName) throws Exception {

        QName sname = new QName(ns, serviceName);

        Service xservice = Service.create(new java.net.URL(wsdl), sname);

        Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName),
                SOAPMessage.class, Service.Mode.MESSAGE);
        Map<String, Object> context = dispatch.getRequestContext();
        context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
        context.put("com.sun.xml.internal.ws.request.timeout", 5000);
        MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
        SOAPMessage msg = messageFactory.createMessage();
        SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
        SOAPBody body = envelope.getBody();
        QName ename = new QName(ns, "createMailDeliverOrderV4", "pack");
        SOAPBodyElement ele = body.addBodyElement(ename);
        ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");

        SOAPMessage response = dispatch.invoke(msg);
        Document doc = response.getSOAPPart()
                .getEnvelope().getBody().extractContentAsDocument();
        String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
        resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);

        String code = XmlKit.getTagText(resXML, "errorCode");
        if (code.equals("0")) {
            List<Map> infos = XmlKit.xml2List(resXML, "MailInfo");
            for (Map map : infos) {
                String mailno = (String) map.get("mailNo");
                String stationNo = (String) map.get("stationNo");
                // 更新邮件站点
                this.jdbcTemplate.update("UPDATE EXPRESS_ORDER SET STATION=? where MAILNO=?", stationNo, mailno);
            }
            return true;
        } else {
            throw new RuntimeException(XmlKit.getTagText(resXML, "errorMessage"));
        }
    }

    private boolean doZJExpressLoanOrder(String requestXml, String ns, String wsdl, String serviceName, String portName) throws Exception {
        QName SPACE_SERVICE_NAME = new QName(ns, serviceName);
        QName PORT_NAME = new QName(ns, portName);
        URL ztxturl = new URL(wsdl);
        Service service = Service.create(ztxturl, SPACE_SERVICE_NAME);
        TcPostService se = service.getPort(PORT_NAME, TcPostService.class);
        String s = requestXml;
        String xml = se.createMailDeliverOrder(s);
        String code = XmlKit.getTagText(xml, "errorCode");
        if (code.equals("0"))
            return true;
        else {
            throw new RuntimeException(XmlKit.getTagText(xml, "errorMessage"));
        }
    }

    private boolean requestEMSOrder(List<Order> list) throws Exception {
        String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
        if (!serviceUrl.equals("")) {
            String ns = "http://printService.webservice.bigaccount.hollycrm.com";
            QName sname = new QName(ns, "getPrintDatas");
            try {
                Service xservice = Service.create(new java.net.URL(serviceUrl), sname);
                String servicePort = "getPrintDatasHttpSoap11Endpoint";
                Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, servicePort),
                        SOAPMessage.class, Service.Mode.MESSAGE);
                MessageFactory messageFactory = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
                SOAPMessage msg = messageFactory.createMessage();
                SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
                SOAPBody body = envelope.getBody();
                QName ename = new QName(ns, "updatePrintEMSDatas");
                SOAPBodyElement ele = body.addBodyElement(ename);
                StringBuffer printDatas = new StringBuffer();
                String library = "";
                String phone = "";
                String province = "";
                String city = "";
                String county = "";

                List<String> orderIds = new ArrayList<>();
                int orderType = 0;
                if ("P1ZJ0571017".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
                    library = "Example Org A";
                    phone = "0000-00000000";
                    province = "Example Province";
                    city = "Example City";
                    county = "Example District";
                }
                for (Order order : list) {
                    orderIds.add(order.getId());
                    String mark = "";
                    for (Loan loan : order.getLoanlist()) {
                        mark += loan.getHolding().getBarcode() + "/" + loan.getBiblios().getTitle() + "/" + loan.getBiblios().getAuthor() + "\n";
                    }
                    printDatas.append("<printData>");
                    printDatas.append("<bigAccountDataId>" + order.getExpress_no() + "</bigAccountDataId>");
                    printDatas.append("<businessType>1</businessType>");
                    printDatas.append("<billno>" + order.getExpress_no() + "</billno>");

                    if (order.getOrderType().equals(1)) {
                        orderType = 1;
                        printDatas.append("<scontactor>" + library + "</scontactor>");
                        printDatas.append("<scustTelplus>" + phone + "</scustTelplus>");
                        printDatas.append("<scustAddr>" + order.getSend_address() + "</scustAddr>");
                        printDatas.append("<tcontactor>" + order.getRdname() + "</tcontactor>");
                        printDatas.append("<tcustMobile>" + order.getReceive_address().split(",")[1] + "</tcustMobile>");
                        printDatas.append("<tcustAddr>" + order.getReceive_address().split(",")[0] + "</tcustAddr>");
                        //省市区需要自己从地址里面提取
                        String addr = order.getReceive_address();
                        String province_r = addr.substring(0, addr.indexOf("省") + 1);
                        String city_r = addr.substring(addr.indexOf("省") + 1, addr.indexOf("市") + 1);
                        String county_r = addr.substring(addr.indexOf("市") + 1, addr.indexOf("区") + 1);
                        printDatas.append("<tcustProvince>" + province_r + "</tcustProvince>");
                        printDatas.append("<tcustCity>" + city_r + "</tcustCity>");
                        printDatas.append("<tcustCounty>" + county_r + "</tcustCounty>");
                    } else if (order.getOrderType().equals(0)) {
                        orderType = 0;
                        String phone_r = StringUtils.trimToEmpty(order.getPhone());
                        printDatas.append("<scontactor>" + order.getRdname() + "</scontactor>");
                        printDatas.append("<scustMobile>" + order.getMobliephone() + (phone_r.equals("") ? "" : " " + phone_r) + "</scustMobile>");
                        printDatas.append("<scustAddr>" + order.getSend_address().split(",")[0] + "</scustAddr>");
                        printDatas.append("<tcontactor>" + library + "</tcontactor>");
                        printDatas.append("<tcustTelplus>" + phone + "</tcustTelplus>");
                        printDatas.append("<tcustAddr>" + order.getReceive_address() + "</tcustAddr>");
                        printDatas.append("<tcustProvince>" + province + "</tcustProvince>");
                        printDatas.append("<tcustCity>" + city + "</tcustCity>");
                        printDatas.append("<tcustCounty>" + county + "</tcustCounty>");
                    }
                    printDatas.append("<cargoDesc>" + mark + "</cargoDesc>");
                    printDatas.append("<cargoType>物品</cargoType>");
                    printDatas.append("</printData>");
                }
                String sysAccount = "";
                String password = "";
                if (orderType == 0) {
                    sysAccount = systemOptionService.getOptionValue("expressAccount2");
                    password = systemOptionService.getOptionValue("expressSecret2");
                } else if (orderType == 1) {
                    sysAccount = systemOptionService.getOptionValue("expressAccount");
                    password = systemOptionService.getOptionValue("expressSecret");
                }
                String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMLInfo>";
                xmlStr += "<sysAccount>" + sysAccount + "</sysAccount>";
                xmlStr += "<passWord>" + password + "</passWord>";
                xmlStr += "<printKind>2</printKind>";
                xmlStr += "<appKey>" + systemOptionService.getOptionValue("postalServiceConifg") + "</appKey>";
                xmlStr += "<printDatas>";
                xmlStr += printDatas;
                xmlStr += "</printDatas>";
                xmlStr += "</XMLInfo>";
                ele.addChildElement("xmlStr").setValue(Base64.encodeBase64String(xmlStr.getBytes("utf-8")));

                SOAPMessage response = dispatch.invoke(msg);
                Document doc = response.getSOAPPart()
                        .getEnvelope().getBody().extractContentAsDocument();
                String res = XmlKit.getTagText(doc, "ns:return");
                byte[] b = Base64.decodeBase64(res);
                res = new String(b, "utf-8");
                String result = XmlKit.getTagText(res, "result");
                if (!"1".equals(result)) {
                    log.error("Request EMS orderno error:[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc") + "\n" + XmlKit.getTagText(res, "errorDetail"));
                    throw new RuntimeException("[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc") + "\n" + XmlKit.getTagText(res, "errorDetail"));
                } else {
                    //update state of the order
                    MapSqlParameterSource paramMap = new MapSqlParameterSource();
                    paramMap.addValue("financeList", orderIds);
                    String updateSql = "";
                    if (list.get(0).getOrderType().equals(0)) {
                        updateSql = "update express_order set state=1 where id in(:financeList)";
                    } else {
                        updateSql = "update express_order set state=2 where id in(:financeList)";
                    }
                    this.namedParameterJdbcTemplate.update(updateSql, paramMap);
                    return true;
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        } else {
            return false;
        }
    }

    @Override
    public List<Order> getOrderList(String rdid, String starttime, String endtime, String state, String type, Paginator paginator, boolean doPage) {
        List<Order> orderList = null;
        try {
            starttime = StringUtils.trimToEmpty(starttime).replaceAll("'", "");
            endtime = StringUtils.trimToEmpty(endtime).replaceAll("'", "");
            type = StringUtils.trimToEmpty(type);
            StringBuffer sf = new StringBuffer(" express_order e left join m_finance_orderdeail f on e.id = f.tranid " +
                    " where 1=1 ");
            List<Object> params = new ArrayList<>();
            if (StringUtils.isNotBlank(rdid)) {
                sf.append(" and e.create_man=? ");
                params.add(rdid.replaceAll("'", ""));
            }
            if (!"".equals(starttime) && !"".equals(endtime)) {
                sf.append(" and e.createdate  between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
                params.add(starttime);
                params.add(endtime + " 23:59:59");
            } else if (!"".equals(starttime)) {
                sf.append(" and e.createdate > to_date(?,'yyyy-mm-dd') ");
                params.add(starttime);
            } else if (!"".equals(endtime)) {
                sf.append(" and e.createdate < to_date(?,'yyyy-mm-dd hh24:mi:ss') ");
                params.add(endtime + " 23:59:59");
            }
            if ("0".equals(state)) {
                sf.append(" and e.state=0 ");
            } else if ("1".equals(state)) {
                sf.append(" and e.state=1 ");
            } else if ("2".equals(state)) {
                sf.append(" and e.state=2 ");
            } else if ("4".equals(state)) {
                sf.append(" and (e.state=4 or e.state=12 or e.state=11) ");
            } else if ("5".equals(state)) {
                sf.append(" and (e.state=5 ) ");
            } else if ("3".equals(state)) {
                sf.append(" and (e.state=3) ");
            } else if ("10".equals(state)) {
                sf.append(" and (e.state=10 ) ");
            }

            sf.append(" and (e.state!=13) ");

            if ("0".equals(type)) {
                sf.append(" and e.order_type=0 ");
            } else if ("1".equals(type)) {
                sf.append(" and e.order_type=1 ");
            }

            String sqlQuery = "select * from (select t.*,rownum as rn from (select * from " + sf.toString() + " order by e.createdate desc) t)";
            if (doPage) {
                int totalSize = this.jdbcTemplate.queryForObject("select count(*) from " + sf.toString(), params.toArray(), Integer.class);
                paginator.init(totalSize);
                sqlQuery += "where rn between ? and ?";
                List<Object> pageParams = new ArrayList<>(params);
                pageParams.add(paginator.getStartIndex() + 1);
                pageParams.add(paginator.getEndIndex());
                orderList = this.jdbcTemplate.query(sqlQuery, pageParams.toArray(),
                        new OrderRowMapper());
            } else {
                orderList = this.jdbcTemplate.query(sqlQuery, params.toArray(), new OrderRowMapper());
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("getOrderList error, msg :" + e.getMessage());
        }
        return orderList;
    }


}
