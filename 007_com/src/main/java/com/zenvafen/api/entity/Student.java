package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("student")
@Data
public class Student implements Serializable {

	private static final long serialVersionUID = 1L;

}
