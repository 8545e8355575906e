/*
 * Groups a student's wrong-question book into two lists: per-type counts for the last three days
 * and the entries of the whole book. Both lists are null until set.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ResPracticeWrongBook implements Serializable {
    //3天内错题本的各子类型错题数量
    List<ResQuestionBookUnitLesson> threeDayWrongBook;

    //全部错题本的各子类型错题数量
    List<ResPracticeWrongBookDetail> allWrongBook;

}
