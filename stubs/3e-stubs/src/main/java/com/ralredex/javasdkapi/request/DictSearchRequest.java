// Stand-in for com.ralredex.javasdkapi.request.DictSearchRequest (Fanyigou dictionary SDK, no
// public artifact): the word to look up, built as the 3E code builds it.
package com.ralredex.javasdkapi.request;

public class DictSearchRequest {

	private final String word;

	private DictSearchRequest(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}

	public static class Builder {
		private String word;

		public Builder setWord(String word) {
			this.word = word;
			return this;
		}

		public DictSearchRequest builder() {
			return new DictSearchRequest(word);
		}
	}
}
