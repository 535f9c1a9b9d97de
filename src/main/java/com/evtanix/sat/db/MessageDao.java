/*
 * Stores pushed messages in the MESSAGE table of the shared MessageDbHelper database and reads
 * them back per user. The constructor opens one writable database handle, which every method uses.
 * queryMessages pages newest-first by created, insertMessages writes a batch in one transaction,
 * and markRead and findMessage each work on a single msg_id. The read flag is stored as "1" or "0"
 * and turned back into a boolean by comparing with "1".
 */
package com.evtanix.sat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evtanix.sat.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao {

	private MessageDbHelper dbHelper = null;
	
	private SQLiteDatabase database = null;
	
	public MessageDao(Context context) {
		dbHelper = MessageDbHelper.getInstance(context);
		database = dbHelper.getWritableDatabase();
	}
	
	public final List<MessageItem> queryMessages(int pageNo, int pageSize, String userId) {
		String limit = null;
		int offset = 0;
		// pageNo -1 means no paging: there is no LIMIT and reading starts at the first row.
		// Otherwise LIMIT covers every row up to the end of the page and the cursor skips the
		// earlier ones. For example, pageNo 2 with pageSize 10 gives offset 20 and LIMIT 30, so
		// rows 20 to 29 are read.
		if (pageNo != -1) {
			offset = pageNo * pageSize;
			limit = (offset + pageSize) + "";
		}
		
		List<MessageItem> messages = new ArrayList<MessageItem>();
		
		String[] columns = new String[] { "msg_id", "created", "title", "alert", "url", "isRead", "time", "uid", "msg_action", "msg_pos_str", "msg_opt" };
		Cursor cursor = database.query("MESSAGE", columns, "uid=?", new String[] { userId }, null, null, "created desc", limit);
		
		boolean flg = cursor.moveToFirst();
		
		// If the page starts past the last row, move fails and an empty list is returned.
		if (pageNo != -1 && flg) {
			flg = cursor.move(offset);
		}
		
		MessageItem message = null;
		while (flg) {
			message = new MessageItem();
			message.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
			message.setCreated(cursor.getLong(cursor.getColumnIndex("created")));
			message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			message.setAlert(cursor.getString(cursor.getColumnIndex("alert")));
			message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			message.setRead(cursor.getString(cursor.getColumnIndex("isRead")).equals("1"));
			message.setTimeText(cursor.getString(cursor.getColumnIndex("time")));
			// The uid column, which the query filters on, is read into the role name field;
			// insertMessages writes it from getRoleName.
			message.setRoleName(cursor.getString(cursor.getColumnIndex("uid")));
			message.setAction(cursor.getInt(cursor.getColumnIndex("msg_action")));
			message.setButton(cursor.getString(cursor.getColumnIndex("msg_pos_str")));
			message.setOpt(cursor.getString(cursor.getColumnIndex("msg_opt")));
			
			messages.add(message);
			
			flg = cursor.moveToNext();
		}
		
		cursor.close();
		
		return messages;
	}
	
	public final void markRead(String messageId) {
		ContentValues values = new ContentValues();
		values.put("isRead", "1");
		
		database.update("MESSAGE", values, "msg_id=?", new String[] { messageId });
	}

	public final void insertMessages(List<MessageItem> messages) {
		if (messages == null || messages.size() == 0) {
			return;
		}
		
		database.beginTransaction();
		try {
			String sql = "insert into MESSAGE(msg_id,created,title,alert,url,isRead,time,uid,msg_action,msg_pos_str,msg_opt) "
							+ " values(?,?,?,?,?,?,?,?,?,?,?)";
			for (MessageItem mi : messages) {
				database.execSQL(sql, new Object[] {
						mi.getMsgId(),
						mi.getCreated(),
						mi.getTitle(),
						mi.getAlert(),
						mi.getUrl(),
						(mi.getRead() ? "1" : "0"),
						mi.getTimeText(),
						mi.getRoleName(),
						mi.getAction(),
						mi.getButton(),
						mi.getOpt() });
			}
			
			// A batch is committed only when every row is written; if any row throws, the
			// exception is printed and endTransaction rolls back the whole batch.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}
	
	public final MessageItem findMessage(String messageId) {
		MessageItem message = null;
		
		String[] columns = new String[] { "msg_id", "isRead" };
		// Returns null when no row has this id; otherwise only the id and read flag are filled in.
		Cursor cursor = database.query("MESSAGE", columns, "msg_id=?", new String[] { messageId }, null, null, null);
		
		if (cursor.moveToFirst()) {
			message = new MessageItem();
			message.setMsgId(cursor.getString(cursor.getColumnIndex("msg_id")));
			message.setRead(cursor.getString(cursor.getColumnIndex("isRead")).equals("1"));
		}
		
		cursor.close();
		
		return message;
	}
}
