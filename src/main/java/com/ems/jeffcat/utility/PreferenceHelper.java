/*
 * Wraps Android SharedPreferences in static helpers that each read or write one value in one of
 * two private preference files. Most typed values go to "jettCat"; strings written by the login
 * pair go to "jettCatLogin". The public static fields are key names for the key argument. A value
 * must be read with the same key and the matching typed getter, because reading a key with a
 * getter of another type throws ClassCastException. Each write opens the file, changes one entry
 * and commits synchronously, so the value is on disk before the method returns.
 */
package com.ems.jeffcat.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    /**
     * These fields are not final, so reassigning one changes the key that every later read and
     * write uses.
     */
    public static String Login_Email = "Login_Email";
    public static String Login_Password = "Login_Password";
    public static String Login_remember = "Login_remember";
    public static String Pref_FCMID = "fcm_id";
    public static String Login_userId = "Login_userId";
    public static String Login_Organizationa_Id = "Login_Organizationa_Id";
    public static String Login_PreceptorId = "Login_PreceptorId";
    public static String Preceptor_Name = "preceptor_name";
    public static String Preceptor_Organization_Id = "Preceptor_Organization_Id";
    public static String Preceptor_Email = "preceptor_email";
    public static String Login_token = "Login_token";
    public static String Login_Time = "Login_Time";
    public static String NoOfChecklistRequired = "NoOfChecklistRequired";
    public static String LoginStatus = "LoginStatus";
    public static String PresenterEvaluatorName = "PresenterEvaluatorName";
    public static String PresenterSubmit = "PresenterSubmit";

    public static String MultiChoice_Data = "MultiChoice_Data";

    public static String User_Name = "User_Name";
    public static String User_ProgramId = "User_ProgramId";
    public static String User_RoleId = "User_RoleId";
    public static String User_statusId = "User_statusId";
    public static String User_blockId = "User_blockId";
    public static String User_phaseId = "User_phaseId";
    public static String User_advisorId = "User_advisorId";
    public static String User_createdBy = "User_createdBy";
    public static String User_Email = "User_Email";
    public static String User_Img = "User_Img";
    public static String Is_Preceptor = "is_preceptor";
    public static String Speciality_name = "Speciality_name";
    public static String Speciality_id = "Speciality_id";
    public static String rotationId = "rotationId";
    public static String User_classId = "User_classId";
    public static String ProfileId = "ProfileId";
    public static String ProfileUserId = "ProfileUserId";
    public static String ProfileSpecialtyId = "ProfileSpecialtyId";
    public static String ProfileSpecialtyName = "ProfileSpecialtyName";

    public static void savePreferences(String key, String value, Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        // MODE_PRIVATE keeps the file to this app. "jettCat" is the file every getter reads except
        // CallSavedPreferencesLogin.
        pref = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        // commit() blocks the calling thread until the disk write finishes, and its boolean
        // success result is dropped here.
        editor.commit();
    }

    public static void savePreferencesInt(String key, int value, Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void savePreferenceBoolean(String key, boolean value, Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Writes to the separate "jettCatLogin" file. ClearPreferences does not touch that file, so
     * values saved here survive a clear.
     */
    public static void savePreferencesLogin(String key, String value, Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("jettCatLogin", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void savePreferencesLong(String key, long value, Context context) {
        SharedPreferences pref;
        SharedPreferences.Editor editor;
        pref = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static String CallSavedPreferences(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        // A missing key comes back as the string "0", not null, so callers cannot tell an absent
        // value from a stored "0".
        return prefs.getString(key, "0");
    }


    public static int CallSavedPreferencesInt(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        // A missing key yields 0, the same as a stored zero.
        return prefs.getInt(key, 0);
    }

    public static String CallSavedPreferencesLogin(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jettCatLogin", Context.MODE_PRIVATE);
        // Reads only "jettCatLogin", so a key written with savePreferences is not found here and
        // yields "0".
        return prefs.getString(key, "0");
    }

    public static long CallSavedPreferencesLong(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        // A missing key yields 0L.
        return prefs.getLong(key, 0);
    }

    public static boolean CallSavedPreferenceBoolean(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        // A missing key yields false, so an unset flag reads the same as one stored as false.
        return prefs.getBoolean(key, false);
    }

    public static void ClearPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("jettCat", Context.MODE_PRIVATE);
        // Removes every entry of "jettCat" in one synchronous commit, while the login file keeps
        // its values.
        preferences.edit().clear().commit();
    }
}
