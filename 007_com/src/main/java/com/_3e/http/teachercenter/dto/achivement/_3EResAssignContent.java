/*
 * Three-level tree of books, their units and each unit's lessons, where every list starts empty
 * instead of null. The nested classes are inner and not static, so a Book needs an enclosing
 * _3EResAssignContent, a Unit needs a Book, and a Lesson needs a Unit.
 */
package com._3e.http.teachercenter.dto.achivement;

import com._3e.http.teachercenter.dto.achivement._3EResAssignContent.Book;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent.Book.Unit;
import com._3e.http.teachercenter.dto.achivement._3EResAssignContent.Book.Unit.Lesson;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import lombok.Data;

@Data
public class _3EResAssignContent implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Book> books = new ArrayList<>();

	@Data
	public class Book implements Serializable {

		private int bookid;
		private String bookname;
		private String category;
		private String coursecode;
		private String coursetype;
		private String packageName;
		private String packagePic;
		private String packageVersion;
		private String packagetitle;
		private List<Unit> units = new ArrayList<>();
		private int versionno;

		@Data
		public class Unit implements Serializable {

			/**
			 * Unit and Lesson each carry their own assignTime, and nothing here derives one from
			 * the other.
			 */
			private int assignTime;
			private List<Lesson> lessons = new ArrayList<>();
			private int unitid;
			private String unitname;

			@Data
			public class Lesson implements Serializable {

				private int assignTime;
				private int lessonid;
				private String lessonname;
			}
		}
	}
}
