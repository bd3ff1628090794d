/*
 * Mutable record extending BaseInfo that carries an item's descriptive text, file path, position,
 * selection flag and its list of RecordItem entries, all exposed as public fields with plain
 * accessors.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;
import java.util.List;

public class ItemInfo extends BaseInfo
{
	public String title;

	public String filePath;

	public int index;

	/**
	 * Starts as an empty ArrayList, so addRecord works right away. After setRecords, a null or
	 * unmodifiable list makes addRecord and clearRecords throw.
	 */
	public List<RecordItem> records = new ArrayList<>();

	public void addRecord(RecordItem record)
	{
		records.add(record);
	}


	public void clearRecords()
	{
		records.clear();
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String creator;

	public String subtitle;

	public String note;

	public boolean selected;

	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes alter this item.
	 */
	public List<RecordItem> getRecords() {
		return records;
	}

	public int getIndex() {
		return index;
	}

	public String getCreator() {
		return creator;
	}

	public String getNote() {
		return note;
	}

	public String getTitle() {
		return title;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Stores the caller's list without copying it, so later changes on either side are shared.
	 */
	public void setRecords(List<RecordItem> records) {
		this.records = records;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
