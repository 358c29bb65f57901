/*
 * Keeps one greenDAO database per account name. getInstance builds a DaoManager whose helper opens
 * a writable SQLite file named Constant.DB_NAME plus "_db", and builds a new manager whenever
 * DB_NAME changes. The constructor creates the DaoMaster and DaoSession once over that database,
 * and the getters hand them out. The nested helper handles the 18→19 and 19→20 upgrades itself and
 * passes any other upgrade to DevOpenHelper, which drops and recreates all tables.
 */
package com.sysavik.xmpp.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obvorio.framework.common.BaseApplication;
import com.sysavik.xmpp.constant.Constant;
import com.sysavik.xmpp.greendao.gen.DaoMaster;
import com.sysavik.xmpp.greendao.gen.DaoSession;
import com.sysavik.xmpp.greendao.gen.UserDao;

import org.greenrobot.greendao.database.Database;

import timber.log.Timber;

public class DaoManager {

    /**
     * volatile is needed for the double-checked locking, so other threads see a fully constructed
     * manager.
     */
    private volatile static DaoManager daoManager;

    private final DaoMaster.DevOpenHelper mHelper;
    private final DaoSession mDaoSession;
    private final DaoMaster mDaoMaster;
    private final SQLiteDatabase mDb;
    /**
     * Captures DB_NAME at construction; getInstance compares against this copy to detect an
     * account change.
     */
    private final String mName = Constant.DB_NAME;

    private DaoManager() {
        mHelper = new MLineOpenHelper(BaseApplication.getInstance(), mName + "_db");
        Timber.d("数据库的名字：" + mName + "_db");
        mDb = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        mDaoSession = mDaoMaster.newSession();
    }

    public static DaoManager getInstance() {
        // a new account name (Constant.DB_NAME) opens that account's database
        if (daoManager == null || !daoManager.mName.equals(Constant.DB_NAME)) {
            synchronized (DaoManager.class) {
                // The re-check inside the lock stops two threads that passed the outer check from
                // both building a manager.
                if (daoManager == null || !daoManager.mName.equals(Constant.DB_NAME)) {
                    daoManager = new DaoManager();
                }
            }
        }
        return daoManager;
    }

    public void close() {
        // Only clears the singleton reference, so the next getInstance builds a new manager even
        // if DB_NAME is unchanged.
        daoManager = null;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    private class MLineOpenHelper extends DaoMaster.DevOpenHelper {
        public MLineOpenHelper(Context context, String name) {
            super(context, name);
        }

        public MLineOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.d(DaoManager.class.getSimpleName(), "oldVersion : " + oldVersion + " , newVersion : " + newVersion);

            // Only these exact pairs are handled here. An 18→20 upgrade matches neither branch and
            // falls through to super.
            if (oldVersion == 18 && newVersion == 19) {
                // create table User's column: initials
                UserDao.createTable(db, true);
                db.execSQL("ALTER TABLE USER ADD INITIALS TEXT;");

            } else if (oldVersion == 19 && newVersion == 20) {
                // The USER table is rebuilt empty while other tables keep their rows.
                db.execSQL("DROP TABLE USER");
                UserDao.createTable(db, true);
            } else {
                super.onUpgrade(db, oldVersion, newVersion);
            }
        }
    }
}
