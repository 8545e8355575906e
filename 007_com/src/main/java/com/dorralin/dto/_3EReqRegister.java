/*
 * Serializable request body for registration. It holds a phone number, a validation number, a
 * password entered twice, a verdate/vertoken pair, and an optional identifyingCode and trueName.
 * The class only holds these values; its @Required and @Length marks have effect only where that
 * annotation set is checked.
 */
package com.dorralin.dto;

import com.mobile.annotation.Length;
import com.mobile.annotation.Required;

import java.io.Serializable;

public class _3EReqRegister implements Serializable{
	private static final long serialVersionUID = 1L;
	@Required
	@Length(minlength = 1 )
	private String phone;  //用户输入的
	@Required
	@Length(minlength = 1 )
	private String valid_num;
	@Required
	@Length(minlength = 1 )
	private String password_input;
	@Required
	@Length(minlength = 1)
	private String password_confirm;
	@Required
	private String verdate;
	@Required
	private String vertoken;

    /**
     * identifyingCode and trueName carry no annotations and may stay null.
     */
    private String identifyingCode ;

    private String trueName;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getValid_num() {
		return valid_num;
	}
	public void setValid_num(String valid_num) {
		this.valid_num = valid_num;
	}
	public String getPassword_input() {
		return password_input;
	}
	public void setPassword_input(String password_input) {
		this.password_input = password_input;
	}
	public String getPassword_confirm() {
		return password_confirm;
	}
	public void setPassword_confirm(String password_confirm) {
		this.password_confirm = password_confirm;
	}
	public String getVerdate() {
		return verdate;
	}
	public void setVerdate(String verdate) {
		this.verdate = verdate;
	}
	public String getVertoken() {
		return vertoken;
	}
	public void setVertoken(String vertoken) {
		this.vertoken = vertoken;
	}

	public String getIdentifyingCode() {
		return identifyingCode;
	}

	public void setIdentifyingCode(String identifyingCode) {
		this.identifyingCode = identifyingCode;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

}
