/*
 * Lets this app save favourite items into the companion app named by PACKAGE_NAME and manages the
 * account that owns those items. saveData is the entry point: it stores the item in fields, then
 * either writes it straight away when the companion is installed, or asks the user, gets an
 * account (stored or auto-registered), downloads and installs the companion, and writes
 * afterwards. Writes and lookups open the companion's SQLite file and SharedPreferences through a
 * package context, and run the database work on AsyncTasks. Results reach the caller's
 * OnCompletedListener through onSaveSuccess and onSaveFailed, which also show a toast.
 */
package com.nortarex.plug.report;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.hma.browser.WebActivity;
import com.nortarex.plug.common.User;
import com.nortarex.plug.common.http.RequestParams;
import com.nortarex.plug.common.util.AppData;
import com.nortarex.plug.menstrual.util.DateUtil;
import com.nortarex.plug.common.util.DownloadUtil;
import com.nortarex.plug.common.util.SerializableUtil;
import com.nortarex.plug.common.view.CommonDialog;
import com.nortarex.plug.common.util.NetWork;
import com.syratec.www.hma.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthCenterManager {

    public static final String TAG = "HealthCenterManager";

    /**
     * Package of the companion app. It is used for the install check, the package context that
     * locates its database and preferences, and the match on the install broadcast.
     */
    public static final String PACKAGE_NAME = "com.nortarex.healthcenter";

    /**
     * Request ids passed to NetWork.post; each response handler only acts on a Message whose what
     * equals its own id.
     */
    public static final int AUTO_REGISTER_ID = 101;
    public static final int UNREGISTER_ID = 102;

    /**
     * Column names of the collect table, shared by the insert in saveToDB and the lookup in
     * isDataAlreadySaved.
     */
    public static final String COL_USER_ID = "user_id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESC = "description";
    public static final String COL_CLASS_NAME = "className";
    public static final String COL_DATA = "data";
    public static final String COL_TIME = "time";

    public static final String TABLE_NAME = "collect";
    /**
     * The table is created only from saveToDB, just before each insert. A lookup on a database
     * where nothing was saved yet fails inside its try block and reports false.
     */
    public static final String SQL_CREATE_TABLE = "create table if not exists collect"
            + "(id Integer primary key autoincrement,user_id text, title text,"
            + "description text,className text,data text,time text)";

    public static final String DB_NAME = "HealthCenter.db";
    public static final String USER_PREF_NAME = "user";
    /**
     * Besides naming a preference key, KEY_USER_ID, KEY_USER_ACCOUNT and KEY_USER_PSW are also the
     * JSON field names read from the auto-register response.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_ACCOUNT = "account";
    public static final String KEY_USER_PSW = "password";
    /**
     * One name serves as both the download target in the public Downloads directory and the file
     * handed to the package installer, so the two must stay the same.
     */
    public static final String APP_FILE_NAME = "健康中心.apk";

    public static final String AUTO_REGISTER_DATA = "{'type':'auto_register'}";
    /**
     * String.format fills %1$s with the account and %2$s with the password in unregisterUser.
     */
    public static final String UNREGISTER_DATA = "{'type':'unregister','account':'%1$s','password':'%2$s'}";

    // 用于查询已收藏数据的条件
    public static final String QUERY_SELECTION = "user_id=? AND title=? AND className=? AND description=?";

    public interface OnCompletedListener {
        void onSuccess(Object obj);
        void onFailed(String msg);
    }

    /**
     * saveData fills these fields before any save path starts. saveToDBAsync reads mTitle,
     * mDescription, mClassName and mData when its background task runs, so a later saveData call
     * replaces what an earlier, unfinished save writes.
     */
    protected Context mContext;
    protected String mTitle;
    protected String mDescription;
    protected String mClassName;
    protected String mData;
    // 返回信息的监听
    protected OnCompletedListener mListener;

    public HealthCenterManager(Context context) {
        mContext = context;
    }

    // 判断是否安装我们的软件
    public boolean isInstalled() {
        final PackageManager packageManager = mContext
                .getPackageManager();
        boolean isInstalled = false;
        try {
            packageManager.getPackageInfo(PACKAGE_NAME,
                    PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    // 下载并安装健康中心
    public void downloadAndInstall(final OnCompletedListener listener) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            listener.onFailed(mContext.getString(R.string.toast_media_not_mouted));
            return;
        }
        final String directory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath();
        DownloadUtil downloadUtil = new DownloadUtil(mContext,
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onProgressUpdated(int progress) {
                    }

                    @Override
                    public void onFailed(String msg) {
                        final String failedMsg = mContext
                                .getString(R.string.toast_download_hc_failed);
                        Log.e(TAG, failedMsg + msg);
                        listener.onFailed(failedMsg);
                    }

                    @Override
                    public void onSuccess() {

                        // 安装成功后回调
                        BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // The broadcast data is a "package:" Uri, so the scheme-specific
                                // part is the bare package name compared below.
                                String appName = intent.getData()
                                        .getSchemeSpecificPart();
                                if (PACKAGE_NAME.equals(appName)) {
                                    // 用完后去掉广播监听
                                    context.unregisterReceiver(this);
                                    listener.onSuccess(null);
                                }
                            }
                        };

                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter
                                .addAction(Intent.ACTION_PACKAGE_ADDED);
                        intentFilter.addDataScheme("package");
                        // Registering before starting the installer means a fast install cannot
                        // finish before the receiver is listening.
                        mContext.registerReceiver(receiver, intentFilter);

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(directory, APP_FILE_NAME));
                        intent.setDataAndType(uri,
                                "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                    }

                    @Override
                    public void onCancelled() {
                        final String msg = mContext
                                .getString(R.string.toast_download_hc_cancelled);
                        listener.onFailed(msg);
                    }
                });
        // The directory and file name here must match those used to build the installer Uri in
        // onSuccess.
        downloadUtil.downloadWithNotification("https://www.download.example/download/hc/HealthCenter.apk",
                directory, APP_FILE_NAME);
    }

    public void saveData(final String title, final String description,
                         final String className, final String data, OnCompletedListener listener) {
        mTitle = title;
        mDescription = description;
        mClassName = className;
        mData = data;
        mListener = listener;

        // When the companion is missing, nothing is written until the user confirms the prompt and
        // the download and install finish.
        if (isInstalled()) {
            executeSaveProcessWhenInstall();
        } else {
            alter("收藏功能需要你下载安装健康中心，才能使用。是否安装？",new OkActionInference() {
                @Override
                public void doAction() {
                    executeSaveProcessWhenNotInstall();
                }
            });
        }
    }

    //弹出确认对话框
    public void confirm(final User info){
        final Dialog dialogHealth = new Dialog(mContext, R.style.CustomDialogs);// 创建自定义样式dialog
        dialogHealth.setContentView(R.layout.selfdiagnostics_dialog_install_sure);

        final Button btn_install_jk = (Button) dialogHealth.findViewById(R.id.btn_install_jk);
        EditText text = (EditText) dialogHealth.findViewById(R.id.editText_phone);
        TextView textView_jkuseracount = (TextView) dialogHealth.findViewById(R.id.name);
        textView_jkuseracount.setText(info.getAccount());

        TextView textView_jkuserpas= (TextView) dialogHealth.findViewById(R.id.pwd);
        textView_jkuserpas.setText(info.getPassword());

        btn_install_jk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHealth.dismiss();
                //下载软件
                downloadAndInstall(new OnCompletedListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        //把数据保存到一个本地数据库中
                        saveToDBAsync(info.getAccount(),null);
                        //保存用户信息
                        saveUserInfoToHC(info);

                    }

                    @Override
                    public void onFailed(String msg) {
                        onSaveFailed(msg);
                    }
                });
            }
        });
        dialogHealth.show();

    }

    //上传成功之后
    public void afterAsk(final User info, String msg) {
        if(isInstalled()){
            saveUserInfoToHC(info);
            CommonDialog commonDialog = new CommonDialog();
            // The prompt is sized to 80% of the screen width and 30% of its height, taken from
            // AppData.
            commonDialog.showPromptDialog(mContext, msg, (int)(AppData.screenWidth*0.8), (int)(AppData.screenHeight*0.3), new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            WebActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }else{
         alter("提交成功，要看记录请下载【健康中心】！",new OkActionInference() {
                @Override
                public void doAction() {
                    confirm(info);
                }
            });
            
        }
    }
    /*弹出对话框*/
    public void alter(String msg, final OkActionInference inference) {
        final Dialog dialog = new Dialog(mContext, R.style.CustomDialogs);// 创建自定义样式dialog
        dialog.setContentView(R.layout.selfdiagnostics_dialog_install);
        Button okBtn = (Button) dialog.findViewById(R.id.dialog_positive_button);
        Button canclebtn = (Button) dialog  .findViewById(R.id.dialog_negative_button);
        TextView view = ((TextView) dialog.findViewById(R.id.promptTv));
        view.setText(msg);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inference.doAction();
                dialog.dismiss();

            }
        });
        canclebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.show();
    }
    /* 弹出退出的对话框*/
    public void lodingProgressDialog() {
        final Dialog dialogtishi = new Dialog(mContext, R.style.CustomDialogs);// 创建自定义样式dialog
        dialogtishi.setContentView(R.layout.selfdiagnostics_dialog_tishi);
        Button dialog_exit = (Button) dialogtishi.findViewById(R.id.dialog_exit);
        dialog_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogtishi.dismiss();

            }
        });

        dialogtishi.onWindowFocusChanged(true);

        dialogtishi.show();

    }



    //判断收藏的内容是否已经保存在健康中心数据库中
    public void isDataAlreadySaved(String title,String description,String className,
                                   String data,final OnCompletedListener listener){
        isDataAlreadySaved(title,description,className,data,null,
                listener);
    }
    //判断收藏的内容是否已经保存在健康中心数据库中
    public void isDataAlreadySaved(final String title,final String description,final String className,
                                   final String data,final JsonComparator comparator,final OnCompletedListener listener){
        AsyncTask<String,Void,Boolean> task = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {
                return isDataAlreadySaved(params[0],params[1],params[2]
                        ,params[3]);

            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onSuccess(result);
                }

            }
        };

        // Argument order title, description, className, data matches params[0] to params[3] in
        // doInBackground.
        task.execute(title, description, className, data);
    }

    /**
     * Blocking check that must not run on the main thread. It is false when the companion is
     * missing or no user with an id is stored. Otherwise it opens the companion's database file by
     * path and looks for rows matching account, title, class name and description.
     */
    public boolean isDataAlreadySaved(final String title,final String description,final String className,
                                 final String data){
        if(!isInstalled()){
            return false;
        }
        User info = AppData.getUser();
        if (!isSaveUser()) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The file path comes from the companion's package context, while the database is
            // opened through this app's own context.
            File file = getHCContext().getDatabasePath(DB_NAME);
            db = mContext.openOrCreateDatabase(file
                            .getPath(),
                    Context.MODE_PRIVATE, null);
            cursor = db.query(TABLE_NAME, null,
                    QUERY_SELECTION, new String[]{
                            info.getAccount(), title,
                            className,
                            description},
                    null, null, null);
            if (cursor != null && cursor.getCount()>0){
                cursor.moveToFirst();
                JsonComparator jsonComparator = new JsonComparator();
                // A row counts as the same item when its data is equal as a string, or equal as
                // JSON key by key, so field order in stored JSON does not matter.
                do {
                   String dbData =
                            cursor.getString(cursor
                                    .getColumnIndex(COL_DATA));
                    // data must be non-null here; a null value ends in the catch block and gives
                    // false.
                    if(data.equals(dbData)){
                        return true;
                    }else if(jsonComparator.compare(data,dbData)){
                        return true;
                    }
                } while (cursor.moveToNext());
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * True only when favourites can be read at once: the companion is installed and a user with an
     * id is stored in AppData.
     */
    public boolean hasCount(){
      return isInstalled() && isSaveUser();
    }

    /**
     * A user without an id counts as no saved user, which makes the save flows register a new
     * account.
     */
    public static boolean isSaveUser() {
        return AppData.getUser() != null && AppData.getUser().getId() != null;
    }

    /**
     * The companion is installed. A stored user is used directly; otherwise a new account is
     * auto-registered, shown to the user, stored in the companion, and only then is the item
     * written.
     */
    private void executeSaveProcessWhenInstall() {
        // 新安装了软件后就不会有新生成的用户
        // 这个时候就有可能没有账号，需要自动注册
        // 自动注册成功后要将账号和密码存储到健康中心中去
        // 同时将信息存储到健康中心中去
        if (isSaveUser()) {
            saveToDBAsync(AppData.getUser().getAccount(),null);
        } else {
            autoRegister(new OnCompletedListener() {
                @Override
                public void onSuccess(Object obj) {
                    final User userInfo = (User) obj;
                    String msg = mContext.getString(R.string.dialog_register_account_msg,
                            userInfo.getAccount(), userInfo.getPassword());
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // The dialog cannot be cancelled, so the save proceeds only through the
                    // positive button, after the user has seen the new account and password.
                    builder.setMessage(msg).setCancelable(false)
                            .setPositiveButton(R.string.dialog_register_account_btn_pos,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            // 保存用户信息到健康中心
                                            saveUserInfoToHC(userInfo);
                                            saveToDBAsync(userInfo.getAccount(),null);
                                        }
                                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }

                @Override
                public void onFailed(String msg) {
                    onSaveFailed(msg);
                }
            });
        }
    }

    /**
     * Gets an account first (stored, or freshly registered), then hands it to confirm, which
     * offers the install.
     */
    private void executeSaveProcessWhenNotInstall() {
        // 没有安装软件，应该先检查移动设备是否存在账号和密码，
        // 如果不存在应该先进行自动注册
        autoRegisterOrFromLocal(new OnCompletedListener() {
            @Override
            public void onSuccess(Object obj) {

                final User info = (User) obj;
                confirm(info);
            }

            @Override
            public void onFailed(String msg) {
                // The server's message is dropped here and a fixed auto-register failure text is
                // shown instead.
                onSaveFailed(R.string.toast_auto_register_failed);
            }
        });
    }

    /**
     * Writes the pending item from the fields under the given account. A non-null listener
     * receives the outcome; with null, the shared onSaveSuccess and onSaveFailed report it.
     */
    private void saveToDBAsync(String account,final OnCompletedListener listener){
        AsyncTask<String,Void,Boolean> task = new AsyncTask<String, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {

                return saveToDB(
                        params[0],
                        mTitle,
                        mDescription,
                        mClassName,
                        mData);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (listener != null) {
                    if (result) {
                        listener.onSuccess(null);
                    } else {
                        listener.onFailed(null);
                    }
                } else {
                    if (result) {
                        onSaveSuccess();
                    } else {
                        onSaveFailed(null);
                    }
                }
            }
        };
        task.execute(account);
    }

    /**
     * Returns false when the companion's package context is unavailable or any database step
     * throws, and true once the insert call has run. The database is closed on every path.
     */
    private boolean saveToDB(final String account,final String title, final String description,
                             final String className, final String data) {
        Context hcContext = getHCContext();
        if (hcContext == null) {
            return false;
        }
        boolean result;
        SQLiteDatabase db = null;
        try {
            File file = hcContext.getDatabasePath(DB_NAME);
            db = mContext.openOrCreateDatabase(file
                            .getPath(),
                    Context.MODE_PRIVATE, null);
            saveToDB(db, account, title, description, className, data);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * Creating the table first lets the insert work on a database that has just been created. Each
     * call adds a new row, even for an item already stored.
     */
    private void saveToDB(SQLiteDatabase db, String account,
                          String title, String description, String className, String data) {

        db.execSQL(SQL_CREATE_TABLE);
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_ID, account);
        cv.put(COL_TITLE, title);
        cv.put(COL_DESC, description);
        cv.put(COL_CLASS_NAME, className);
        cv.put(COL_DATA, data);
        // The time column holds DateUtil's current date string, stored as text.
        cv.put(COL_TIME, DateUtil.getNowDateString());
        db.insert(TABLE_NAME, null, cv);
    }

    /**
     * Does nothing when the companion's context cannot be created; in that case AppData keeps its
     * previous user too.
     */
    private void saveUserInfoToHC(User info) {
        Context hcContext = getHCContext();
        if (hcContext != null) {
            saveUserInfo(info, hcContext);
            AppData.setUser(info);
        }
    }

    /**
     * Writes the account and password into the companion's "user" preferences and a serialized
     * copy of the User into its "SharedPreUtil" file. If serializing fails, an empty string is
     * stored under USER_INFO.
     */
    private void saveUserInfo(User info, Context context) {
        SharedPreferences pref = context.getSharedPreferences(USER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit(); // 获取编辑器
        ed.putString(KEY_USER_ACCOUNT, info.getAccount());
        ed.putString(KEY_USER_PSW, info.getPassword());
        ed.commit(); // 提交修改

        SharedPreferences msp = context.getSharedPreferences("SharedPreUtil", Context.MODE_APPEND);
        SharedPreferences.Editor editor = msp.edit();
        String strInfo = "";
        try {
            strInfo = SerializableUtil.obj2Str(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putString("USER_INFO", strInfo);
        editor.commit();

    }

    /**
     * Posts the auto-register request. The Handler is bound to the calling thread's Looper, so
     * this must be called from a thread that has one, such as the main thread. A response whose
     * auto_register is "yes" becomes a User with id, account and password; anything else reports
     * the server's msg field.
     */
    @SuppressLint("HandlerLeak")
    private void autoRegister(final OnCompletedListener listener) {
        RequestParams params = new RequestParams();
        params.put("data", AUTO_REGISTER_DATA);
        NetWork.post("https://www.hcportal.example/interface/hma/UserInterface.php", params,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (AUTO_REGISTER_ID == msg.what) {
                            User info = new User();
                            try {
                                // A missing field or a body that is not JSON throws JSONException,
                                // which is turned into onFailed with the exception message.
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                String flag = jsonObject.getString("auto_register");
                                if ("yes".equals(flag)) {
                                    info.setId(jsonObject.getString(KEY_USER_ID));
                                    info.setAccount(jsonObject.getString(KEY_USER_ACCOUNT));
                                    info.setPassword(jsonObject.getString(KEY_USER_PSW));
                                    listener.onSuccess(info);
                                } else {
                                    listener.onFailed(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(e.getMessage());
                            }
                        }
                    }
                }, AUTO_REGISTER_ID);
    }

    /**
     * Returns the stored user synchronously when it has an id; otherwise the result comes later
     * from the network.
     */
    private void autoRegisterOrFromLocal(OnCompletedListener listener) {
        if (isSaveUser()) {
            listener.onSuccess(AppData.getUser());
        } else {
            autoRegister(listener);
        }
    }

    /**
     * Sends the account and password to the same endpoint; an unregister field of "yes" means
     * success, anything else reports msg.
     */
    @SuppressLint("HandlerLeak")
    private void unregisterUser(final User userInfo,
                                final OnCompletedListener listener) {
        RequestParams params = new RequestParams();
        String data = String.format(UNREGISTER_DATA, userInfo.getAccount(),
                userInfo.getPassword());
        params.put("data", data);
        NetWork.post("https://www.hcportal.example/interface/hma/UserInterface.php", params,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (UNREGISTER_ID == msg.what) {
                            try {
                                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                                String flag = jsonObject.getString("unregister");
                                if ("yes".equals(flag)) {
                                    listener.onSuccess(null);
                                } else {
                                    listener.onFailed(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed(e.getMessage());
                            }
                        }
                    }
                }, UNREGISTER_ID);
    }

    /**
     * Returns null when the package cannot be found. Callers treat null as a failed save or skip
     * the write.
     */
    private Context getHCContext() {
        Context hcContext = null;
        try {
            hcContext = mContext.createPackageContext(PACKAGE_NAME,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return hcContext;
    }

    private void toast(int msgResId) {
        toast(mContext.getString(msgResId));
    }

    private void toast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Notifies the listener from saveData first, then shows the success toast.
     */
    private void onSaveSuccess() {
        if (mListener != null){
            mListener.onSuccess(null);
        }
        toast(R.string.toast_save_data_to_hc_success);
    }

    /**
     * A null or empty message falls back to the generic failure text for the toast, while the
     * listener still receives the original value.
     */
    private void onSaveFailed(String msg) {
        if (mListener != null) {
            mListener.onFailed(msg);
        }
        if (!TextUtils.isEmpty(msg)) {
            toast(msg);
        } else {
            toast(R.string.toast_save_data_to_hc_failed);
        }
    }

    private void onSaveFailed(int msgId) {
        final String msg = mContext.getString(msgId);
        onSaveFailed(msg);
    }

    /**
     * Callback for the confirm button of alter.
     */
    static interface OkActionInference {
        public void doAction();
    }

    /**
     * Compares two JSON object strings field by field as strings. Two nulls are equal and a single
     * null is not. Text that does not parse as a JSON object gives false.
     */
    public static class JsonComparator {
        public boolean compare(String data,String savedData){
            boolean equal = true;
            if(data==null||savedData==null){
                equal = data==savedData;
            }else{
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject savedJson = new JSONObject(savedData);
                    // Example: {"a":"1","b":2} and {"b":"2","a":1} both have two names, and
                    // getString turns every value into text, so "1" matches 1 and "2" matches 2,
                    // and the result is true. With different counts, the result is false without
                    // checking any keys.
                    if(json.length() == savedJson.length()){
                        JSONArray names = json.names();
                        int count = names.length();
                        for(int i=0;i<count;i++){
                            String name = names.get(i).toString();
                            // Because the counts are equal and every name in data exists in
                            // savedData, savedData can hold no extra keys, so a one-way check is
                            // enough.
                            if(!savedJson.has(name)||!TextUtils.equals(json.getString(name)
                                    ,savedJson.getString(name))){
                                equal = false;
                                break;
                            }
                        }
                    }else{
                        equal = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    equal = false;
                }
            }
            return equal;
        }
    }
}
