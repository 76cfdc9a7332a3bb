/*
 * Stores the app's local feed state in one SQLite file: bookmarked articles with their JSON, read
 * story ids, poll votes and subscribed topic ARNs. The bookmark and read-story methods each open
 * their own writable handle and close it again. The topic and poll methods instead use the shared
 * database field, which only beginTransaction sets, so callers must bracket them with
 * beginTransaction and commitTransaction. Each data method first checks that the database file
 * exists, and it swallows or prints any exception, giving false or an empty list on failure.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvotor.whitelabel.models.Article;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.polls.PollAnswer;
import com.ralvotor.whitelabel.subscription.TopicSubscription;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class FeedDatabase extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance. addBookmark, markStoryRead, removeBookmark and getBookmarks
     * read and write through this field rather than this, so getInstance must have run before they
     * are called.
     */
    private static FeedDatabase instance;
    /**
     * Set by beginTransaction and closed by commitTransaction; the topic and poll methods read and
     * write only through it.
     */
    private SQLiteDatabase database = null;
    private Context context;
    public FeedDatabase( Context context) {

        // Version 5: opening a file stored with a lower version makes SQLiteOpenHelper run
        // onUpgrade instead of onCreate.
        super(context, "FeedWLAndroid.db", null, 5);
        this.context = context;
        try {
            // Opening at once runs onCreate or onUpgrade now, so the file exists before any
            // method's getDatabasePath check; a failure is ignored and the constructor never
            // throws.
            this.getWritableDatabase().close();
        }catch (Exception ex){

        }
    }

    /**
     * Synchronized so two threads cannot both build the helper; only the first context passed is
     * kept, and later contexts are ignored.
     */
    public static synchronized FeedDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new FeedDatabase(context);
        }
        return instance;
    }

    public  FeedDatabase beginTransaction () throws SQLException{
        // Must precede any saveTopicArn, deleteTopicArn, getTopicArns, saveVotedPoll or
        // getPollVotes call, and must be matched by commitTransaction.
        database  = getWritableDatabase();
        database.beginTransaction();
        return this;
    }

    public Boolean isBookmarked(String PostID) {

        try {
            // Any matching row counts, so an article bookmarked twice still gives true.
            String selectQuery = "SELECT  * FROM Bookmarked where post_id=?";
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {
                SQLiteDatabase db = this.getWritableDatabase();

                // The id is bound as a parameter, so quotes in it cannot change the query.
                Cursor cursor = db.rawQuery(selectQuery, new String[]{PostID});
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                db.close();
            }
        }catch(Exception ex){

        }
        // Reached when no row matches, when the file is missing, or when the query throws.
        return false;
    }

    public void addBookmark(Article article) {

        try {
            File databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {

                SQLiteDatabase db = instance.getWritableDatabase();
                System.out.println("insert");
                ContentValues values = new ContentValues();

                values.put("post_id", article.id);
                values.put("newsObject", article.newsObject);
                System.out.println("insert record");
                // No existing post_id is checked, so bookmarking the same article twice stores two
                // rows; removeBookmark deletes both because its WHERE matches every copy.
                db.insert("Bookmarked", null, values);
                System.out.println("insert__");
                db.close();
            }
        }catch (Exception ex){

        }

        try {
            // Outside the first try, so the bookmark is tracked even when the insert failed or the
            // file was missing.
            AnalyticsTracker.getInstance(context).trackBookmark(article);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveTopicArn(String categoryName,String topicArn){
        try{
            File databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if(databasFile.exists()) {

                ContentValues values = new ContentValues();

                values.put("categoryName",categoryName);
                values.put("topicArn",topicArn);
                // Goes through the shared handle; without a prior beginTransaction it is null, the
                // exception is printed and nothing is saved.
                database.insert("SubscribedTopicArn", null, values);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void commitTransaction(){
        // Success is marked before ending so the writes commit instead of rolling back. The handle
        // is then closed, so further shared-handle calls need a new beginTransaction.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    public void markStoryRead(Article article) {
        try {
            File databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {

                SQLiteDatabase db = instance.getWritableDatabase();
                System.out.println("insert");
                ContentValues values = new ContentValues();

                values.put("post_id", article.id);
                System.out.println("insert record");
                // Only the id is stored, and repeated calls for one article add one row each.
                db.insert("ReadStories", null, values);
                System.out.println("insert__");
                db.close();
            }
        }catch (Exception ex){

        }
    }

    public void removeBookmark(String story_id) {
        try {
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {

                SQLiteDatabase db = instance.getWritableDatabase();
                // Deletes every row with that id.
                db.execSQL("DELETE FROM Bookmarked where post_id=?", new Object[]{story_id});
                db.close();
            }
        }catch (Exception ex){

        }

    }


    public void deleteTopicArn(String tableName,String topicArn){
        try{
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {
                // The table name is joined into the SQL as given and must have a topicArn column,
                // such as SubscribedTopicArn.
                String query = "DELETE FROM "+tableName+" WHERE topicArn=?";
                database.execSQL(query, new Object[]{topicArn});
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ArrayList<TopicSubscription> getTopicArns(String tableName ){
        ArrayList<TopicSubscription> list = new ArrayList<>();
        try{
            String query = "SELECT * FROM "+tableName;
            File databaseFile = context.getDatabasePath("FeedWLAndroid.db");
            if(databaseFile.exists()) {
                // Uses the shared handle, so this must run inside beginTransaction and
                // commitTransaction.
                Cursor cursor = database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        TopicSubscription subscription = new TopicSubscription();
                        // Columns are looked up by name, so the table must have categoryName and
                        // topicArn columns, as SubscribedTopicArn does.
                        subscription.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                        subscription.setTopicArn(cursor.getString(cursor.getColumnIndex("topicArn")));
                        list.add(subscription);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Empty when the table has no rows, the file is missing, or the shared handle was not
        // open.
        return list;
    }

    public void clearBookmarks() {
        try {
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {
                SQLiteDatabase db = this.getWritableDatabase();
                // Removes the rows and keeps the table, so later bookmarks are stored.
                db.execSQL("DELETE FROM Bookmarked");
                db.close();
            }
        }catch (Exception ex){

        }
    }

    public void saveVotedPoll(String pollId ,String optionId){
        try {
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if(databasFile.exists()){

                ContentValues values = new ContentValues();

                values.put("pollId",pollId);
                values.put("optionsId",optionId);

                // Each vote is a new row with its own autoincrement id, so voting twice on one
                // poll stores two rows.
                database.insert("VotedPolls",null,values);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public ArrayList<Article> getBookmarks() {

        ArrayList<Article> articles = new ArrayList<Article>();
        try {
            File  databasFile = context.getDatabasePath("FeedWLAndroid.db");
            if (databasFile.exists()) {
                String selectQuery = "SELECT  * FROM Bookmarked";
                SQLiteDatabase db = instance.getWritableDatabase();

                Cursor cursor = db.rawQuery(selectQuery, null);

                // looping through all rows and adding to list
                if (cursor.moveToFirst()) {
                    do {

                        // Column 1 is newsObject in the Bookmarked schema (post_id is 0). A row
                        // whose JSON fails to parse throws into the catch, ending the loop and
                        // returning the articles read so far.
                        articles.add(new Article(context, new JSONObject(cursor.getString(1))));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return articles;
    }

    public ArrayList<PollAnswer> getPollVotes( String tableName ){
        ArrayList<PollAnswer> list = new ArrayList<>();
        try{
            // Only the two named columns are selected, so the table must have pollId and
            // optionsId, as VotedPolls does.
            String query = "SELECT pollId, optionsId FROM "+tableName;
            File databaseFile = context.getDatabasePath("FeedWLAndroid.db");
            if(databaseFile.exists()) {
                Cursor cursor = database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        PollAnswer answer = new PollAnswer();
                        answer.setPollId(cursor.getString(cursor.getColumnIndex("pollId")));
                        answer.setOptionId(cursor.getString(cursor.getColumnIndex("optionsId")));
                        list.add(answer);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            System.out.println("CREATE TABLE IF NOT EXISTS Bookmarked(post_id TEXT,newsObject TEXT)");
            // IF NOT EXISTS lets onUpgrade call this method to recreate only the tables that are
            // missing, leaving existing ones and their rows alone.
            db.execSQL("CREATE TABLE IF NOT EXISTS Bookmarked(post_id TEXT,newsObject TEXT)");
            System.out.println("table Created");
            System.out.println("CREATE TABLE IF NOT EXISTS BookmarkedCategories(id TEXT,name TEXT, icon TEXT,tyoe TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS BookmarkedCategories(id TEXT,name TEXT, icon TEXT,tyoe TEXT)");
            System.out.println("CREATE TABLE IF NOT EXISTS ReadStories(post_id TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS ReadStories(post_id TEXT)");
            System.out.println("CREATE TABLE IF NOT EXISTS UserReadTag(id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, count INTEGER, date TEXT, guid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS UserReadTag(id INTEGER PRIMARY KEY AUTOINCREMENT, tag TEXT, count INTEGER, date TEXT, guid TEXT)");
            System.out.println("CREATE TABLE IF NOT EXISTS VotedPolls(id INTEGER PRIMARY KEY AUTOINCREMENT, pollId TEXT, optionsId TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS VotedPolls(id INTEGER PRIMARY KEY AUTOINCREMENT, pollId TEXT, optionsId TEXT)");
            System.out.println("CREATE TABLE IF NOT EXISTS SubscribedTopicArn(id INTEGER PRIMARY KEY AUTOINCREMENT, categoryName TEXT, topicArn TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS SubscribedTopicArn(id INTEGER PRIMARY KEY AUTOINCREMENT, categoryName TEXT, topicArn TEXT)");

        }catch (Exception ex){

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            System.out.println("droptable");
            // Only Bookmarked is dropped, so an upgrade loses saved bookmarks while ReadStories,
            // VotedPolls and the other tables keep their rows.
            db.execSQL("DROP TABLE IF EXISTS" + " Bookmarked");
            // Recreates Bookmarked; the other CREATE statements do nothing for tables that still
            // exist.
            onCreate(db);

        }catch (Exception ex){

        }
    }
}
