package com.zaldenex.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>视频信息</p>
 */
@Data
public class DubVideo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Numeric fields are primitives, so an unset value reads as 0, never null, and cannot be told
	 * apart from a real 0.
	 */
	private long videoID;//整型,唯一,自增,非空
	private String videoName;//视频名称,模糊查询,非空
	private String video;//视频存放位置,非空
	private String sound;//原音频存放位置,非空
	private String soundEffect;//去音效音频存放位置,非空
	private String subtitle;//台词
	private String description;//介绍
	private String summary;//概要
	private String producer;//制作人
	private String uploader;//上传者
	private Date created;//上传时间
	private Date starttime;//拍摄时间
	private String interpreter;//译者
	private String reviser;//校对者
	private int difficulty;//难度
	private String source;//来源
	private String copyrighter;//版权拥有者
	private String crowd;//适合人群
	private String type;//类型
	private String label;//标签
	private String videoPic;//图片路径
	private String keyWord;//搜索关键字
	private int status;//视频状态(是否能被游览)
	private int playCount;//观看人数
	private int dubCount;//配音人数
	/**
	 * The documented range is 1 to 3, but nothing here enforces it, and an unset value is 0.
	 */
	private int priority;//视频优先级(1~3)
	private int timeLength;//视频时长
	private int sentCount;//句子总数
	private String knowledge;//知识点
	private int assignTime;
}
