package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("univstudent")
@Data
public class UnivStudent implements Serializable {

	private static final long serialVersionUID = 1L;

}
