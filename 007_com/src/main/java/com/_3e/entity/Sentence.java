package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("sentence")
@Data
public class Sentence implements Serializable {

	private static final long serialVersionUID = 1L;

}
