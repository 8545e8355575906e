/*
 * Contract for a question-answering service: it reports the questions it supports and answers one
 * from named parameters, either writing to the servlet response or returning answer objects.
 */
package cn.com.quarevia.svcintf;

import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IIFCService {

	/**
	 * 获取支持的问题集合
	 */
	public List<String> getSupportQuestions();
	
	/**
	 * 回答问题
	 */
	public void answerQuestion(HttpServletRequest request, HttpServletResponse response, String question, Properties params);
	
	/**
	 * 回答问题
	 */
	public List<SvcAnswerV1> answerQuestion(String question, Properties params);
	
}
