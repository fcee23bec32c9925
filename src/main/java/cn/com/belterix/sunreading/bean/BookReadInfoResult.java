/*
 * Holds reading information for one book: progress counters, cover and description, an access
 * flag, and resource prefix, suffix and page URL. It has only getters and setters, with no logic
 * between fields, and unlike BookInfoModel it is not Serializable.
 */
package cn.com.belterix.sunreading.bean;

public class BookReadInfoResult {

	/**
	 * An int that starts at 0; nothing here checks it against totalPageCount.
	 */
	private int history;
	private int totalPageCount;

	private int totalWordCount;
	private String cover;
	/**
	 * The "is" prefix is part of the field name, so the accessors come out as setIsReadCompleted
	 * and isIsReadCompleted.
	 */
	private boolean isReadCompleted;
	private String description;
	private String name;
	private boolean granted;
	/**
	 * Kept separate from resourcePrefix at 631; no method combines them or pageUrl.
	 */
	private String resourceSuffix;
	private String resourcePrefix;
	/**
	 * Stored alongside totalWordCount at 624, but no code here compares or limits one by the
	 * other.
	 */
	private int maxWordCount;
	private String pageUrl;

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setHistory(int history) {
		this.history = history;
	}

	public int getHistory() {
		return history;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalWordCount(int totalWordCount) {
		this.totalWordCount = totalWordCount;
	}

	public int getTotalWordCount() {
		return totalWordCount;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getCover() {
		return cover;
	}

	public void setIsReadCompleted(boolean isReadCompleted) {
		this.isReadCompleted = isReadCompleted;
	}

	public boolean isIsReadCompleted() {
		return isReadCompleted;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setGranted(boolean granted) {
		this.granted = granted;
	}

	public boolean isGranted() {
		return granted;
	}

	public void setResourceSuffix(String resourceSuffix) {
		this.resourceSuffix = resourceSuffix;
	}

	public String getResourceSuffix() {
		return resourceSuffix;
	}

	public void setResourcePrefix(String resourcePrefix) {
		this.resourcePrefix = resourcePrefix;
	}

	public String getResourcePrefix() {
		return resourcePrefix;
	}

	public int getMaxWordCount() {
		return maxWordCount;
	}

	public void setMaxWordCount(int maxWordCount) {
		this.maxWordCount = maxWordCount;
	}
}
