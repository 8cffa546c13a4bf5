/*
 * Writes GameEmoticonBean objects into the ObjectBox store. put reads the seven string fields,
 * hands them to the native cursor in two collect calls, then stores the returned id back on the
 * entity. Property ids are copied from GameEmoticonBean_ once at class load, and the nested
 * Factory is the one GameEmoticonBean_ registers so the store can open a cursor for a transaction.
 */
package com.jaldatix.android.baselibrary.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class GameEmoticonBeanCursor extends Cursor<GameEmoticonBean> {
    private static final GameEmoticonBean_.GameEmoticonBeanIdGetter ID_GETTER = GameEmoticonBean_.__ID_GETTER;

    private static final int __ID_name = GameEmoticonBean_.name.id;

    private static final int __ID_picUrl = GameEmoticonBean_.picUrl.id;

    private static final int __ID_demoPicUrl = GameEmoticonBean_.demoPicUrl.id;

    private static final int __ID_fileUrl = GameEmoticonBean_.fileUrl.id;

    private static final int __ID_fileMD5 = GameEmoticonBean_.fileMD5.id;

    private static final int __ID_version = GameEmoticonBean_.version.id;

    private static final int __ID_description = GameEmoticonBean_.description.id;

    public GameEmoticonBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GameEmoticonBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GameEmoticonBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GameEmoticonBean entity) {
        String name = entity.getName();
        // A null string gets property id 0, which tells the collect call to skip that slot; for a
        // non-null name the id is 2, taken from GameEmoticonBean_.name.
        int __id1 = name != null ? __ID_name : 0;

        String picUrl = entity.getPicUrl();
        int __id2 = picUrl != null ? __ID_picUrl : 0;

        String demoPicUrl = entity.getDemoPicUrl();
        int __id3 = demoPicUrl != null ? __ID_demoPicUrl : 0;

        String fileUrl = entity.getFileUrl();
        int __id4 = fileUrl != null ? __ID_fileUrl : 0;

        // The first call takes four strings and passes key 0 with flag 1 to start the put; the
        // other three strings follow in the next call, which must come after this one.
        collect400000(this.cursor, 0, 1, __id1, name, __id2, picUrl, __id3, demoPicUrl, __id4, fileUrl);

        String fileMD5 = entity.getFileMD5();
        int __id5 = fileMD5 != null ? __ID_fileMD5 : 0;

        String version = entity.getVersion();
        int __id6 = version != null ? __ID_version : 0;

        String description = entity.getDescription();
        int __id7 = description != null ? __ID_description : 0;

        // Flag 2 completes the put under the entity's current id; the unused byte-array and number
        // slots are passed with id 0 so they are ignored.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2, __id5, fileMD5, __id6, version, __id7, description, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the assigned id back lets a later put of the same object update its record
        // instead of adding a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<GameEmoticonBean> {
        @Override
        public Cursor<GameEmoticonBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GameEmoticonBeanCursor(tx, cursor, boxStore);
        }
    }
}
