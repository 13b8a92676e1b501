package com.ems.jeffcat.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ems.jeffcat.home.FollowingResultItem;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.SaveSubmitDataPojo;

import java.util.ArrayList;

/**
 * The app's SQLite store: the offline cache and the queue of submissions waiting to be sent.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jeffcat.db";
    private static final int DATABASE_VERSION = 1;

    /** The queue of checklist submissions, one row each; status "0" new, "1" sent, "2" refused. */
    private static final String TABLE_SUBMISSION = "submission_queue";
    /** Evaluator names offered as suggestions in the evaluator field. */
    private static final String TABLE_EVALUATOR = "evaluator";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSubmissionTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private void createSubmissionTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBMISSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " observation_date TEXT, status TEXT, specialist_id TEXT, specialist_name TEXT, check_id TEXT,"
                + " check_name TEXT, question_response TEXT, blob_file_name TEXT, blob_file_status TEXT, try_count TEXT,"
                + " submission_key TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVALUATOR + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    public ArrayList<CheckListQuestionResponse> getQuestionData(String checklistId, String userId) {
        return new ArrayList<>();
    }

    public ArrayList<FollowingResultItem> getEvaluatorsData() {
        ArrayList<FollowingResultItem> evaluators = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT name FROM " + TABLE_EVALUATOR + " ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                evaluators.add(new FollowingResultItem(cursor.getString(0)));
            }
        }
        return evaluators;
    }

    public void SaveSubmitData(ArrayList<SaveSubmitDataPojo> submissions, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        for (SaveSubmitDataPojo submission : submissions) {
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("observation_date", submission.getCheckListObservationDate());
            values.put("status", submission.getCheckListStatus());
            values.put("specialist_id", submission.getCheckSpecialistID());
            values.put("specialist_name", submission.getCheckSpecialistName());
            values.put("check_id", submission.getCheckID());
            values.put("check_name", submission.getCheckListName());
            values.put("question_response", submission.getCheckListQuestionResponse());
            values.put("blob_file_name", submission.getBlobFileName());
            values.put("blob_file_status", submission.getBlobFileStatus());
            values.put("try_count", submission.getTryCount());
            values.put("submission_key", submission.getSubmissionKey());
            db.insert(TABLE_SUBMISSION, null, values);
        }
    }

    /**
     * The user's queued submissions, oldest first.
     */
    public ArrayList<SaveSubmitDataPojo> getSubmitData(String userId) {
        ArrayList<SaveSubmitDataPojo> submissions = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT observation_date, status, specialist_id, specialist_name,"
                + " check_id, check_name, question_response, blob_file_name, blob_file_status, try_count, submission_key FROM "
                + TABLE_SUBMISSION + " WHERE user_id = ? ORDER BY id", new String[]{userId})) {
            while (cursor.moveToNext()) {
                SaveSubmitDataPojo submission = new SaveSubmitDataPojo();
                submission.setCheckListObservationDate(cursor.getString(0));
                submission.setCheckListStatus(cursor.getString(1));
                submission.setCheckSpecialistID(cursor.getString(2));
                submission.setCheckSpecialistName(cursor.getString(3));
                submission.setCheckID(cursor.getString(4));
                submission.setCheckListName(cursor.getString(5));
                submission.setCheckListQuestionResponse(cursor.getString(6));
                submission.setBlobFileName(cursor.getString(7));
                submission.setBlobFileStatus(cursor.getString(8));
                submission.setTryCount(cursor.getString(9));
                submission.setSubmissionKey(cursor.getString(10));
                submissions.add(submission);
            }
        }
        return submissions;
    }

    /**
     * Records the outcome of posting a queued submission: its status and its try count.
     */
    public void UpdateSubmitStatus(String submissionKey, String status, String tryCount) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("try_count", tryCount);
        getWritableDatabase().update(TABLE_SUBMISSION, values, "submission_key = ?", new String[]{submissionKey});
    }

    /**
     * Drops the submissions that were sent; the others stay queued.
     */
    public void DeleteOlderRecord() {
        getWritableDatabase().delete(TABLE_SUBMISSION, "status = ?", new String[]{"1"});
    }
}
