/*
 * Runs the runtime-permission flow from an Activity for three groups: camera with storage,
 * location with storage, and storage alone. Each method first checks every permission in its group
 * and returns false, doing nothing, when all are granted. Otherwise it starts one of three paths
 * and returns true at once, before the user answers: a rationale dialog, a dialog that opens the
 * app's system settings page, or a direct system request. The path depends on Android's rationale
 * flag and on an "asked before" flag kept in the "permissionStatus" preferences. That flag is set
 * after every prompt, so the first call requests directly and later calls with no rationale due
 * lead to settings. Answers reach the caller's onRequestPermissionsResult with code 100, or its
 * onActivityResult with code 101.
 */
package com.ems.jeffcat.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

public class RTPermissionHelper {
    /**
     * Request code the Activity sees in onRequestPermissionsResult for every request made here,
     * whichever group was asked for.
     */
    public static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Index order matters, because the methods below read entries by position; for example, index
     * 2 (ACCESS_FINE_LOCATION) keys this group's asked-before flag.
     */
    public static String[] permissionsLocationRequired = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Index 0 (CAMERA) keys this group's asked-before flag.
     */
    public static String permissionsCameraRequired[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Index 0 (READ_EXTERNAL_STORAGE) is the only entry checked for a rationale and also keys this
     * group's asked-before flag.
     */
    public static String permissionsStorageRequired[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /* this is for all permission store */
    private SharedPreferences permissionStatus;
    /**
     * Request code for the settings screen, delivered to the Activity's onActivityResult; this
     * helper never reads that result itself.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Returns true when the camera or either storage permission is missing, after starting a
     * dialog or request, and false only when all three are granted. The final outcome reaches the
     * caller through the Activity callbacks, not through this return value.
     */
    public boolean getPermissionAllowedForCamera(final Activity activity) {
        // Per-app file of "asked before" flags, each keyed by one permission of its group.
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // A single missing permission is enough to enter the prompt path, and every request then
        // asks for all three permissions.
        if (activity.checkCallingOrSelfPermission(permissionsCameraRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsCameraRequired[1]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsCameraRequired[2]) != PackageManager.PERMISSION_GRANTED) {
            // A rationale due for the camera or for storage picks the first of the three branches.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsCameraRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsCameraRequired[1])) {
                // This dialog appears when the system reports a rationale is due, meaning the user
                // has denied before without choosing not to be asked again. Its Grant button
                // repeats the system request.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Camera Permission");
                builder.setMessage("This app needs camera and storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(activity, permissionsCameraRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsCameraRequired[0], false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Camera Permissions");
                builder.setMessage("This app needs camera and storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Opens this app's details page in system settings, found through a
                        // package: URI built from the Activity's own package name.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        // Started for a result with code 101. The permission state has to be
                        // checked again after the user returns, for example by calling this method
                        // again.
                        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(activity, "Go to permissions to grant Camera permission", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // First-time path: no custom dialog is shown, and the system dialog appears and
                // answers with code 100.
                ActivityCompat.requestPermissions(activity, permissionsCameraRequired, PERMISSION_CALLBACK_CONSTANT);
            }
            // Written on every prompt path, even when the user later presses Cancel, so any later
            // call with no rationale due goes to settings. apply() writes to disk asynchronously,
            // but the in-memory value is visible to the next getBoolean at once.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsCameraRequired[0], true);
            editor.apply();
            // True means a prompt was started, not that the permission was granted.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same flow for external storage plus fine and coarse location; returns true when any of the
     * four is missing.
     */
    public boolean getPermissionAllowedForLocation(final Activity activity) {
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (activity.checkCallingOrSelfPermission(permissionsLocationRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsLocationRequired[1]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsLocationRequired[2]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsLocationRequired[3]) != PackageManager.PERMISSION_GRANTED) {
            // The rationale is checked only for READ_EXTERNAL_STORAGE and ACCESS_FINE_LOCATION, so
            // coarse location and write storage never change which branch runs.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsLocationRequired[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsLocationRequired[2])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs location and storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(activity, permissionsLocationRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsLocationRequired[2], false)) {
                // Asked before and no rationale is shown: send the user to the app settings
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs location and storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Same settings route as the camera method, but with a location-specific
                        // toast.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(activity, "Go to Permissions to Grant  Location", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(activity, permissionsLocationRequired, PERMISSION_CALLBACK_CONSTANT);
            }

            // Keyed on ACCESS_FINE_LOCATION, so asking for storage alone does not mark location as
            // asked.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsLocationRequired[2], true);
            editor.apply();
            return true;
        } else {
            //You already have the permission, just go ahead.
            return false;
        }
    }

    /**
     * Storage-only variant covering two permissions; returns true when either is missing.
     */
    public boolean getPermissionAllowedForStorage(final Activity activity) {
        permissionStatus = activity.getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (activity.checkCallingOrSelfPermission(permissionsStorageRequired[0]) != PackageManager.PERMISSION_GRANTED ||
                activity.checkCallingOrSelfPermission(permissionsStorageRequired[1]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionsStorageRequired[0])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(activity, permissionsStorageRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(permissionsStorageRequired[0], false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Need Storage Permissions");
                builder.setMessage("This app needs storage permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                        Toast.makeText(activity, "Go to permissions to grant Storage permission", Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // First call for this group: a direct system request, answered with code 100.
                ActivityCompat.requestPermissions(activity, permissionsStorageRequired, PERMISSION_CALLBACK_CONSTANT);
            }
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(permissionsStorageRequired[0], true);
            editor.apply();
            return true;
        } else {
            return false;
        }
    }
}
