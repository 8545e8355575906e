// Stand-in for the request bean of the one-card (IFC) account web service (generated client not in
// the tree): the fields ACS_MsgDispatcher sets for a deduction.
package cn.com.quarevia.webservice.account;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accountSearch")
public class AccountSearch {
    private String cardNo;
    private Double balance;
    private String businessSystem;
    private String type;
    private String businessType;
    private String lastModifyUser;
    private String clerk;
    @XmlSchemaType(name = "dateTime")
    private XMLGregorianCalendar lastModifyDate;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public void setBusinessSystem(String businessSystem) {
        this.businessSystem = businessSystem;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public void setClerk(String clerk) {
        this.clerk = clerk;
    }

    public void setLastModifyDate(XMLGregorianCalendar lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }
}
