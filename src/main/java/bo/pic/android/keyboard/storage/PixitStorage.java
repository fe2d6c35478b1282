/*
 * Stores synced categories, their images and recently used images in SQLite behind a single
 * SQLiteOpenHelper. Category and image lists are read back in insertion order, and recent images
 * are read newest first. replaceCategories swaps the whole catalogue inside one transaction.
 * addRecentImage relies on the table's unique path to move a reused image to the front. All reads
 * map columns by position through onReadImage, so the column arrays and the reader must agree on
 * order.
 */
package bo.pic.android.keyboard.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.Image;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The synced categories with their images, and the recently used images, in one SQLite database.
 * One shared instance, so every thread goes through the same connection.
 */
@Singleton
public class PixitStorage {

    private static final String DATABASE = "pixit.db";
    private static final int VERSION = 1;

    private static final String TABLE_CATEGORIES = "categories";
    private static final String TABLE_IMAGES = "images";
    private static final String TABLE_RECENT = "recent";

    /**
     * The order path, page, width, height is what onReadImage reads by position.
     */
    private static final String[] IMAGE_COLUMNS = { "path", "page", "width", "height" };
    /**
     * Title comes first, so category rows are read with an image offset of 1.
     */
    private static final String[] CATEGORY_COLUMNS = { "title", "path", "page", "width", "height" };

    private final SQLiteOpenHelper helper;

    @Inject
    public PixitStorage(Context context) {
        // The database file and tables are created by onCreate on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        helper = new SQLiteOpenHelper(context, DATABASE, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Rows keep the server's order through _id; a category's cover is stored inline.
                db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL,"
                        + " path TEXT, page TEXT, width INTEGER, height INTEGER)");
                // Images point to their category by title text, not by the category row's _id.
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT NOT NULL,"
                        + " path TEXT NOT NULL, page TEXT, width INTEGER, height INTEGER)");
                // Using an image again replaces its row, so the newest use has the highest _id.
                db.execSQL("CREATE TABLE recent (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " path TEXT NOT NULL UNIQUE ON CONFLICT REPLACE, page TEXT, width INTEGER, height INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only one version exists so far.
            }
        };
    }

    public List<Category> runCategoriesQuery(int limit) {
        // Ordering by _id returns categories in the order replaceCategories inserted them; SQLite
        // receives the limit as a string.
        Cursor cursor = helper.getReadableDatabase().query(TABLE_CATEGORIES, CATEGORY_COLUMNS, null, null, null, null, "_id", String.valueOf(limit));
        try {
            List<Category> categories = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                categories.add(new Category(cursor.getString(0), onReadImage(cursor, 1)));
            }
            return categories;
        } finally {
            cursor.close();
        }
    }

    /**
     * Categories have no id of their own, so their images are kept under the title.
     */
    public List<Image> runImagesQuery(Category category, int limit) {
        return onReadImages(helper.getReadableDatabase().query(TABLE_IMAGES, IMAGE_COLUMNS, "category = ?",
                new String[] { category.getTitle() }, null, null, "_id", String.valueOf(limit)));
    }

    public List<Image> runRecentImagesQuery(int limit) {
        // The example uses A, then B, then A again: A gets _id 1 and B gets 2, then reusing A
        // replaces row 1 with a new row 3, so this returns A, B.
        return onReadImages(helper.getReadableDatabase().query(TABLE_RECENT, IMAGE_COLUMNS, null, null, null, null, "_id DESC", String.valueOf(limit)));
    }

    /**
     * Replaces every stored category and category image at once, so readers never see half a
     * sync.
     */
    public void replaceCategories(List<Category> categories) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Both tables are cleared before inserting, so images of categories that no longer
            // exist do not survive.
            db.delete(TABLE_CATEGORIES, null, null);
            db.delete(TABLE_IMAGES, null, null);
            for (Category category : categories) {
                // The cover's path, page, width and height columns go into the category row
                // itself.
                ContentValues values = onCreateImageValues(category.getCover());
                values.put("title", category.getTitle());
                db.insert(TABLE_CATEGORIES, null, values);
                // JSON without "values" leaves a category's images null.
                if (category.getImages() != null) {
                    for (Image image : category.getImages()) {
                        ContentValues imageValues = onCreateImageValues(image);
                        imageValues.put("category", category.getTitle());
                        db.insert(TABLE_IMAGES, null, imageValues);
                    }
                }
            }
            // Without this mark, endTransaction rolls everything back, so an exception partway
            // through leaves the previous categories intact.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addRecentImage(Image image) {
        // Because of ON CONFLICT REPLACE, inserting a path that is already present deletes the old
        // row and adds a new one with a higher _id.
        helper.getWritableDatabase().insert(TABLE_RECENT, null, onCreateImageValues(image));
    }

    /**
     * The keys match column names shared by all three tables; callers add "title" or "category" to
     * the result as needed.
     */
    private ContentValues onCreateImageValues(Image image) {
        ContentValues values = new ContentValues();
        values.put("path", image.getPath());
        values.put("page", image.getPage());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        return values;
    }

    /**
     * The cursor is closed in finally even when reading throws.
     */
    private List<Image> onReadImages(Cursor cursor) {
        try {
            List<Image> images = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                images.add(onReadImage(cursor, 0));
            }
            return images;
        } finally {
            cursor.close();
        }
    }

    /**
     * The offset lets one reader serve both column layouts; for categories it reads columns 1 to
     * 4.
     */
    private Image onReadImage(Cursor cursor, int offset) {
        return new Image(cursor.getString(offset), cursor.getString(offset + 1), cursor.getInt(offset + 2), cursor.getInt(offset + 3));
    }
}
