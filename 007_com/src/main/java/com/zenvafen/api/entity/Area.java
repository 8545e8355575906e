package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("area")
@Data
public class Area implements Serializable {

	private static final long serialVersionUID = 1L;

}
