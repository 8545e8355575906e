package com._3e.http.practice.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResWrongBookAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

}
