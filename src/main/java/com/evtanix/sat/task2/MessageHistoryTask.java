/*
 * Fetches message history around a given time for a role name and turns the JSON reply into
 * MessageItems. doWork sends the request, and a reply with code 0 goes to parseMessages, which
 * delivers the list through deliverResult. Other codes and a null reply go out through
 * deliverMessage.
 */
package com.evtanix.sat.task2;

import com.evtanix.sat.model.MessageItem;
import com.evtanix.sat.task.http.HttpTask;
import com.evtanix.sat.task.http.RequestSpec;
import com.evtanix.sat.task.http.ResourceStrings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageHistoryTask extends HttpTask {
	private SimpleDateFormat timeFormat;
	private String time;
	private String direction;
	private String roleName;
	
	public MessageHistoryTask(final int id, final String time, final boolean backward,
			final String roleName) {
		super(id);
		timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		this.time = time;
		this.roleName = roleName;
		// The boolean picks the direction parameter sent to the server: true gives backward, false
		// gives forward.
		if (backward) {
			this.direction = "backward";
		} else {
			this.direction = "forward";
		}
	}

	private void parseMessages(final JSONObject root) {
		final JSONArray items = root.optJSONArray("data");
		// If there is no data array, nothing is delivered at all, neither a result nor a message.
		if (items != null) {
			final int size = items.length();
			final List messages = new ArrayList();
			for (int i = 0; i < size; i++) {
				final JSONObject item = items.optJSONObject(i);
				if (item != null) {
					final MessageItem message = new MessageItem();
					
					message.setMsgId(item.optString("msgid"));
					message.setCreated(item.optLong("created"));
					message.setAlert(item.optString("alert"));
					
					JSONObject protocol;
					
					try {
						// protocol holds a nested JSON document in string form. If it is missing
						// or malformed, the exception is only printed, and title and url keep
						// their empty defaults.
						protocol = new JSONObject(item.optString("protocol"));
						message.setTitle(protocol.optString("TITLE"));
						message.setUrl(protocol.optString("URL"));
						message.setAction(protocol.optInt("ACT"));
						message.setButton(protocol.optString("BUTTON"));
						message.setOpt(protocol.optString("OPT"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					message.setRead(false);
					// created is in seconds, so it is scaled to milliseconds. The text uses the
					// default time zone, since the Locale only sets the symbols.
					message.setTimeText(timeFormat.format(new Date(message.getCreated() * 1000L)));
					message.setRoleName(roleName);
					
					messages.add(message);
				}
			}
			
			deliverResult(messages);
		}
	}
	
	@Override
	protected final void doWork() throws JSONException {
		final String url = ResourceStrings.versionText +
				"&time=" + time + "&direction=" + direction + "&rolename=" + roleName;
		final String result = request(new RequestSpec(url, null));
		if (result == null) {
			deliverMessage("");
		} else {
			final JSONObject root = new JSONObject(result);
			final int code = root.optInt("code");
			if (code == 0) {
				parseMessages(root);
			} else {
				deliverMessage(root.optString("msg"));
			}
		}
	}

}
