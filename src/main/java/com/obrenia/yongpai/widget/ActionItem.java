package com.obrenia.yongpai.widget;

/**
 * One choice of a QuickAction menu: its id (passed back on click), its title and whether it is the
 * selected one.
 */
public class ActionItem {

	private int actionId = -1;
	private String title;
	private boolean selected;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
