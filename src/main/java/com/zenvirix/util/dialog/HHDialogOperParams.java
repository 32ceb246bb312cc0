/*
 * Holds the settings BuilderOper collects for a text picker dialog: where the item texts come from
 * and how rows look. createOperDialog reads the source fields according to sourcesType, and
 * HHBaseTextAdapter reads the styling fields for each row. Setters return the same object for
 * chaining, except setResListBaseTextImp.
 */
package com.zenvirix.util.dialog;

import java.util.List;

/**
 * dialog参数实体类
 */
public class HHDialogOperParams {
	/**
	 * 数据来源：0 资源ID，1 字符串数组，2 字符串集合，3 HHBaseTextImp集合
	 **/
	private int sourcesType;
	/**
	 * String-array resource ID, read only when sourcesType is 0.
	 */
	private int resId;
	private String[] resArray;
	private List<String> resList;
	/**
	 * Read only when sourcesType is 3, and must be non-null then.
	 */
	private List<? extends HHBaseTextImp> resListBaseTextImp;
	/**
	 * Color resource ID for row text; 0 makes the adapter use text_black.
	 */
	private int textColor = 0;
	/**
	 * 1 means left, 2 means right, anything else centered.
	 */
	private int textPosition = 0;
	/**
	 * Passed to TextView.setTextSize, which reads the value in sp.
	 */
	private int textSize = 14;
	/**
	 * Row padding in dp, applied to all four sides.
	 */
	private int dpPadding = 12;
	/**
	 * Gap in dp on each side of the dialog; the window width is the screen width minus twice this.
	 */
	private int dpMargin = 16;
	/**
	 * Color resource ID for list dividers; 0 falls back to the background color.
	 */
	private int dividerColor = 0;
	private HHDialogOperListener itemClickListener;

	public int getDividerColor() {
		return dividerColor;
	}

	public HHDialogOperParams setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		return this;
	}

	public int getTextSize() {
		return textSize;
	}

	public HHDialogOperParams setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public int getDpPadding() {
		return dpPadding;
	}

	public HHDialogOperParams setDpPadding(int dpPadding) {
		this.dpPadding = dpPadding;
		return this;
	}

	public int getSourcesType() {
		return sourcesType;
	}

	public HHDialogOperParams setSourcesType(int sourcesType) {
		this.sourcesType = sourcesType;
		return this;
	}

	public int getResId() {
		return resId;
	}

	public HHDialogOperParams setResId(int resId) {
		this.resId = resId;
		return this;
	}

	public String[] getResArray() {
		return resArray;
	}

	public HHDialogOperParams setResArray(String[] resArray) {
		this.resArray = resArray;
		return this;
	}

	public List<String> getResList() {
		return resList;
	}

	public HHDialogOperParams setResList(List<String> resList) {
		this.resList = resList;
		return this;
	}

	public List<? extends HHBaseTextImp> getResListBaseTextImp() {
		return resListBaseTextImp;
	}

	/**
	 * Returns nothing, unlike the other setters, so it cannot be chained.
	 */
	public void setResListBaseTextImp(List<? extends HHBaseTextImp> resListBaseTextImp) {
		this.resListBaseTextImp = resListBaseTextImp;
	}

	public int getDpMargin() {
		return dpMargin;
	}

	public HHDialogOperParams setDpMargin(int dpMargin) {
		this.dpMargin = dpMargin;
		return this;
	}

	public int getTextColor() {
		return textColor;
	}

	public HHDialogOperParams setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public int getTextPosition() {
		return textPosition;
	}

	public HHDialogOperParams setTextPosition(int textPosition) {
		this.textPosition = textPosition;
		return this;
	}

	public HHDialogOperListener getItemClickListener() {
		return itemClickListener;
	}

	public HHDialogOperParams setItemClickListener(HHDialogOperListener itemClickListener) {
		this.itemClickListener = itemClickListener;
		return this;
	}
}
