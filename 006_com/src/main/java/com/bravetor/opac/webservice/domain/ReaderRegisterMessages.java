/*
 * Result of a reader registration step: a list of message texts and a boxed flag. The flag stays
 * null until set, so callers must handle three states.
 */
package com.bravetor.opac.webservice.domain;

import java.util.List;

public class ReaderRegisterMessages {

	private List<String> messages;
	private Boolean needValidation;

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public Boolean getNeedValidation() {
		return needValidation;
	}

	public void setNeedValidation(Boolean needValidation) {
		this.needValidation = needValidation;
	}
}
