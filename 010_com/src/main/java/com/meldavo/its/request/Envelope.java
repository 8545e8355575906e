/*
 * JAXB-bound ENVELOPE body made of three parts: a header, transaction data and a
 * merchant-management block. The same class sits inside both AcsRequest and AcsResponse, so a
 * reply is unmarshalled into the types used to build a request.
 */
package com.meldavo.its.request;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 报文体：报文头、交易信息、商户管理信息
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ENVELOPE")
public class Envelope implements Serializable {

	/**
	 * Each part is optional for JAXB: a null one is left out when marshalled, and it stays null
	 * when a reply lacks that element.
	 */
	@XmlElement(name = "HEAD")
	private Head head;
	@XmlElement(name = "TX_INFO")
	private TxInfo txInfo;
	@XmlElement(name = "MCHT_MANAGE")
	private MchtManage mchtManage;

	public Head getHead() {
		return head;
	}

	public void setHead(Head head) {
		this.head = head;
	}

	public TxInfo getTxInfo() {
		return txInfo;
	}

	public void setTxInfo(TxInfo txInfo) {
		this.txInfo = txInfo;
	}

	public MchtManage getMchtManage() {
		return mchtManage;
	}

	public void setMchtManage(MchtManage mchtManage) {
		this.mchtManage = mchtManage;
	}

}
