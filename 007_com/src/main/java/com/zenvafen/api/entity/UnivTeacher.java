package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univteacher")
@Data
public class UnivTeacher implements Serializable {

	private static final long serialVersionUID = 1L;

}
