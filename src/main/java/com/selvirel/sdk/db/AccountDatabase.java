/*
 * Keeps one process-wide Room database, the file "account.db" holding the user_info table, and
 * hands out its DAO. getInstance builds it once under a class lock, with main-thread queries
 * allowed, TRUNCATE journaling and the version 1 to 2 migration. getInstanceWithoutCreat reads the
 * same field without building, and reset closes and clears it so the next getInstance builds a new
 * one.
 */
package com.selvirel.sdk.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvirel.sdk.user.db.UserInfoDao;
import com.selvirel.sdk.user.model.UserModel;

@Database(entities = {UserModel.class}, version = 2, exportSchema = false)
public abstract class AccountDatabase extends RoomDatabase {

    public static final String DATABASE_NAME_SUFFIX = ".db";
    public static final String DATABASE_NAME = "account";

    // Volatile so that a thread taking the unlocked check in getInstance sees a fully built
    // instance.
    private static volatile AccountDatabase sInstance;

    public abstract UserInfoDao userInfoDao();

    public static AccountDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AccountDatabase.class) {
                if (sInstance == null) {
                    try {
                        // The application context is used so the singleton does not hold on to
                        // whatever context the caller passed.
                        sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                AccountDatabase.class, DATABASE_NAME + DATABASE_NAME_SUFFIX)
                                .allowMainThreadQueries()
                                .addMigrations(MIGRATION_1_2)
                                .setJournalMode(JournalMode.TRUNCATE)
                                .build();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // If building throws, the caller gets null and the field stays null, so a
                        // later call tries again.
                        return null;
                    }
                }
            }
        }
        return sInstance;
    }

    public static AccountDatabase getInstanceWithoutCreat() {
        return sInstance;
    }

    public void reset() {
        if (sInstance != null) {
            // Closes the shared instance, not necessarily this object; the field is cleared even
            // when it was already null.
            sInstance.close();
        }
        sInstance = null;
    }

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // DEFAULT 0 gives existing rows a value, so the NOT NULL rule holds for them; a
            // version 1 file reaches version 2 only through this step.
            database.execSQL("ALTER TABLE user_info ADD COLUMN avatar_modified int NOT NULL DEFAULT 0");
        }
    };
}
