/*
 * Public-field record for one push client, whose tags field holds a comma-separated list that
 * addTag grows without duplicates.
 */
package com.evtanix.android.pushservice;

public final class ClientInfo {

	public String appId = null;
	public String uid = null;
	public String packageName = null;
	public String messageReceiverAction = null;
	public String messageReceiverName = null;
	public String tags = null;
	public String extra = null;
	public String accessToken = null;
	
	/**
	 * Ignores a null tag or one containing a space, and adds a tag only once: with tags "a,b",
	 * addTag("c") gives "a,b,c" while addTag("a") leaves it unchanged.
	 */
	public final void addTag(String tag) {
		if (tags != null && tags.length() > 0 && tag != null && !tag.contains(" ")) {
			boolean isContain = false;
			String[] existingTags = tags.split(",");
			
			for (String existing : existingTags) {
				if (tag.equals(existing)) {
					isContain = true;
				}
			}
			
			if (isContain == false) {
				StringBuffer sb = new StringBuffer(tags);
				sb.append(",").append(tag);
				tags = sb.toString();
			}
		}
		
		// An empty or null list takes the tag alone, so no leading comma appears.
		if ((tags == null || tags.length() == 0) && tag != null && !tag.contains(" ")) {
			tags = tag;
		}
	}

}
