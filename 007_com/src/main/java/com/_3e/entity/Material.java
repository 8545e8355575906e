/*
 * Bean for material rows whose content is a json-lib net.sf.json JSONObject, a different type from
 * the org.json JSONObject the message clients use.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;
import net.sf.json.JSONObject;

@Table("material")
@Data
public class Material implements Serializable {

	private static final long serialVersionUID = 1L;

	private JSONObject content;
}
