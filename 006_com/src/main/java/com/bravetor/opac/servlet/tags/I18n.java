/*
 * Lets static code read Spring messages: the instance setter stores the accessor in a static field
 * that i18n reads, so setMessageSourceAccessor must run on some instance before i18n is called.
 */
package com.bravetor.opac.servlet.tags;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.MessageSourceAccessor;

public class I18n {

	private static Logger log = LoggerFactory.getLogger(I18n.class);
	
	private static MessageSourceAccessor messageSourceAccessor;

	public MessageSourceAccessor getMessageSourceAccessor() {
		return messageSourceAccessor;
	}

	public void setMessageSourceAccessor(MessageSourceAccessor messageSourceAccessor) {
		I18n.messageSourceAccessor = messageSourceAccessor;
	}

	public static String i18n(String code) {
		log.debug("received code: " + code);
		return messageSourceAccessor.getMessage(code);
	}
	
}
