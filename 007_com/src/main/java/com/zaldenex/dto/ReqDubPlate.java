package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>用户匹配配音请求参数</p>
 */
@Data
public class ReqDubPlate implements Serializable{

	/**<p>是否有视野 空有1,有0,其他都视为有</p>	*/
	private String dubPlate;
	/**<p>初9中7高6大5硕4博3出20任10</p>	*/
	private Integer vision;
	/**<p>是否是示范配音 是1 不是0 默认0</p>	*/
	private Integer isTeach = 0;
	/**<p>是否是主题分配，即打榜分配 是>0 程序会把该字段作为主题表的id 不是0</p>	*/
	private Integer toAssign = 0;
}
