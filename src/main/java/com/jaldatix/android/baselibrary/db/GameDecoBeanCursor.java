/*
 * Writes GameDecoBean objects into an ObjectBox store. put reads seven string fields, leaves out
 * any that are null, sends them to the native cursor in two collect calls and writes the id the
 * store returns back onto the object. Property ids come from GameDecoBean_, and the nested Factory
 * builds this cursor for a transaction on request.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class GameDecoBeanCursor extends Cursor<GameDecoBean> {
    private final static GameDecoBean_.GameDecoBeanIdGetter ID_GETTER = GameDecoBean_.__ID_GETTER;

    private final static int __ID_name = GameDecoBean_.name.id;
    private final static int __ID_picUrl = GameDecoBean_.picUrl.id;
    private final static int __ID_demoPicUrl = GameDecoBean_.demoPicUrl.id;
    private final static int __ID_fileUrl = GameDecoBean_.fileUrl.id;
    private final static int __ID_fileMD5 = GameDecoBean_.fileMD5.id;
    private final static int __ID_version = GameDecoBean_.version.id;
    private final static int __ID_description = GameDecoBean_.description.id;

    public GameDecoBeanCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, GameDecoBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GameDecoBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GameDecoBean entity) {
        String name = entity.getName();
        // When the value is null the slot id becomes 0, which the collect call treats as empty, so
        // no value is stored for that field.
        int __id1 = name != null ? __ID_name : 0;
        String picUrl = entity.getPicUrl();
        int __id2 = picUrl != null ? __ID_picUrl : 0;
        String demoPicUrl = entity.getDemoPicUrl();
        int __id3 = demoPicUrl != null ? __ID_demoPicUrl : 0;
        String fileUrl = entity.getFileUrl();
        int __id4 = fileUrl != null ? __ID_fileUrl : 0;
        // Starts the put with PUT_FLAG_FIRST. The first four strings fill every string slot of
        // collect400000, leaving fileMD5, version and description for the closing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, name, __id2, picUrl, __id3, demoPicUrl, __id4, fileUrl);
        String fileMD5 = entity.getFileMD5();
        int __id6 = fileMD5 != null ? __ID_fileMD5 : 0;
        String version = entity.getVersion();
        int __id7 = version != null ? __ID_version : 0;
        String description = entity.getDescription();
        int __id8 = description != null ? __ID_description : 0;
        // PUT_FLAG_COMPLETE finishes the put and returns the id: the object's own id if it is
        // nonzero, or a newly assigned one when it was 0.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, __id6, fileMD5, __id7, version, __id8, description, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Stores the assigned id on the object so a repeated put updates the same record.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<GameDecoBean> {
        @Override
        public Cursor<GameDecoBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GameDecoBeanCursor(tx, cursor, boxStore);
        }
    }
}
