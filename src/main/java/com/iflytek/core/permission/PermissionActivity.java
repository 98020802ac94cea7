/*
 * Runs runtime permission requests for callers that cannot ask for themselves, keeping one
 * PermissionTask per incoming intent in a queue. Results from the system prompt, or from a recheck
 * after the app settings screen, are fed into every queued task by cleanTask. A task whose
 * permissions all have a result leaves the queue, and its arrays are broadcast under
 * BROADCAST_PERMISSIONS. The activity finishes when the queue is empty. A permission that is
 * denied with no rationale left to show first gets a dialog that can open the app details
 * settings.
 */
package com.iflytek.core.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.iflytek.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /**
     * Extra key for the String[] of permissions, used in the starting intent and in the result
     * broadcast.
     */
    public static final String REQUEST_PERMISSIONS = "request_permissions";

    /**
     * Extra key for the int[] results in the broadcast, indexed like the permissions array.
     */
    public static final String REQUEST_GRANTR_ESULTS = "request_grant_results";

    /**
     * Action of the broadcast sent once for each finished task.
     */
    public static final String BROADCAST_PERMISSIONS = "com.iflytek.core.broadcast_permissions";

    private static final int REQUEST_PERMISSION_CODE = 1;

    private static final int SETTING_PERMISSION_CODE = 3;

    /**
     * Unfinished tasks in arrival order; a task leaves only in cleanTask, once it is over.
     */
    private List<PermissionTask> requestList = new ArrayList<>();

    /**
     * Every permission any task has asked for, without duplicates; all of them are rechecked after
     * a return from settings.
     */
    private List<String> requestPermissionList = new ArrayList<>();

    // set while a request is being made: an empty result then means one is still running
    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(REQUEST_PERMISSIONS);
        PermissionTask task = new PermissionTask(permissions);
        requestList.add(task);
        // False starts only the tasks that are not yet running, and here the queue holds just this
        // one.
        excuteRequestTask(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String[] permissions = intent.getStringArrayExtra(REQUEST_PERMISSIONS);
        requestList.add(new PermissionTask(permissions));
        if (requestList.size() == 1) {  // 保证每次只执行一个任务
            // With a single queued task this requests only the new one.
            excuteRequestTask(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SETTING_PERMISSION_CODE:
                for (String permission : requestPermissionList) {
                    // The settings screen returns no per-permission result, so the current grant
                    // state of each permission is fed into all tasks, and every task that is
                    // complete is broadcast and removed.
                    cleanTask(permission, ContextCompat.checkSelfPermission(this, permission));
                }

                if (requestList.size() > 0) {
                    // Leftover tasks are asked again, including ones already run, because their
                    // pending lists still hold what was not granted.
                    excuteRequestTask(true);
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // With either array empty the dialog step is skipped; finishRequest then records
                // nothing and, unless a request is in flight, asks every queued task again.
                if ((grantResults != null && grantResults.length > 0) && (permissions != null && permissions.length > 0)) {
                    int size = 0;
                    if (grantResults.length < permissions.length) {
                        size = grantResults.length;
                    } else {
                        size = permissions.length;
                    }

                    for (int i = 0; i < size; i++) {
                        // Only the first permission that is denied and has no rationale to show
                        // gets a dialog, whose text is the raw permission name followed by the
                        // denied message.
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED
                                && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            final AlertDialog alertDialog = builder.setTitle(R.string.permission_title_denied)
                                    .setMessage(permissions[i] + getString(R.string.permission_message_denied))
                                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Context applicationContext = getApplicationContext();
                                            Intent localIntent = new Intent();
                                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", applicationContext.getPackageName(), null);
                                            localIntent.setData(uri);
                                            // The outcome returns through onActivityResult with
                                            // SETTING_PERMISSION_CODE, where every permission is
                                            // rechecked.
                                            startActivityForResult(localIntent, SETTING_PERMISSION_CODE);
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancel and back both record the original results as
                                            // if no dialog had been shown.
                                            finishRequest(permissions, grantResults);
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            dialog.dismiss();
                                            finishRequest(permissions, grantResults);
                                        }
                                    }).create();
                            alertDialog.show();
                            // Returning here defers finishRequest until the dialog is answered, so
                            // the results are recorded once, not twice.
                            return;
                        }
                    }
                }
                finishRequest(permissions, grantResults);
                break;

            default:
                break;
        }
    }

    /**
     * record the results, then run the remaining tasks or finish the activity
     */
    private void finishRequest(String[] permissions, int[] grantResults) {
        // Example: two permissions with one result record only index 0, and the other permission
        // stays pending in its task.
        int size = 0;
        if (permissions.length < grantResults.length) {
            size = permissions.length;
        } else {
            size = grantResults.length;
        }

        for (int i = 0; i < size; i++) {
            cleanTask(permissions[i], grantResults[i]);
        }

        if (requestList.size() > 0) {
            // An empty result with no request in flight re-requests every task, running ones
            // included; otherwise only tasks never started are requested, so a running one is not
            // asked twice.
            excuteRequestTask(size == 0 && !requesting);
        } else {
            finish();
        }
    }

    /**
     * clean task based on current permission
     */
    private void cleanTask(String permission, int grantResult) {
        // The iterator is needed because finished tasks are removed while the queue is being
        // walked.
        Iterator<PermissionTask> iterator = requestList.iterator();
        while (iterator.hasNext()) {
            PermissionTask task = iterator.next();
            // Only tasks still waiting on this permission change; a denied permission stays in the
            // pending list and is asked again if the task runs again.
            if (task.permissionList.contains(permission)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    task.permissionList.remove(permission);
                }
                task.setPermissionResult(permission, grantResult);
            }

            // Checked for every task on each call. Example: a task for CAMERA and RECORD_AUDIO,
            // with CAMERA granted and RECORD_AUDIO denied, ends with results {GRANTED, DENIED} and
            // is broadcast.
            if (task.isTaskOver()) {
                iterator.remove();
                Intent intent = new Intent(BROADCAST_PERMISSIONS);
                intent.putExtra(REQUEST_PERMISSIONS, task.permissions);
                intent.putExtra(REQUEST_GRANTR_ESULTS, task.grantResults);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * request permissions for the pending tasks; running tasks are requested again only if isContainHeadTask
     */
    private void excuteRequestTask(boolean isContainHeadTask) {
        for (PermissionTask task : requestList) {
            // Started tasks are skipped unless re-requesting; a task with an empty pending list
            // makes no request.
            if (!isContainHeadTask && task.isRun) {
                continue;
            }
            task.requestPermission();
        }
    }

    /**
     * assembly request permissions task
     */
    class PermissionTask {
        long id;
        /**
         * Set once the task has issued a request and never cleared.
         */
        boolean isRun = false;
        int[] grantResults;
        String[] permissions;
        /**
         * Permissions still to ask for; granted ones are removed and denied ones stay.
         */
        List<String> permissionList;

        PermissionTask(String[] permissions) {
            this.permissions = permissions;
            // Registers each permission for the settings recheck before the task joins the queue.
            for (String p : permissions) {
                if (!requestPermissionList.contains(p)) {
                    requestPermissionList.add(p);
                }
            }

            grantResults = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                // 11 marks a permission without a result yet
                grantResults[i] = 11;
            }
            permissionList = new ArrayList(Arrays.asList(permissions));
            id = new Date().getTime();
        }

        void requestPermission() {
            if (permissionList.size() > 0) {
                isRun = true;
                // Marks the window of the call; finishRequest reads it when an empty result
                // arrives.
                requesting = true;
                ActivityCompat.requestPermissions(PermissionActivity.this, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE);
                requesting = false;
            }
        }

        void setPermissionResult(String dpString, int result) {
            // Only the first index whose name matches is set.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(dpString)) {
                    grantResults[i] = result;
                    break;
                }
            }
        }

        boolean isTaskOver() {
            boolean isOver = true;
            // True when no entry still holds the 11 mark; a task with no permissions counts as
            // over at once.
            for (Integer grantReslut : grantResults) {
                if (grantReslut == 11) {
                    isOver = false;
                    break;
                }
            }
            return isOver;
        }
    }
}
