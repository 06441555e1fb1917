package com.fendavik.model;

import java.util.ArrayList;

/**
 * One session with its questions.
 */
public class SessionModel {
	private String sessionID;
	private String videourl;
	private String description;
	private String sequenceNumber;
	private ArrayList<SessionDetailModel> arrayList;

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public ArrayList<SessionDetailModel> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<SessionDetailModel> arrayList) {
		this.arrayList = arrayList;
	}
}
