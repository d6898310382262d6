package com.pelvatix.fiosmobile.utils;

/**
 * Choice made in the resume dialog of a recording: play from the start or resume.
 */
public interface ResumeEventListner {

	void startClicked();

	void resumeClicked();
}
