package com.fendavik.model;

/**
 * One user question of question/userquestionlist.
 */
public class QuestionModel {
	private String quesId;
	private String question;
	private String type;

	public String getQuesId() {
		return quesId;
	}

	public void setQuesId(String quesId) {
		this.quesId = quesId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
