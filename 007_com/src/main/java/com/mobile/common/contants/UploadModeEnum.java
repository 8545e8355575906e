package com.mobile.common.contants;

/**
 * Upload targets; Contants.FILE_UPLOAD_MODE defaults to ZALBEZO.
 */
public enum UploadModeEnum {

	ZALBEZO,
	ALIYUN,
	UPYUN
}
