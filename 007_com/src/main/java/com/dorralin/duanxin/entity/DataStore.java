package com.dorralin.duanxin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("datastore")
@Data
public class DataStore implements Serializable {

	private static final long serialVersionUID = 1L;

}
