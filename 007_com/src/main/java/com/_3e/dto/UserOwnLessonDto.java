package com._3e.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class UserOwnLessonDto implements Serializable {

	private static final long serialVersionUID = 1L;

}
