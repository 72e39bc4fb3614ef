/*
 * Stores PhotoDaoBean records in one SQLite table, mapping each bean field to a column in both
 * directions. values turns a bean into ContentValues for an insert or update, and query reads
 * matching rows back as beans ordered by id. Folder contents are not separate rows: a folder's
 * children travel as serialized text in its file_dao_beans column.
 */
package app.verification.vehicle.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import scanapp.data.bean.PhotoDaoBean

/** The app's one table of records (documents and folders). */
class PhotoDbHelper(context: Context) : SQLiteOpenHelper(context, "yunfeng.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Runs only when the database file is first created. With AUTOINCREMENT, ids of deleted
        // rows are never handed out again.
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, card_type TEXT," +
                " images TEXT, file_dao_beans TEXT, is_folder INTEGER, level INTEGER, create_time INTEGER, time INTEGER, path TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * id is left out, so an insert gets a fresh autoincrement id and an update never changes a
     * row's id.
     */
    fun values(bean: PhotoDaoBean) = ContentValues().apply {
        put("name", bean.name)
        put("type", bean.type)
        put("card_type", bean.cardType)
        put("images", bean.images)
        put("file_dao_beans", bean.fileDaoBeans)
        put("is_folder", bean.isFolder)
        put("level", bean.level)
        put("create_time", bean.createTime)
        put("time", bean.time)
        put("path", bean.path)
    }

    /**
     * where is a selection with ? placeholders, filled from args in order; a null where returns
     * every row. use closes the cursor even when reading a row throws.
     */
    fun query(where: String?, vararg args: String): List<PhotoDaoBean> =
        readableDatabase.query(TABLE, null, where, args, null, null, "id").use { c ->
            generateSequence { if (c.moveToNext()) bean(c) else null }.toList()
        }

    private fun bean(c: Cursor) = PhotoDaoBean().apply {
        id = c.getInt(c.getColumnIndexOrThrow("id"))
        name = c.getString(c.getColumnIndexOrThrow("name"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        cardType = c.getString(c.getColumnIndexOrThrow("card_type"))
        images = c.getString(c.getColumnIndexOrThrow("images"))
        fileDaoBeans = c.getString(c.getColumnIndexOrThrow("file_dao_beans"))
        // Only the stored value 1 counts as a folder; any other number reads as a plain document.
        setIsFolder(c.getInt(c.getColumnIndexOrThrow("is_folder")) == 1)
        level = c.getInt(c.getColumnIndexOrThrow("level"))
        createTime = c.getLong(c.getColumnIndexOrThrow("create_time"))
        time = c.getLong(c.getColumnIndexOrThrow("time"))
        path = c.getString(c.getColumnIndexOrThrow("path"))
    }

    companion object {
        const val TABLE = "photo"
    }
}
