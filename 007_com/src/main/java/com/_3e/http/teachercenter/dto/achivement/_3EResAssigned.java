package com._3e.http.teachercenter.dto.achivement;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EResAssigned implements Serializable {

	private static final long serialVersionUID = 1L;

}
