package com.fendavik.model;

/**
 * One question of a session, with its right answer.
 */
public class SessionDetailModel {
	private String questionID;
	private String questionType;
	private String question;
	private String answer;
	private String type;
	private String userQuestionID;

	public String getQuestionID() {
		return questionID;
	}

	public void setQuestionID(String questionID) {
		this.questionID = questionID;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserQuestionID(String userQuestionID) {
		this.userQuestionID = userQuestionID;
	}
}
