/*
 * Carries one merchant licence record: its type, number, name, validity and image address. Every
 * field is a plain string with no checks, so formats are whatever the caller sets.
 */
package com.dalsalin.enter.request;

/**
 * 商户资质(证照)信息
 */
public class QualificationInfo {

	private String qualificationType;
	private String qualificationNo;
	private String qualificationName;
	/**
	 * No date format is enforced; the string is stored as given.
	 */
	private String validDate;
	private String imageUrl;

	public String getQualificationType() {
		return qualificationType;
	}

	public void setQualificationType(String qualificationType) {
		this.qualificationType = qualificationType;
	}

	public String getQualificationNo() {
		return qualificationNo;
	}

	public void setQualificationNo(String qualificationNo) {
		this.qualificationNo = qualificationNo;
	}

	public String getQualificationName() {
		return qualificationName;
	}

	public void setQualificationName(String qualificationName) {
		this.qualificationName = qualificationName;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
