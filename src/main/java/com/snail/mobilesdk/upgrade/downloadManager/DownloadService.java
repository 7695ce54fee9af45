/*
 * Keeps an in-memory map of download rows in step with DownloadDatabase, using one background
 * thread. Content changes, DownloadChangeNotifier callbacks, onCreate and every start command all
 * go through updateFromProvider. That method sets a pending flag and starts an UpdateThread only
 * when none is running. The thread loops for as long as the flag keeps being set. On each pass it
 * queries the table, creates or refreshes DownloadInfo objects, drops those whose rows are gone,
 * refreshes the notification and deletes the files of entries marked deleted. When nothing is
 * pending, it stops the service unless the last pass found work that keeps it, and it may schedule
 * a retry alarm.
 */
package com.snail.mobilesdk.upgrade.downloadManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 下载服务类
 */
public class DownloadService extends Service implements DownloadChangeNotifier.DownloadChangeListener {
    private static final String TAG = "DownloadService";
    private DownloadManagerContentObserver mObserver;
    /**
     * Keyed by row _id. It is read and changed only from UpdateThread.run and the helpers that run
     * calls.
     */
    private Map<Long, DownloadInfo> mDownloads = new HashMap<Long, DownloadInfo>();//下载列表
    /**
     * Set under the service lock by updateFromProvider and cleared at the start of each pass. A
     * change that arrives mid-pass therefore causes one more pass instead of being lost.
     */
    private boolean mPendingUpdate;//等待下载

    /**
     * Static, so it is visible across the process. It becomes true when an UpdateThread starts,
     * and becomes false only on the path that calls stopSelf.
     */
    public static boolean isDownloading = false;//是否正在下载

    /**
     * Non-null while an update thread owns the loop. It is read and written under
     * synchronized(this), so updateFromProvider starts at most one thread at a time.
     */
    UpdateThread mUpdateThread;//升级线程
    private DownloadNotification mNotifier;//下载通知栏
    SystemFacade mSystemFacade;

    /**
     * Receives notifications when the data in the content provider changes
     */
    private class DownloadManagerContentObserver extends ContentObserver {
        /**
         * The Handler made here binds onChange delivery to the Looper of the thread that builds
         * the observer.
         */
        public DownloadManagerContentObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(final boolean selfChange) {
            LogUtil.d(TAG, "Service ContentObserver received notification");
            updateFromProvider();
        }
    }

    /**
     * 发生下载任务改变时的回调接口
     */
    @Override
    public void onDownloadChanged() {
        // Invoked through DownloadChangeNotifier, which this service joins in onCreate.
        updateFromProvider();
    }

    /**
     * Throwing here means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent i) {
        // Binding is not supported
        throw new UnsupportedOperationException("Cannot bind to Download Manager Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "Service onCreate");
        {//use to receive retryDownloadReceiver broadcast
            // Listens for the same action string that scheduleAlarm puts on its intent; the
            // registration is undone in onDestroy when the field is non-null.
            IntentFilter retryFilter = new IntentFilter("com.snail.mobilesdk.DOWNLOAD_RETRY");
            retryDownloadReceiver = new RetryDownloadReceiver();
            registerReceiver(retryDownloadReceiver, retryFilter);
        }

        // mSystemFacade must be set before updateFromProvider runs, because starting the thread
        // and building the notifier both use it.
        mSystemFacade = RealSystemFacade.getInstance();

        DownloadChangeNotifier.getInstance().addListener(this);
        mNotifier = new DownloadNotification(this, mSystemFacade);
        // Clears any leftover notifications before the first pass rebuilds them from the current
        // rows.
        mSystemFacade.cancelAllNotifications();

        // The first pass starts right away, so rows in the table are processed without waiting for
        // a start command.
        updateFromProvider();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "on start command executed");
        updateFromProvider();
        // Returns the base class's default restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (retryDownloadReceiver != null) {
            unregisterReceiver(retryDownloadReceiver);
        }
        DownloadChangeNotifier.getInstance().clearListeners();
        LogUtil.d("DownloadService", "Service onDestroy");
        super.onDestroy();
    }

    /**
     * Parses data from the content provider into private array mDownloads
     */
    private void updateFromProvider() {
        Log.d("DownloadService", "updateFromProvider called");
        // Coalesces requests: while a thread is running, further calls only set mPendingUpdate
        // again, and the running loop sees it at its next check.
        synchronized (this) {
            mPendingUpdate = true;
            if (mUpdateThread == null) {//当mUpdateThread不存在时,才去执行下载事务
                mUpdateThread = new UpdateThread();
                mSystemFacade.startThread(mUpdateThread);
            }
        }
    }

    private class UpdateThread extends Thread {
        public UpdateThread() {
            super("Download Service");
        }

        @Override
        public void run() {
            isDownloading = true;
            // Background priority keeps the database and file work from competing with the UI
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Both clean-ups run once each time a thread starts, not once per pass.
            trimDatabase();//控制数据库文件的大小
            // Remove spurious files, if any
            removeSpuriousFiles();
            // keepService and wakeUp carry the result of the last finished pass into the exit
            // branch. wakeUp stays at Long.MAX_VALUE when no download asked for a later action.
            boolean keepService = false;//判断service是否要销毁
            // The service is just pending alarm to retry failed
            // downloads
            long wakeUp = Long.MAX_VALUE;//等待
            for (; ; ) {
                synchronized (DownloadService.this) {
                    // Only the thread stored in mUpdateThread may run this loop; any other thread
                    // reaching here throws.
                    if (mUpdateThread != this) {
                        throw new IllegalStateException(
                                "multiple UpdateThreads in DownloadService");
                    }
                    // The exit check and the clearing of mUpdateThread happen under the same lock
                    // that updateFromProvider takes. A request arriving now is either seen here,
                    // or it starts a fresh thread after this one has cleared the field.
                    if (!mPendingUpdate) {
                        mUpdateThread = null;
                        if (!keepService) {
                            Log.d("DownloadService", "service is killed!");
                            isDownloading = false;
                            stopSelf();
                        }
                        if (wakeUp != Long.MAX_VALUE) {
                            scheduleAlarm(wakeUp);//预留用于下载失败的重试机制
                        }
                        return;
                    }
                    // Cleared before the pass begins, so a change during the pass sets it again
                    // and forces another loop.
                    mPendingUpdate = false;
                }

                // One timestamp serves the whole pass, so every nextAction and startIfReady call
                // compares against the same instant.
                long now = mSystemFacade.currentTimeMillis();
                keepService = false;
                wakeUp = Long.MAX_VALUE;
                // Ids still in this set after a whole cursor walk are dropped from mDownloads by
                // deleteDownload.
                Set<Long> idsNoLongerInDatabase = new HashSet<Long>(mDownloads.keySet());

                /** 如果下载/升级过，则再次下载/升级的时候只更新下载/升级的数据，对表中其他数据不进行操作*/
                long id = ShareUtil.read("download_id", -1L);//用于判断是否是检测到新版本以后的下载
                // With 42 stored, only the row whose _id is 42 is read, so any other id held in
                // mDownloads stays in idsNoLongerInDatabase and is dropped after the walk. With
                // -1, every row is read.
                Log.d("DownloadService", "id is:" + id);
                /**当检测到需要更新，则将_id 赋值给id ,否则为-1*/
                Cursor cursor = id != -1 ?
                        DownloadDatabase.getInstance().query(0, null, "(_id = ? )", new String[]{id + ""}, null)
                        : DownloadDatabase.getInstance().query(0, null, null, null, null);

                // A null cursor skips the pass with keepService false. Since mPendingUpdate is
                // already cleared, the loop ends at the next check unless a new change arrives.
                if (cursor == null) {
                    continue;
                }

                try {
                    DownloadInfo.Reader reader =
                            new DownloadInfo.Reader(DownloadDatabase.getInstance(), cursor);
                    /**获取下载任务的id*/
                    int idColumn = cursor.getColumnIndexOrThrow("_id");
                    // On an empty cursor, isAfterLast is already true, so the body never runs and
                    // every cached id is treated as gone.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        long rowId = cursor.getLong(idColumn);
                        idsNoLongerInDatabase.remove(rowId);
                        // An id already cached is refreshed in place; an unseen id gets a new
                        // DownloadInfo built from the current row.
                        DownloadInfo info = mDownloads.get(rowId);
                        if (info != null) {
                            updateDownload(reader, info, now);
                        } else {
                            info = insertDownload(reader, now);
                        }
                        // A result of 0 keeps the service alive. A positive result is kept only if
                        // it is below the current wakeUp, so wakeUp ends as the smallest one.
                        // Negative results change nothing. For example, results 5000, 0 and 2000
                        // give keepService true and wakeUp 2000.
                        long next = info.nextAction(now);//判断下载是否失败，失败需要重试等
                        if (next == 0) {
                            keepService = true;
                        } else if (next > 0 && next < wakeUp) {
                            wakeUp = next;
                        }
                        cursor.moveToNext();
                    }
                } catch (Exception e) {
                    Log.d("DownloadService", "occurred an exception,and message is:" + e.getMessage());
                    LogUtil.e(TAG, e.getMessage(), e);
                    // The walk stopped early, so the ids left in the set may still be in the
                    // database: none of them is dropped this time.
                    idsNoLongerInDatabase.clear();
                } finally {
                    cursor.close();
                }

                // Runs after the cursor is closed, so removing entries cannot disturb the walk.
                for (Long staleId : idsNoLongerInDatabase) {
                    deleteDownload(staleId);
                }


                // One deleted entry is enough to keep the service past this cycle.
                for (DownloadInfo info : mDownloads.values()) {
                    LogUtil.d(TAG, "run download value is:" + info.mControl + ", and download delete flag is:" + info.mDeleted);
                    if (info.mDeleted) {//mDeleted 是否取消了这个功能
                        keepService = true;
                        break;
                    }
                }

                // Receives every cached entry, including those marked deleted, which are removed
                // from disk only afterwards.
                mNotifier.updateNotification(mDownloads.values());//更新下载通知栏

                // Entries are not removed from mDownloads here, so each pass repeats the file
                // delete while the row still has mDeleted set.
                for (DownloadInfo info : mDownloads.values()) {
                    if (info.mDeleted) {
                        Log.d("DownloadService", "deleteFile method is called!");
                        Helpers.deleteFile(info.mId, info.mFileName, info.mMimeType);
                    }
                }

            }
        }

        /**
         * Schedules an alarm to wake the download service and retry all failed
         * downloads at the specified time.
         *
         * @param atTime 下次更新时间
         */
        private void scheduleAlarm(long atTime) {
            // A null AlarmManager means no retry is scheduled at all.
            AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarms == null) {
                return;
            }

            Log.v(TAG, "scheduling retry in " + atTime + "ms");

            Intent intent = new Intent("com.snail.mobilesdk.DOWNLOAD_RETRY");
            intent.setClassName(getPackageName(), DownloadReceiver.class.getName());
            // atTime is added to the current clock, so it is treated as a delay in milliseconds.
            // The broadcast is explicit to DownloadReceiver. FLAG_ONE_SHOT allows the
            // PendingIntent to be sent once, and FLAG_IMMUTABLE stops senders from filling in its
            // extras.
            alarms.set(AlarmManager.RTC_WAKEUP,
                    mSystemFacade.currentTimeMillis() + atTime,
                    PendingIntent.getBroadcast(DownloadService.this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    /**
     * Removes files that may have been left behind in the cache directory
     */
    private void removeSpuriousFiles() {
        // Lists the system download cache directory, skips lost+found and, in any letter case,
        // recovery. Paths held in the _data column are then taken out, and whatever path is left
        // has no row and is deleted.
        File[] files = Environment.getDownloadCacheDirectory().listFiles();
        if (files == null) {
            // The cache folder doesn't appear to exist (this is likely the case
            // when running the simulator).
            return;
        }
        HashSet<String> fileSet = new HashSet<String>();
        for (int i = 0; i < files.length; i++) {
            if (files[i].getName().equals("lost+found")) {
                continue;
            }
            if (files[i].getName().equalsIgnoreCase("recovery")) {
                continue;
            }
            fileSet.add(files[i].getPath());
        }

        Cursor cursor = DownloadDatabase.getInstance().query(0, new String[]{
                "_data"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Matching is on the exact full path string, so a stored path that differs in
                    // form from File.getPath keeps its file on the delete list.
                    fileSet.remove(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        Iterator<String> iterator = fileSet.iterator();
        while (iterator.hasNext()) {
            String filename = iterator.next();
            LogUtil.v(TAG, "deleting spurious file " + filename);
            new File(filename).delete();
        }
    }

    /**
     * Drops old rows from the database to prevent it from growing too large
     */
    private void trimDatabase() {
        // Selects rows whose status is at least '200', ordered by lastmod so the oldest come
        // first, then deletes from the front. For example, 1003 rows give numDelete 3, so three
        // rows are deleted and 1000 remain. With 1000 or fewer rows, numDelete is not positive and
        // nothing is deleted.
        Cursor cursor = DownloadDatabase.getInstance().query(0,
                new String[]{
                        "_id"}, "status >= '200'", null,
                "lastmod");
        if (cursor == null) {
            // This isn't good - if we can't do basic queries in our database,
            // nothing's gonna work
            LogUtil.e(TAG, "null cursor in trimDatabase");
            return;
        }
        if (cursor.moveToFirst()) {
            int numDelete = cursor.getCount() - 1000;
            int columnId = cursor.getColumnIndexOrThrow("_id");
            while (numDelete > 0) {
                DownloadDatabase.getInstance().delete(cursor.getInt(columnId), null, null);
                if (!cursor.moveToNext()) {
                    // Stops early if the cursor runs out before numDelete reaches zero.
                    break;
                }
                numDelete--;
            }
        }
        cursor.close();
    }

    /**
     * Keeps a local copy of the info about a download, and initiates the
     * download if appropriate.
     */
    private DownloadInfo insertDownload(DownloadInfo.Reader reader, long now) {
        // The new entry goes into mDownloads under its own mId. It is logged, and startIfReady
        // then decides, against the pass time, whether to begin the transfer.
        DownloadInfo info = reader.newDownloadInfo(DownloadService.this, mSystemFacade);
        mDownloads.put(info.mId, info);
        // Service may now have pending tasks, do whatever's necessary
        // to start them.
        info.logVerboseInfo();
        info.startIfReady(now);
        return info;
    }

    /**
     * Updates the local copy of the info about a download.
     */
    private void updateDownload(DownloadInfo.Reader reader,
                                DownloadInfo info, long now) {
        // The old values are captured before the reader overwrites them, so transitions can be
        // detected afterwards.
        int oldVisibility = info.mVisibility;
        int oldStatus = info.mStatus;

        reader.updateFromDatabase(info);//更新数据库
        // For example, visibility changing from 1 to 0 on a completed row, or a status changing
        // from not completed to completed, cancels the notification for mId.
        boolean lostVisibility =
                oldVisibility == 1
                        && info.mVisibility != 1
                        && Downloads.isStatusCompleted(info.mStatus);
        boolean justCompleted =
                !Downloads.isStatusCompleted(oldStatus)
                        && Downloads.isStatusCompleted(info.mStatus);

        if (lostVisibility || justCompleted) {
            info.logVerboseInfo();
            mSystemFacade.cancelNotification(info.mId);
        }
        Log.d("DownloadService", "mControl value is:" + info.mControl);
        // Runs for every refreshed entry, whether or not its notification was cancelled.
        info.startIfReady(now);//开始下载
    }

    /**
     * Removes the local copy of the info about a download.
     */
    private void deleteDownload(long id) {
        DownloadInfo info = mDownloads.get(id);
        // A row that vanished while its cached status was 192 is set to 490 in memory before the
        // entry is dropped.
        if (info.mStatus == 192) {
            info.mStatus = 490;
        }
        // The file is removed only when the destination is not 0 and a file name is known.
        if (info.mDestination != 0 && info.mFileName != null) {
            new File(info.mFileName).delete();
        }
        mSystemFacade.cancelNotification(info.mId);
        mDownloads.remove(info.mId);
    }

    public class RetryDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DownloadService", "RetryDownldReceiver in DownloadService onReceive");
            String url = intent.getStringExtra("uri");
            String version = intent.getStringExtra("version");
            Log.d("DownloadService", "url is " + url + " , version is " + version);
            // The broadcast must carry uri and version extras, which rebuild the file name whose
            // status is looked up. Only status 1236 together with a current id other than -1
            // resumes that download.
            String fileName = Helpers.getDownloadFileName(url, version);
            DownloadManager downloadManager = DownloadManager.getInstance();
            int downloadStatus = downloadManager.checkDownloadStatus(fileName);
            Log.d("DownloadService", "downloadStatus is " + downloadStatus);
            if (downloadStatus == 1236) {//网络异常后，网络重连
                long id = downloadManager.getCurrentDownloadId();
                if (id != -1) {
                    downloadManager.resumeDownload(id);
                }
            }
        }
    }

    /**
     * Set in onCreate and unregistered in onDestroy when non-null.
     */
    private RetryDownloadReceiver retryDownloadReceiver;
}
