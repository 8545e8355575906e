package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("teacher")
@Data
public class Teacher implements Serializable {

	private static final long serialVersionUID = 1L;

}
