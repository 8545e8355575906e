/*
 * Upload reply holding a code and a message string plus a list of FileRes entries, with accessors
 * from Lombok.
 */
package com.zalbezo.SFSRes;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 文件服务器上传应答：code、msg 与上传的文件列表
 */
@Data
public class UploadSuccessMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;
	private List<FileRes> result;
}
