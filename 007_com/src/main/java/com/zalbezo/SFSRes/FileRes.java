/*
 * One uploaded file in an upload reply: two name fields and three URLs, with accessors generated
 * by Lombok.
 */
package com.zalbezo.SFSRes;

import java.io.Serializable;

import lombok.Data;

/**
 * 文件服务器上传结果中的一个文件
 */
@Data
public class FileRes implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String filename;
	private String fileurl1;
	private String fileurl2;
	private String fileurl3;
}
