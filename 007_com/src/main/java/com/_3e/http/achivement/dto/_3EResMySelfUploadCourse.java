/*
 * Response item for a material: materialid, title, picture, origivoice and a json-lib JSONObject
 * content.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;
import lombok.Data;
import net.sf.json.JSONObject;

@Data
public class _3EResMySelfUploadCourse implements Serializable {

	private static final long serialVersionUID = 1L;

	private JSONObject content;
	private int materialid;
	private String origivoice;
	private String picture;
	private String title;
}
