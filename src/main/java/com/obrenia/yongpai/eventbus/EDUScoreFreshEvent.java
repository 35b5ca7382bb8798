/*
 * Event carrying a new class-hours value; it is fixed at construction.
 */
package com.obrenia.yongpai.eventbus;

/**
 * Describe: 课堂学时变化的事件，携带最新学时
 */
public class EDUScoreFreshEvent {

	private float score;

	public EDUScoreFreshEvent(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}
}
