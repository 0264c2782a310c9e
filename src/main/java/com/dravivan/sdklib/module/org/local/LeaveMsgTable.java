/*
 * Keeps leave messages in a local SQLite table through a lazily created singleton, using raw SQL
 * on the database that DatabaseManager hands out. Writes go through insertLeave, which either
 * merges status bits into an existing row or, inside a transaction, inserts a new row and its
 * attachments. Reads turn each row into a LeaveEntity with loadFootData, which works by column
 * position, then fill attachment lists from LeaveMsgAttachTable (type 0 for the message, 1 for the
 * reply). Reply columns are written only by updateReplay. The column order in createTable must
 * stay in step with the indexes in loadFootData.
 */
package com.dravivan.sdklib.module.org.local;

import com.dravivan.sdklib.component.database.DatabaseManager;
import com.dravivan.sdklib.module.org.local.Interface.ILeaveMsgTable;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.utils.DbTxUtils;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class LeaveMsgTable implements ILeaveMsgTable {

	protected LeaveMsgTable(){}

	/**
	 * Created on the first getInstance call; the synchronized getter keeps concurrent first
	 * callers from building two instances.
	 */
	private static LeaveMsgTable instance;

	static synchronized LeaveMsgTable getInstance(){
		if(instance == null){
			instance = new LeaveMsgTable();
		}
		return instance;
	}
	@Override
	public void createTable(SQLiteDatabase db) {
		// The 17 columns sit at positions 0 to 16, which loadFootData reads by index, so adding or
		// reordering a column here means changing those indexes too; IF NOT EXISTS makes repeat
		// calls harmless.
		String sql = String.format(Locale.getDefault(),
				"CREATE TABLE IF NOT EXISTS %s (" +
						"%s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s int," +
						" %s int, %s TEXT, %s TEXT, %s TEXT, %s int, %s TEXT, %s TEXT, %s int)",
				"LeaveMsgTable",
				"LEAVE_ID", "ORG_ID", "LEAVE_NAME", "toUId", "pubId", "DISPOSE_TIME", "WORD_CONTENT", "textfileId",
				"status", "have_more", "REPLAY_NAME", "REPLAY_CONTENT", "replay_textfileId", "replayUId", "REPLAY_TIME", "UPDATE_TIME", "LEAVE_FROM");
		YLog.d(sql);
		db.execSQL(sql);
	}

	@Override
	public void updateTable(SQLiteDatabase db) {
		// Re-running createTable leaves an existing table's schema as it is, so this step does not
		// add columns to a table that is already there.
		createTable(db);
	}

	@Override
	public void insertLeave(final LeaveEntity leaveEntity) {

		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		// The stored status is read first so that the update path can OR the incoming bits into
		// it.
		int curStatus = queryStatus(leaveEntity.getId());
		// queryStatus returns 0 both for no row and for a stored status of 0, so existence is
		// checked separately before taking the insert path.
		if(curStatus != 0 || exist(leaveEntity.getId())){
			// Existing row: merge the new status bits into the stored ones
			String sql = String.format(Locale.getDefault(),"update %s set %s = ?,%s = ?,%s = ? ,%s = ? where %s = ?",
					"LeaveMsgTable", "toUId", "status", "LEAVE_FROM", "UPDATE_TIME", "LEAVE_ID");
			YLog.d(sql);
			try {
				// For example, stored status 1 and incoming status 4 give 5, so this path never
				// clears a bit; title, content, file id and attachments of an existing row stay
				// unchanged.
				db.execSQL(sql,new Object[]{leaveEntity.getToUserId(),curStatus| leaveEntity.getStatus(),
						leaveEntity.getFrom(),leaveEntity.getUpdateTime(),leaveEntity.getId()});
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else {
			// A new row and its type 0 attachments are written in one DbTxUtils transaction; the
			// reply columns stay NULL until updateReplay fills them.
			DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
				@Override
				public void run(SQLiteDatabase db) {

					String sql = String.format(Locale.getDefault(), "insert into %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) " +
									" values (?, ?, ?,  ?,  ?,  ?,  ?,  ?, ?, ?, ?, ?)",
							"LeaveMsgTable",
							"LEAVE_ID", "ORG_ID", "LEAVE_NAME", "toUId", "pubId", "DISPOSE_TIME", "WORD_CONTENT", "textfileId",
							"status", "have_more", "UPDATE_TIME", "LEAVE_FROM");
					db.execSQL(sql, new Object[]{leaveEntity.getId(), leaveEntity.getOrgId(), leaveEntity.getTitle(),leaveEntity.getToUserId(),
							leaveEntity.getPubId(),leaveEntity.getDisposeTime(), leaveEntity.getContent(), leaveEntity.getFileId(),
							leaveEntity.getStatus(),leaveEntity.getHaveMore(),leaveEntity.getUpdateTime(),leaveEntity.getFrom()});

					if (leaveEntity.getAttachs() != null)
						LeaveMsgAttachTable.getInstance().insertAttachs(leaveEntity.getId(), leaveEntity.getAttachs(), 0);
				}
			});
		}


	}

	/**
	 * Counts rows with this id; an empty cursor or any exception gives false, which sends
	 * insertLeave down the insert path.
	 */
	private boolean exist(String id){
		String sql = String.format(Locale.getDefault(),"select count(*) from %s where %s = ?","LeaveMsgTable", "LEAVE_ID");
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0) > 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	@Override
	public void insertLeaves(final List<LeaveEntity> leaves) {
		// A null or empty list returns before any transaction is opened.
		if (leaves == null || leaves.isEmpty()) {
			return;
		}
		// Each entity follows insertLeave's merge-or-insert rule; the whole loop is wrapped in a
		// single executeInTx call.
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) {
				for (int i = 0; i < leaves.size(); i++) {
					LeaveEntity leaveEntity = leaves.get(i);
					insertLeave(leaveEntity);
				}
			}
		});

	}

	@Override
	public void delLeave(String id) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),"delete from %s where %s = ?", "LeaveMsgTable", "LEAVE_ID");
		try {
			db.execSQL(sql, new Object[]{String.valueOf(id)});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void queryList(long lastTime, List<LeaveEntity> list, int size,boolean compare) {
		Cursor cursor = null;
		// When compare is true the query fetches rows newer than lastTime, otherwise older ones,
		// newest first and capped at size. For example, lastTime 1000, compare false and size 20
		// give up to 20 rows with UPDATE_TIME below 1000. lastTime and size are formatted into the
		// SQL text rather than bound.
		String sign = compare ? ">" : "<";
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),"select * from %s where %s %s %s order by %s desc LIMIT %s",
				"LeaveMsgTable", "UPDATE_TIME",sign,lastTime,"UPDATE_TIME",size);
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					LeaveEntity entity = new LeaveEntity();
					loadFootData(entity,cursor);
					LeaveMsgAttachTable.getInstance().queryAttachs(entity.getId(),entity.getAttachs(),0);
					// Results are appended to the caller's list; if an error is caught midway, the
					// rows added so far stay in it.
					list.add(entity);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
	@Override
	public void queryListWithOrgId(long lastTime, List<LeaveEntity> list, int size, boolean compare, String
			orgId) {
		Cursor cursor = null;
		String sign = compare ? ">" : "<";
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		// Same paging as queryList, narrowed to one ORG_ID that is passed as a bound parameter.
		String sql = String.format(Locale.getDefault(),"select * from %s where %s %s %s and %s = ? order by %s desc LIMIT %s",
				"LeaveMsgTable", "UPDATE_TIME",sign,lastTime,"ORG_ID","UPDATE_TIME",size);
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(orgId)});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					LeaveEntity entity = new LeaveEntity();
					loadFootData(entity,cursor);
					LeaveMsgAttachTable.getInstance().queryAttachs(entity.getId(),entity.getAttachs(),0);
					list.add(entity);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}

	@Override
	public void queryListWithStatus(List<LeaveEntity> list, int status){
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		// Locale.US keeps %d as plain ASCII digits. The match is exact, so asking for status 1
		// skips a row whose merged status is 3.
		String sql = String.format(Locale.US,"select * from %s where %s=%d",
				"LeaveMsgTable", "status",status);
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					LeaveEntity entity = new LeaveEntity();
					loadFootData(entity,cursor);
					LeaveMsgAttachTable.getInstance().queryAttachs(entity.getId(),entity.getAttachs(),0);
					list.add(entity);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}


	@Override
	public LeaveEntity queryActive(String leaveId) {
		Cursor cursor = null;
		LeaveEntity entity = null;
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		String sql = String.format(Locale.getDefault(),"select * from %s where %s=?",
				"LeaveMsgTable", "LEAVE_ID");
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(leaveId)});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					entity = new LeaveEntity();
					loadFootData(entity,cursor);
					LeaveMsgAttachTable.getInstance().queryAttachs(entity.getId(),entity.getAttachs(),0);
					LeaveMsgAttachTable.getInstance().queryAttachs(entity.getId(),entity.getReplayAttachs(),1);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return entity;
	}
	/**
	 * Indexes follow createTable's column order, e.g. 15 is UPDATE_TIME and 16 is LEAVE_FROM;
	 * REPLAY_NAME at 10 is stored as the reply title.
	 */
	private void loadFootData(LeaveEntity leaveEntity, Cursor cursor){
		leaveEntity.setToUserId(cursor.getInt(3));
		leaveEntity.setOrgId(cursor.getString(1));
		leaveEntity.setTitle(cursor.getString(2));
		leaveEntity.setContent(cursor.getString(6));
		leaveEntity.setDisposeTime(cursor.getLong(5));
		leaveEntity.setFileId(cursor.getString(7));
		leaveEntity.setHaveMore(cursor.getInt(9));
		leaveEntity.setId(cursor.getString(0));
		leaveEntity.setStatus(cursor.getInt(8));
		leaveEntity.setPubId(cursor.getInt(4));
		leaveEntity.setUpdateTime(cursor.getLong(15));
		leaveEntity.setFrom(cursor.getInt(16));
		leaveEntity.setReplayContent(cursor.getString(11));
		leaveEntity.setReplayTime(cursor.getLong(14));
		leaveEntity.setReplayTitle(cursor.getString(10));
		leaveEntity.setReplayTxtFileId(cursor.getString(12));
		leaveEntity.setReplayUid(cursor.getInt(13));
	}

	@Override
	public synchronized void clear() {
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) {
				db.execSQL(String.format(Locale.getDefault(), "delete from %s", "LeaveMsgTable"));
				db.execSQL(String.format(Locale.getDefault(), "delete from %s", "LeaveMsgAttachTable"));
			}
		});
	}

	@Override
	public void updateContent(String id, String content) {
		// Changes only WORD_CONTENT; every other column of the row keeps its value.
		String sql = String.format(Locale.getDefault(),"update %s set %s = ? where %s = ?","LeaveMsgTable", "WORD_CONTENT", "LEAVE_ID");
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		YLog.d(getClass().getName(), sql);
		try {
			db.execSQL(sql, new String[]{content, id});
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void updateUpdateTime(LeaveEntity entity) {
		// UPDATE_TIME is set from the entity's reply time, not from its update time.
		String sql = String.format(Locale.getDefault(),"update %s set %s = ?  where %s = ?","LeaveMsgTable", "UPDATE_TIME", "LEAVE_ID");
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		YLog.d(getClass().getName(), sql);
		try {
			db.execSQL(sql, new Object[]{entity.getReplayTime(), entity.getId()});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void updateReplay(LeaveEntity entry) {

		// The reply time is written to both REPLAY_TIME and UPDATE_TIME, which moves the row to
		// the front of the time-ordered queries. Status is overwritten here rather than OR-merged.
		// Reply attachments are stored with type 1.
		final String sql = String.format(Locale.getDefault(),"update %s set %s = ?,%s = ? ,%s = ? ," +
						"%s = ? ,%s = ?,%s = ?,%s = ? where %s = ?","LeaveMsgTable",
				"REPLAY_CONTENT","REPLAY_TIME","replayUId","REPLAY_NAME","replay_textfileId","status","UPDATE_TIME", "LEAVE_ID");
		YLog.d(getClass().getName(), sql);
		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) throws Exception {
				db.execSQL(sql, new Object[]{entry.getReplayContent(),entry.getReplayTime(),entry.getReplayUid(),entry.getReplayTitle(),entry.getReplayTxtFileId(),entry.getStatus(),entry.getReplayTime(),entry.getId()});
				if(entry.getReplayAttachs() != null){
					LeaveMsgAttachTable.getInstance().insertAttachs(entry.getId(),entry.getReplayAttachs(),1);
				}
			}
		});

	}

	@Override
	public int queryStatus(String id) {

		String sql = String.format(Locale.getDefault(),"select %s from %s where %s=?","status", "LeaveMsgTable", "LEAVE_ID");
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		}catch(Exception e){
			YLog.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	@Override
	public void updateStatus(String id, int status) {
		// Replaces the stored status outright, unlike the OR-merge in insertLeave.
		String sql = String.format(Locale.US,"update %s set %s = %d where %s = ?","LeaveMsgTable", "status", status, "LEAVE_ID");
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		YLog.d(getClass().getName(), sql);
		try {
			db.execSQL(sql, new Object[]{String.valueOf(id)});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delOrgLeave(final String orgnizeId) {

		DbTxUtils.executeInTx(new DbTxUtils.TxRunner() {
			@Override
			public void run(SQLiteDatabase db) throws Exception {
				List<LeaveEntity> leaveEntities = new ArrayList<LeaveEntity>();
				queryListWithOutAttach(db, leaveEntities,orgnizeId);
				if(!leaveEntities.isEmpty()){
					for(LeaveEntity entity : leaveEntities){
						LeaveMsgAttachTable.getInstance().delAttach(db,entity.getId());
					}
				}
				db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?", "LeaveMsgTable","ORG_ID"),
						new Object[]{String.valueOf(orgnizeId)});
			}
		});
	}

	@Override
	public void delOrgLeave(SQLiteDatabase db,String orgId) {
		List<LeaveEntity> leaveEntities = new ArrayList<LeaveEntity>();
		queryListWithOutAttach(db, leaveEntities,orgId);
		if(!leaveEntities.isEmpty()){
			for(LeaveEntity entity : leaveEntities){
				LeaveMsgAttachTable.getInstance().delAttach(db,entity.getId());
			}
		}
		db.execSQL(String.format(Locale.getDefault(), "delete from %s where %s = ?", "LeaveMsgTable","ORG_ID"),
				new Object[]{String.valueOf(orgId)});

	}
	/**
	 * This query has no catch block, so a query error reaches the caller instead of being printed,
	 * and attachment lists are not loaded.
	 */
	private void queryListWithOutAttach(SQLiteDatabase db,List<LeaveEntity> list,String orgId){
		Cursor cursor = null;
		String sql = String.format(Locale.getDefault(),"select * from %s where %s = ? ",
				"LeaveMsgTable","ORG_ID");
		try {
			cursor = db.rawQuery(sql,new String[]{String.valueOf(orgId)});
			if (cursor != null && cursor.moveToFirst()) {
				do {
					LeaveEntity entity = new LeaveEntity();
					loadFootData(entity,cursor);
					list.add(entity);
				} while (cursor.moveToNext());
			}

		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
}
