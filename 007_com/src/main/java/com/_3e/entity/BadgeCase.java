/*
 * Bean for the badgecase table holding only its key field badgecaseid; Lombok @Data supplies the
 * accessors.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("badgecase")
@Data
public class BadgeCase implements Serializable {

	private static final long serialVersionUID = 1L;

	@PK(genMode = "seq_badgecaseid")
	private int badgecaseid;
}
