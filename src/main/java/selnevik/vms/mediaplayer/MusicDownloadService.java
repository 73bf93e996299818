/*
 * Downloads audio tracks to local files in a started service, one at a time on a background
 * HandlerThread, while keeping a progress notification and local broadcasts current.
 * onStartCommand marks the track in the static downloadingTracks list and queues it to
 * ServiceHandler. handleMessage builds that track's notification, then initDownload and
 * downloadFile stream the URL to disk, refreshing sizes and percentage through sendNotification
 * roughly once a second. The loop ends either at end of stream, which leads to onDownloadComplete,
 * or when the stored track status is 3, which deletes the file and calls clearNotification. The
 * notification builder and manager fields are shared state, rebuilt for each track before its
 * download starts.
 */
package selnevik.vms.mediaplayer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import selnevik.vms.log.LogUploader;
import selnevik.vms.provider.ContentProviderManager;
import selnevik.vms.structs.NetworkStatus;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VMSCResponseStatus;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.util.ApiLevelCheckerUtil;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.FileDirHandlingUtil;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.UtilityFuncsKt;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import targeteveryone.teo.R;

public class MusicDownloadService extends Service {

    /**
     * Replaced in handleMessage for every track. sendNotification, clearNotification and
     * onDownloadComplete use whichever builder was set last, which is the current track's because
     * messages are handled one after another.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Content length divided by 1000 (about kilobytes), written on every chunk and read by
     * sendNotification for the notification's subtext.
     */
    private int totalFileSize;
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;

    /**
     * Public, static and shared by the main thread (onStartCommand) and the handler thread;
     * modifyList changes it only under the class lock. Entries are built from the track id alone.
     */
    public static TracksListData downloadingTracks=new TracksListData();
    private String TAG=MusicDownloadService.class.getSimpleName();
    /**
     * Decoded from the logo resource in initDownload and attached by setIcon only on the newer-API
     * branch.
     */
    Bitmap largeIcon = null;
    int id1,id2;


    @Override
    public void onCreate() {
        // Service callbacks run on the main thread, so the blocking download work is moved to this
        // looper thread at background priority.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler below is always bound to a live looper.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    @Override
    public void onDestroy() {
        // Quitting the looper discards queued download messages; a message already being handled
        // runs until its handleMessage returns.
        mServiceLooper.quit();
        super.onDestroy();
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed and call this method
     * again with a null intent, which the null check tolerates. Any exception while reading the
     * extra is logged and the command is ignored.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if(intent!=null){
                 TrackItem track = (TrackItem)intent.getParcelableExtra("trackDatafordownload");
                if(track!=null) {
                    // The track is listed before its message is queued, so the list also shows
                    // tracks still waiting behind the running download. msg.arg1 carries the id,
                    // but handleMessage reads only msg.obj.
                    modifyList(track,true);
                    Message msg = mServiceHandler.obtainMessage();
                    msg.obj = track;
                    msg.arg1 = track.getTrackId();
                    mServiceHandler.sendMessage(msg);
                }

            }
        } catch (Exception e) {
            LogUploader.addLog(TAG, e.getMessage());
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
    }

    /**
     * Runs on the service's looper thread, one message at a time, so a second queued track starts
     * only after the first download call returns.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                if(msg.obj!=null){
                    TrackItem item=(TrackItem)msg.obj;
                    if(item!=null){
                        // The track id is the notification id, so each track has its own entry and
                        // every later notify with that id replaces it.
                        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                                .setContentTitle(getString(R.string.downloading) + item.getChapterName())
                                .setContentText(getString(R.string.please_wait)).setAutoCancel(true);
                        setIcon();
                        notificationManager.notify(item.getTrackId(), notificationBuilder.build());
                        // Blocks this handler thread for the whole transfer.
                        initDownload(item);
                    }
                }
            } catch (Exception e) {
                LogUploader.addLog(TAG,e.getMessage());
            }
        }
    }



    /**
     * Decodes the large icon, broadcasts the track's state before any bytes arrive, then runs the
     * download. An IOException is shown as a long toast with its message.
     */
    private void initDownload(TrackItem track) {
        try {
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);

            sendIntent(track);
            downloadFile(track);
        } catch (IOException e) {
            e.printStackTrace();
            UIUtil.showToast(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Gets the content length from one connection, then reads the body through url.openStream,
     * which opens its own connection. The bytes go to the track's file in 4096-byte chunks, and
     * the stored track status is checked after each chunk is written.
     */
    private void downloadFile(TrackItem trackItem) throws IOException {

        try {
            // A null or empty path is derived from the track URL and stored on the track, so later
            // steps and the delete on failure use the same path.
            if(trackItem.getFilePath()==null || trackItem.getFilePath().length()<=0) {
                String filepath = FileDirHandlingUtil.getAudioTrackPath(getApplicationContext(), trackItem.getTrackUrl());
                trackItem.setFilePath(filepath);
            }

            LogUploader.addLog(TAG,"onHandleIntent: "+trackItem.getFilePath());

            // Stays 0 for the whole transfer when the server reports no length.
            int progress = 0;
            byte data[] = new byte[4096];
            long total = 0;
            int count;


            URL url = new URL(trackItem.getTrackUrl());

            URLConnection connection = url.openConnection();
            connection.connect();

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            InputStream input = null;
            OutputStream output = null;
            try {
            // download the file
            input = new BufferedInputStream(url.openStream());
            output = new FileOutputStream(trackItem.getFilePath());

            // lastTime never moves and the threshold grows by one second per update, so updates
            // fall due at 1 s, 2 s, 3 s after the start. After a 5 s stall, the next four chunks
            // each publish an update until the threshold catches up.
            long lastTime = System.currentTimeMillis();
            int notificationNumber = 1;
            boolean completed = true;

            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                totalFileSize=(int)((double)fileLength / Math.pow(1, 2)) /1000;
                // For example, 1,234,567 bytes read gives 1234.
                long currentSize = Math.round((double)total / Math.pow(1, 2)) / 1000;
                if (fileLength > 0) {
                    // The multiplication is done in long, so large files do not overflow. For
                    // example, 1,750,000 of 3,500,000 bytes gives 50.
                    progress = (int) ((total * 100) / fileLength);
                }

                long currentTime = System.currentTimeMillis();
                long timeDiff = currentTime - lastTime;

                trackItem.setTotalFileSize(totalFileSize);

                if (timeDiff > notificationNumber*1000) {
                    trackItem.setCurrentFileSize((int)currentSize);
                    trackItem.setProgress(progress);
                    sendNotification(trackItem);
                    notificationNumber++;
                    // Re-adds the track id only if the entry was removed in the meantime; if it is
                    // present, nothing changes.
                    modifyList(trackItem,true);
                }
                // writing data to file
                output.write(data, 0, count);
                // a stored track status of 3 stops the download
                if(ContentProviderManager.getTrackStatus(getApplicationContext(),trackItem.getTrackId())==3){
                    completed = false;
                    break;
                }

            }

            // completed is false only after the status-3 break; reaching end of stream keeps it
            // true.
            if (completed) {
                onDownloadComplete(trackItem);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            // On cancellation the partial file is removed, and clearNotification drops the
            // notification, broadcasts progress 0 and removes the list entry.
            if(!completed){
                try {
                    File file = new File(trackItem.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                }catch (Exception e){
                    LogUploader.addLog(TAG,e.getMessage());
                }
                clearNotification(trackItem);

            }
            } finally {
                // The nested finally blocks make sure the input is closed and the probe connection
                // disconnected even when closing the output throws.
                try {
                    if (output != null) {
                        output.close();
                    }
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                    } finally {
                        // Only the connection opened for the length check is disconnected here;
                        // the stream's own connection is released by closing input.
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A failure inside the download is logged, the partial file is deleted and the track
            // is dropped from the downloading list with its notification cleared.
            LogUploader.addLog(TAG,e.getMessage());
            clearNotification(trackItem);
            // The path can still be null if deriving it failed before the transfer started.
            if (trackItem.getFilePath() != null) {
                new File(trackItem.getFilePath()).delete();
            }
        }

    }

    /**
     * Broadcasts the track's progress, then updates its notification as a determinate 0-100 bar.
     * The subtext pairs the track's current size with the service-wide totalFileSize, both in
     * thousands of bytes.
     */
    private void sendNotification(TrackItem track) {
        sendIntent(track);
        setIcon();
        notificationBuilder.setProgress(100, track.getProgress(), false).setContentTitle(getString(R.string.downloading) + track.getChapterName());
        notificationBuilder.setSubText(getString(R.string.percent_status, "" + track.getCurrentFileSize(), "" + totalFileSize));
        notificationManager.notify(track.getTrackId(), notificationBuilder.build());
    }

    /**
     * Progress is reset to 0 before the broadcast, so listeners see the track as not downloading
     * when its list entry is removed.
     */
    private void clearNotification(TrackItem track) {
        notificationManager.cancel( track.getTrackId());
        track.setProgress(0);
        sendIntent(track);
        modifyList(track,false);
    }

    /**
     * Adds only when the track is absent and removes only when it is present, so neither repeated
     * adds nor repeated removes create duplicates or errors. The class lock guards the static list
     * against the main and handler threads. Exceptions are logged and leave the list as it was.
     */
    void modifyList(TrackItem track,boolean addItem){
        synchronized (MusicDownloadService.class) {
        try {
            // The field is public and not final, so it may have been set to null from elsewhere.
            if(downloadingTracks==null){
                downloadingTracks=new TracksListData();
            }
            int index =downloadingTracks.indexOf(track);
            if(index!=-1){
                if(!addItem){
                    downloadingTracks.getList().remove(index);
                }
            }else{
                if(addItem){
                    downloadingTracks.getList().add(new TrackItem(track.getTrackId()));
                }
            }
        }catch (Exception e){
            LogUploader.addLog(TAG,e.getMessage());
        }
        }
    }

    /**
     * Wraps the single track in a response marked SUCCESS with NO_ERROR and sends it as a local
     * broadcast with the action "filter.updatedownloadprogress" under the "resultMetaData" extra.
     * A null track sends nothing.
     */
    private void sendIntent(TrackItem track) {
        if(track!=null) {
            LogUploader.addLog(TAG,"insertUpdateOfflineTracks : sendIntent" + track.getTrackUrl());
            VMSCParsedResponse pdMetaData = new VMSCParsedResponse();
            pdMetaData.setResponseCode(VMSCResponseStatus.SUCCESS);
            pdMetaData.setErrorCode(NetworkStatus.NO_ERROR);
            pdMetaData.setBcSource("VMSCRequestManager");
            TracksListData data = new TracksListData();
            data.addItem(track);
            pdMetaData.setData(data);
            Intent intent = new Intent("filter.updatedownloadprogress");
            intent.putExtra("resultMetaData", pdMetaData);
            UtilityFuncsKt.sendLocalBroadcast(getApplicationContext(), intent);
        }
    }


    /**
     * When ApiLevelCheckerUtil's check is true, icon1 and the decoded large icon are used;
     * otherwise only the plain small icon is set.
     */
    void setIcon() {
        if (ApiLevelCheckerUtil.isApiBuildGreaterThanMarshMallow()) {
            notificationBuilder.setSmallIcon(R.drawable.icon1);
            notificationBuilder.setLargeIcon(largeIcon);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon);
        }
    }

    /**
     * Marks progress 100, broadcasts it and unlists the track, then cancels and reposts its
     * notification without the bar. The notification is posted again with a tap target and a
     * "downloaded" title. homeIntent is built only when isTOApps returns true. Exceptions are
     * logged.
     */
    private void onDownloadComplete(TrackItem track) {
        try {
            track.setProgress(100);
            sendIntent(track);
            modifyList(track,false);
            notificationManager.cancel(track.getTrackId());
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.setSubText("");
            notificationBuilder.setContentText(getString(R.string.tap_to_launch_offline));
            setIcon();
            notificationManager.notify(track.getTrackId(), notificationBuilder.build());

            Intent homeIntent = null;
            if (AppBasedFunctions.isTOApps()) {
                homeIntent = new Intent(this, HomeScreenActivityTEO.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                homeIntent.putExtra("notificationtype", 15);
                homeIntent.putExtra("notificationmusic", true);
                homeIntent.putExtra("trackid",track.getTrackId());
            }
            // Request codes from the current time keep each completion's PendingIntent separate,
            // so its track id extra is not merged with an earlier one; the cast keeps only the low
            // 32 bits of the milliseconds.
            PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), homeIntent, 0);
            notificationBuilder.setContentIntent(contentIntent).setAutoCancel(true).setContentTitle(track.getChapterName() + " " + getString(R.string.downloaded));
            notificationManager.notify(track.getTrackId(), notificationBuilder.build());

        } catch (Exception e) {
            LogUploader.addLog(TAG,e.getMessage());
        }
    }
}
