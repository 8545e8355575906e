package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("classes")
@Data
public class Classes implements Serializable {

	private static final long serialVersionUID = 1L;

	private long schoolId;
}
