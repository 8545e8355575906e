/*
 * Lombok-generated data holder linking an assignment to its book and unit, with an optional
 * lesson.
 */
package com._3e.http.practice.dto;

import lombok.Data;

@Data
public class XKWAssignmentBookUnitLesson {
    private Long assignmentId;
    private Long bookId;
    private String bookName;
    private Long unitId;
    private String unitName;
    /**
     * The lesson id and name start as 0 and an empty name rather than null until a setter replaces
     * them.
     */
    private Long lessonId = 0L;
    private String lessonName = "";
}
