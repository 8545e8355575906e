package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class HearexamDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private int examid;
}
