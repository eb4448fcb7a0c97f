/*
 * Maps ChatEntity chat messages to the CHAT_ENTITY SQLite table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity's thirteen fields into an insert or
 * update statement, and readEntity fills an entity back from a cursor row. Properties, the CREATE
 * statement, bindValues and readEntity all share one column order: ordinal i is bound as parameter
 * i+1 and read at cursor offset+i. Changing the order in one place without the others shifts every
 * later field. The id is also SQLite's rowid, and updateKeyAfterInsert copies it back into the
 * entity after an insert.
 */
package com.dorravik.wemap_20151103.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dorravik.wemap_20151103.bean.ChatEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_ENTITY". The id is the server's message id; inserting an id that is already
 * stored fails.
 */
public class ChatEntityDao extends AbstractDao<ChatEntity, Long> {

    public static final String TABLENAME = "CHAT_ENTITY";

    /**
     * Properties of entity ChatEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable and its cursor index
         * in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgType = new Property(1, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Head_icon = new Property(3, String.class, "head_icon", false, "HEAD_ICON");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * Sec and IsClick are primitive ints, so their columns are NOT NULL. They are always bound
         * and always read without a null check.
         */
        public final static Property Sec = new Property(5, int.class, "sec", false, "SEC");
        public final static Property Sender_id = new Property(6, String.class, "sender_id", false, "SENDER_ID");
        public final static Property Receive_id = new Property(7, String.class, "receive_id", false, "RECEIVE_ID");
        public final static Property Voice_file = new Property(8, String.class, "voice_file", false, "VOICE_FILE");
        public final static Property Status = new Property(9, String.class, "status", false, "STATUS");
        public final static Property ThreadName = new Property(10, String.class, "threadName", false, "THREAD_NAME");
        public final static Property IsClick = new Property(11, int.class, "isClick", false, "IS_CLICK");
        public final static Property Read = new Property(12, String.class, "read", false, "READ");
    }


    public ChatEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This form ties the DAO to a DaoSession, which DaoMaster.newSession creates.
     */
    public ChatEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false it
        // fails. DaoMaster.OpenHelper passes false because it runs only on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and a row inserted with a null
        // id gets the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"MSG_TYPE\" TEXT," + // 1: msgType
                "\"TIME\" TEXT," + // 2: time
                "\"HEAD_ICON\" TEXT," + // 3: head_icon
                "\"CONTENT\" TEXT," + // 4: content
                "\"SEC\" INTEGER NOT NULL," + // 5: sec
                "\"SENDER_ID\" TEXT," + // 6: sender_id
                "\"RECEIVE_ID\" TEXT," + // 7: receive_id
                "\"VOICE_FILE\" TEXT," + // 8: voice_file
                "\"STATUS\" TEXT," + // 9: status
                "\"THREAD_NAME\" TEXT," + // 10: threadName
                "\"IS_CLICK\" INTEGER NOT NULL," + // 11: isClick
                "\"READ\" TEXT);"); // 12: read
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatEntity entity) {
        // Clearing first means any parameter skipped below by a null check is bound as NULL.
        // Without it, a reused statement would keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, so ordinal 0 goes to parameter 1, msgType (ordinal 1) to 2,
            // and read (ordinal 12) to 13.
            stmt.bindLong(1, id);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(2, msgType);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }

        String head_icon = entity.getHead_icon();
        if (head_icon != null) {
            stmt.bindString(4, head_icon);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getSec());

        String sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindString(7, sender_id);
        }

        String receive_id = entity.getReceive_id();
        if (receive_id != null) {
            stmt.bindString(8, receive_id);
        }

        String voice_file = entity.getVoice_file();
        if (voice_file != null) {
            stmt.bindString(9, voice_file);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }

        String threadName = entity.getThreadName();
        if (threadName != null) {
            stmt.bindString(11, threadName);
        }
        stmt.bindLong(12, entity.getIsClick());

        String read = entity.getRead();
        if (read != null) {
            stmt.bindString(13, read);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatEntity entity) {
        // The SQLiteStatement overload wraps the statement and reuses the DatabaseStatement
        // version, so both bind in the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is non-zero when the row
        // also holds other columns. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChatEntity readEntity(Cursor cursor, int offset) {
        ChatEntity entity = new ChatEntity();
        // Builds an empty entity with the no-argument constructor and lets the three-argument
        // readEntity fill it, so both paths share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChatEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHead_icon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // SEC and IS_CLICK are read without isNull because their columns are NOT NULL.
        entity.setSec(cursor.getInt(offset + 5));
        entity.setSender_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReceive_id(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setVoice_file(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setThreadName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsClick(cursor.getInt(offset + 11));
        entity.setRead(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChatEntity entity, long rowId) {
        // Runs after an insert with the rowid SQLite used, which equals _id here. An entity
        // inserted with a null id thus learns the id it was given; if an id was set, rowId equals
        // that id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChatEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatEntity entity) {
        // An entity counts as keyed only when its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks ChatEntity objects as changeable in place, which
        // updateKeyAfterInsert and the filling readEntity rely on.
        return true;
    }
    
}
