/*
 * Holds two groups of tables in one SQLite file. The first is a per-user cache of specialties,
 * checklists and checklist questions. The second is a queue of checklist submissions plus
 * evaluator name suggestions. Each cache save deletes the rows of its scope and reinserts the list
 * in one transaction, and each read returns rows by rowid, so a read gives back the last saved
 * list in its order. Submissions are appended by SaveSubmitData, marked through UpdateSubmitStatus
 * after each post, and the rows marked "1" are removed by DeleteOlderRecord.
 */
package com.ems.jeffcat.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ems.jeffcat.home.FollowingResultItem;
import com.ems.jeffcat.model.CheckListQuestionChoiceResponse;
import com.ems.jeffcat.model.CheckListQuestionResponse;
import com.ems.jeffcat.model.SaveSubmitDataPojo;
import com.ems.jeffcat.model.SpecialityNameResponse;
import com.ems.jeffcat.model.response.GetSpecialityByIdData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's SQLite store: the offline cache and the queue of submissions waiting to be sent.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "jeffcat.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database file.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The three cache tables have no key column. Rows are found by user_id plus the parent id, and
     * their rowid keeps the order in which they were saved.
     */
    private static final String TABLE_SPECIALITY = "speciality";
    private static final String TABLE_CHECKLIST = "checklist";
    private static final String TABLE_QUESTION = "question";
    /** The queue of checklist submissions, one row each; status "0" new, "1" sent, "2" refused. */
    private static final String TABLE_SUBMISSION = "submission_queue";
    /** Evaluator names offered as suggestions in the evaluator field. */
    private static final String TABLE_EVALUATOR = "evaluator";

    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, and builds both groups of tables
        // there.
        createCacheTables(db);
        createSubmissionTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every CREATE uses IF NOT EXISTS, so this only adds tables that are missing. Existing
        // tables keep their columns and rows.
        onCreate(db);
    }

    // ---- Offline cache of the home screen: specialties, checklists, submitted counts, questions ----

    private void createCacheTables(SQLiteDatabase db) {
        // has_form is stored as 0 or 1, rotation_id as an integer, and the other specialty fields
        // as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SPECIALITY + " (user_id TEXT, id TEXT, name TEXT, rotation_id INTEGER,"
                + " title TEXT, description TEXT, organization_id TEXT, site TEXT, name_site TEXT, has_form INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CHECKLIST + " (user_id TEXT, specialty_id TEXT, id TEXT, name TEXT,"
                + " status_id TEXT, assessment_types_id TEXT, total_required TEXT, description TEXT, order_id INTEGER,"
                + " actually_submitted TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_QUESTION + " (user_id TEXT, checklist_id TEXT, id TEXT,"
                + " assessment_id TEXT, choice_type TEXT, name TEXT, choices TEXT)");
    }

    /**
     * Replaces the learner's cached specialties with the given list, kept in its order.
     */
    public void SaveGetSpecialityByIdData(ArrayList<GetSpecialityByIdData> list, String userId) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the delete and the inserts all-or-nothing. If anything in the
        // block throws, endTransaction runs without setTransactionSuccessful and rolls back, so
        // the old cache stays.
        db.beginTransaction();
        try {
            // Deleting first drops any specialty absent from the new list. An empty list leaves
            // the user with no cached specialties.
            db.delete(TABLE_SPECIALITY, "user_id = ?", new String[]{userId});
            for (GetSpecialityByIdData data : list) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("id", data.getId());
                values.put("name", data.getName());
                values.put("rotation_id", data.getRotationId());
                values.put("title", data.getTitle());
                values.put("description", data.getDescription());
                values.put("organization_id", data.getOrganizationId());
                values.put("site", data.getSite());
                values.put("name_site", data.getNameSite());
                // The boolean is stored as 1 for true and 0 for false, and getSpecialityPopUpData
                // hands the stored int back to setHasForm.
                values.put("has_form", data.getHasForm() ? 1 : 0);
                db.insert(TABLE_SPECIALITY, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns an empty list when nothing is cached for the user. ORDER BY rowid gives the order
     * the last save inserted.
     */
    public ArrayList<GetSpecialityByIdData> getSpecialityPopUpData(String userId) {
        ArrayList<GetSpecialityByIdData> list = new ArrayList<>();
        // The try-with-resources closes the cursor even if a setter throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, rotation_id, title, description, organization_id,"
                + " site, name_site, has_form FROM " + TABLE_SPECIALITY + " WHERE user_id = ? ORDER BY rowid", new String[]{userId})) {
            while (cursor.moveToNext()) {
                GetSpecialityByIdData data = new GetSpecialityByIdData();
                data.setId(cursor.getString(0));
                data.setName(cursor.getString(1));
                data.setRotationId(cursor.getInt(2));
                data.setTitle(cursor.getString(3));
                data.setDescription(cursor.getString(4));
                data.setOrganizationId(cursor.getString(5));
                data.setSite(cursor.getString(6));
                data.setNameSite(cursor.getString(7));
                data.setHasForm(cursor.getInt(8));
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Replaces the learner's cached checklists of one specialty with the given list.
     */
    public void saveCheckListData(ArrayList<SpecialityNameResponse> list, String userId, String specialtyId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only this specialty's rows are replaced. The user's checklists of other specialties
            // stay.
            db.delete(TABLE_CHECKLIST, "user_id = ? AND specialty_id = ?", new String[]{userId, specialtyId});
            for (SpecialityNameResponse data : list) {
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("specialty_id", specialtyId);
                values.put("id", data.getId());
                values.put("name", data.getName());
                values.put("status_id", data.getStatusId());
                values.put("assessment_types_id", data.getAssessmentTypesId());
                values.put("total_required", data.getTotalRequired());
                values.put("description", data.getDescription());
                values.put("order_id", data.getOrderId());
                values.put("actually_submitted", data.getActuallySubmitted());
                db.insert(TABLE_CHECKLIST, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The specialty id comes before the user id here, the reverse of the order saveCheckListData
     * takes.
     */
    public ArrayList<SpecialityNameResponse> getCheckListData(String specialtyId, String userId) {
        ArrayList<SpecialityNameResponse> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, name, status_id, assessment_types_id, total_required,"
                + " description, order_id, actually_submitted FROM " + TABLE_CHECKLIST
                + " WHERE user_id = ? AND specialty_id = ? ORDER BY rowid", new String[]{userId, specialtyId})) {
            while (cursor.moveToNext()) {
                SpecialityNameResponse data = new SpecialityNameResponse();
                // specialty_id is not selected because every returned row matched the argument, so
                // the argument is copied in.
                data.setSpecialtyId(specialtyId);
                data.setId(cursor.getString(0));
                data.setName(cursor.getString(1));
                data.setStatusId(cursor.getString(2));
                data.setAssessmentTypesId(cursor.getString(3));
                data.setTotalRequired(cursor.getString(4));
                data.setDescription(cursor.getString(5));
                data.setOrderId(cursor.getInt(6));
                data.setActuallySubmitted(cursor.getString(7));
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Keeps the submitted count the server gave for one cached checklist.
     */
    public void saveActuallySubmittedData(String count, String userId, String specialtyId, String checklistId) {
        ContentValues values = new ContentValues();
        values.put("actually_submitted", count);
        // Changes nothing when the checklist is not cached, because the count is never inserted as
        // a new row.
        getWritableDatabase().update(TABLE_CHECKLIST, values, "user_id = ? AND specialty_id = ? AND id = ?",
                new String[]{userId, specialtyId, checklistId});
    }

    /**
     * Replaces the learner's cached questions of one checklist; each question keeps its choices as a JSON array.
     */
    public void SaveQuestionData(ArrayList<CheckListQuestionResponse> list, String checklistId, String userId) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A JSONException while building choices leaves setTransactionSuccessful unreached, so
            // this delete is rolled back with the rest.
            db.delete(TABLE_QUESTION, "user_id = ? AND checklist_id = ?", new String[]{userId, checklistId});
            for (CheckListQuestionResponse question : list) {
                // Each question's choices are flattened into one JSON text of objects with
                // questionId, score, sequence, id and name. getQuestionData rebuilds them.
                JSONArray choices = new JSONArray();
                for (CheckListQuestionChoiceResponse choice : question.getChoicedata()) {
                    choices.put(new JSONObject().put("questionId", choice.getQuestionId()).put("score", choice.getScore())
                            .put("sequence", choice.getSequence()).put("id", choice.getId()).put("name", choice.getName()));
                }
                ContentValues values = new ContentValues();
                values.put("user_id", userId);
                values.put("checklist_id", checklistId);
                values.put("id", question.getId());
                values.put("assessment_id", question.getAssessmentId());
                values.put("choice_type", question.getChoiceType());
                values.put("name", question.getName());
                values.put("choices", choices.toString());
                db.insert(TABLE_QUESTION, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tells whether any question is cached for this checklist. LIMIT 1 stops at the first match,
     * and moveToFirst is false on an empty result.
     */
    public boolean checkQuestionExist(String checklistId, String userId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE_QUESTION
                + " WHERE user_id = ? AND checklist_id = ? LIMIT 1", new String[]{userId, checklistId})) {
            return cursor.moveToFirst();
        }
    }

    public ArrayList<CheckListQuestionResponse> getQuestionData(String checklistId, String userId) {
        ArrayList<CheckListQuestionResponse> list = new ArrayList<>();
        // Rows come back in saved order, and the checklist id is copied from the argument because
        // every row matched it.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, assessment_id, choice_type, name, choices FROM "
                + TABLE_QUESTION + " WHERE user_id = ? AND checklist_id = ? ORDER BY rowid", new String[]{userId, checklistId})) {
            while (cursor.moveToNext()) {
                CheckListQuestionResponse question = new CheckListQuestionResponse();
                question.setChecklistId(checklistId);
                question.setId(cursor.getString(0));
                question.setAssessmentId(cursor.getString(1));
                question.setChoiceType(cursor.getString(2));
                question.setName(cursor.getString(3));
                ArrayList<CheckListQuestionChoiceResponse> choicedata = new ArrayList<>();
                JSONArray choices = new JSONArray(cursor.getString(4));
                for (int i = 0; i < choices.length(); i++) {
                    JSONObject json = choices.getJSONObject(i);
                    CheckListQuestionChoiceResponse choice = new CheckListQuestionChoiceResponse();
                    // optString returns "" for a missing key, so a choice lacking a field gets
                    // empty strings instead of failing.
                    choice.setQuestionId(json.optString("questionId"));
                    choice.setScore(json.optString("score"));
                    choice.setSequence(json.optString("sequence"));
                    choice.setId(json.optString("id"));
                    choice.setName(json.optString("name"));
                    choicedata.add(choice);
                }
                question.setChoicedata(choicedata);
                list.add(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // ---- Submission queue and evaluator names ----

    private void createSubmissionTables(SQLiteDatabase db) {
        // id AUTOINCREMENT gives the queue order, and submission_key is the column
        // UpdateSubmitStatus matches on. All other fields, the try count included, are text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUBMISSION + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,"
                + " observation_date TEXT, status TEXT, specialist_id TEXT, specialist_name TEXT, check_id TEXT,"
                + " check_name TEXT, question_response TEXT, blob_file_name TEXT, blob_file_status TEXT, try_count TEXT,"
                + " submission_key TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVALUATOR + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    public ArrayList<FollowingResultItem> getEvaluatorsData() {
        ArrayList<FollowingResultItem> evaluators = new ArrayList<>();
        // DISTINCT with ORDER BY name lists each name once, alphabetically.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT name FROM " + TABLE_EVALUATOR + " ORDER BY name", null)) {
            while (cursor.moveToNext()) {
                evaluators.add(new FollowingResultItem(cursor.getString(0)));
            }
        }
        return evaluators;
    }

    /**
     * Keeps an evaluator name for the suggestions, once; an empty name is not kept.
     */
    public void saveEvaluator(String name) {
        // A null name throws here. An empty one returns without touching the database.
        if (name.isEmpty()) return;
        // The INSERT with WHERE NOT EXISTS skips a name already stored, so saving the same name
        // twice leaves one row. The comparison is exact, so the same name in different letter case
        // is kept as a new row.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_EVALUATOR + " (name) SELECT ? WHERE NOT EXISTS (SELECT 1 FROM "
                + TABLE_EVALUATOR + " WHERE name = ?)", new Object[]{name, name});
    }

    /**
     * Each submission is appended as a new row, outside any transaction and without a lookup of
     * its submission_key, so saving the same submission twice queues it twice. Status and try
     * count are stored as given.
     */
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
        // ORDER BY id follows the autoincrement, so the oldest insert comes first. The row id
        // itself is not read back.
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
        // Every row carrying this submission_key is updated, and a key not found changes nothing.
        getWritableDatabase().update(TABLE_SUBMISSION, values, "submission_key = ?", new String[]{submissionKey});
    }

    /**
     * Drops the submissions that were sent; the others stay queued.
     */
    public void DeleteOlderRecord() {
        // Status is compared as the text "1", which is what BackGroundService writes through
        // UpdateSubmitStatus when the server takes a post.
        getWritableDatabase().delete(TABLE_SUBMISSION, "status = ?", new String[]{"1"});
    }
}
