/*
 * Starts file downloads through the FileDownloader library and reports their results to the rest
 * of the app. init must run first, because it sets up the library's connection timeouts and stores
 * the Application that every download method uses to read the configured base URL. Each download
 * method builds a task, attaches a listener and starts it, unless a positive holdSpace is larger
 * than the free data space; in that case the shared ad listener's onSpaceLack runs and the task is
 * never started. Ad downloads are tagged with an ad id and share one cached listener. That
 * listener updates the matching Advertise row, sends progress over WsManager and refreshes the
 * player. Company downloads use listeners that call the BusCallback or IPlay, which must be set
 * beforehand; all of this state lives in static fields behind a single instance.
 */
package cn.daldeno.taxiappkotlin.logic.network;

import android.app.Application;

import cn.daldeno.taxiappkotlin.Configurations;
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao;
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil;
import cn.daldeno.taxiappkotlin.logic.model.Advertise;
import cn.daldeno.taxiappkotlin.logic.model.AdvertiseProcess;
import cn.daldeno.taxiappkotlin.play.RefreshPlayer;
import cn.daldeno.taxiappkotlin.ui.broadcaskReceiver.BusCallback;
import cn.daldeno.taxiappkotlin.ui.play.IPlay;
import cn.daldeno.taxiappkotlin.util.VideoUtil;
import cn.daldeno.taxiappkotlin.util.YoungUtil;

import com.google.gson.Gson;
import com.zensavio.kurolibrary.execute.KuroExecutor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import java.util.List;

public class JoeyDownloadManager {

    /**
     * Automatic retry count given to the library for tasks built from the base URL, and for
     * recreated ad tasks that have no mxkl_url; downloadSingleSx uses 6 instead.
     */
    private static final int RETRY_TIMES = 120;

    /**
     * Minimum free space to keep, compared directly with DiskUtil.getDataFree(), so it uses that
     * method's units. A value of zero or less turns the check off.
     */
    private int holdSpace;
    /**
     * Cached listeners are created on first use and kept for the life of the process; their
     * getters lock on JoeyDownloadListener.class.
     */
    private static JoeyDownloadListener downloadListener;
    private static JoeyDownloadListener haoshengDownloadListener;
    private static JoeyDownloadListener MDRDownloadListener;
    /**
     * Must be set through setCallBack before a HAOSHENG or MAIDIER download completes, because the
     * completion callbacks call it without a null check.
     */
    private static BusCallback busCallback;
    /**
     * Must be set through setIPlay before a DORDADOR download started by downloadByCompanyTest
     * completes; its completed callback calls setLogo without a null check.
     */
    private static IPlay iPlay;

    private static Application app;
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final JoeyDownloadManager instance = new JoeyDownloadManager();
    private static int downloadCount = 100;

    private JoeyDownloadManager() {

    }

    /**
     * Synchronized on the class so that two calls cannot interleave the library setup. If a
     * download method runs before this, app is still null when it is handed to
     * Configurations.config.
     */
    public static synchronized void init(Application application, int connectTimeout, int readTimeout) {
        app = application;
        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(connectTimeout)
                        .readTimeout(readTimeout)))
                .commit();
    }

    public static JoeyDownloadManager getInstance() {
        return instance;
    }

    /**
     * Returns this so that the call can be chained, for example getInstance().setHoldSpace(n).
     */
    public JoeyDownloadManager setHoldSpace(int holdSpace) {
        this.holdSpace = holdSpace;
        return this;
    }

    public void setCallBack(BusCallback callback) {
        busCallback = callback;
    }

    public void setIPlay(IPlay iPlay) {
        this.iPlay = iPlay;
    }

    /**
     * url is relative and is appended to the configured download base. companyName picks the
     * listener; "DORDADOR" and unknown values start the task without one, and a null companyName
     * throws.
     */
    public synchronized void downloadByCompany(String url, String pathName, String companyName) {
        YoungUtil.YoungLog("downloadByCompany url: " + url + ", pathName: " + pathName);
        // setPath with false treats pathName as the full file path rather than a directory. The
        // progress callback count (300) and the minimum speed-update interval (300 ms) limit how
        // often listener callbacks fire.
        BaseDownloadTask task = FileDownloader
                .getImpl().create(Configurations.config(app).downloadUrl() + url)
                .setPath(pathName, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(300)
                .setAutoRetryTimes(RETRY_TIMES);
        // Each company getter creates its listener on first call and then returns it, so the null
        // checks below always find a listener to attach.
        if (companyName.equals("MAIDIER")) {
            YoungUtil.YoungLog("麦迪尔下载");
            if (getMDRDownloadListener() != null)
                task.setListener(getMDRDownloadListener());
        } else if (companyName.equals("HAOSHENG")) {
            YoungUtil.YoungLog("豪盛下载");
            if (getHaoshengDownloadListener() != null)
                task.setListener(getHaoshengDownloadListener());
        } else if (companyName.equals("DORDADOR")) {
            YoungUtil.YoungLog("熙讯下载");
        }

        // Example: with holdSpace 500 and 300 free, the task is dropped and onSpaceLack runs on
        // the ad listener, not on the company listener chosen above.
        if (holdSpace > 0 && DiskUtil.getDataFree() < holdSpace) {
            if (getDownloadListener() != null)
                getDownloadListener().onSpaceLack();
        } else
            task.start();
    }
    //通过公司决定监听器，url：相对下载地址的路径
    public synchronized void downloadByCompanyTest(String url, String pathName, String companyName) {
        // Same as downloadByCompany, except that the listener comes from
        // getDownloadListenerByCompany, so any company name gets one. The completion action is
        // decided inside that listener.
        YoungUtil.YoungLog("downloadByCompanyTest url: " + url + ", pathName: " + pathName);
        BaseDownloadTask task = FileDownloader
                .getImpl().create(Configurations.config(app).downloadUrl() + url)
                .setPath(pathName, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(300)
                .setAutoRetryTimes(RETRY_TIMES);

        // Each call builds a new listener, so the null check and the attach use two different
        // objects; only the second one is attached.
        if (getDownloadListenerByCompany(companyName) != null)
            task.setListener(getDownloadListenerByCompany(companyName));

        if (holdSpace > 0 && DiskUtil.getDataFree() < holdSpace) {
            if (getDownloadListener() != null)
                getDownloadListener().onSpaceLack();
        } else
            task.start();
    }


    /**
     * The ad_id tag is how the shared listener finds the Advertise row. completed, error, pending
     * and progress all call task.getTag().toString(), so a null ad_id throws inside those
     * callbacks.
     */
    public synchronized void downloadSingle(String url, String pathName, String ad_id) {
        YoungUtil.YoungLog("downloadSingle url: " + url + ", pathName: " + pathName);
        BaseDownloadTask task = FileDownloader
                .getImpl().create(Configurations.config(app).downloadUrl() + url)
                .setPath(pathName, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(300)
                .setTag(ad_id)
                .setAutoRetryTimes(RETRY_TIMES);

        if (getDownloadListener() != null)
            task.setListener(getDownloadListener());

        if (holdSpace > 0 && DiskUtil.getDataFree() < holdSpace) {
            if (getDownloadListener() != null)
                getDownloadListener().onSpaceLack();
        } else
            task.start();
    }

    /**
     * Takes url as an absolute address with no base prefix, and allows only 6 automatic retries.
     * It reports to the same shared ad listener as downloadSingle.
     */
    public synchronized void downloadSingleSx(String url, String pathName, String ad_id) {
        YoungUtil.YoungLog("downloadSingle url: " + url + ", pathName: " + pathName);
        BaseDownloadTask task = FileDownloader
                .getImpl().create(url)
                .setPath(pathName, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(300)
                .setTag(ad_id)
                .setAutoRetryTimes(6);

        if (getDownloadListener() != null)
            task.setListener(getDownloadListener());

        if (holdSpace > 0 && DiskUtil.getDataFree() < holdSpace) {
            if (getDownloadListener() != null)
                getDownloadListener().onSpaceLack();
        } else
            task.start();
    }

    /**
     * Builds the shared ad listener under the class lock that all the listener getters use, so
     * concurrent first calls create only one instance.
     */
    private static JoeyDownloadListener getDownloadListener() {
        synchronized (JoeyDownloadListener.class) {
            if (downloadListener == null) {
                downloadListener = new JoeyDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The speed is multiplied by 1000 before formatting, as for byte counts;
                        // the library reports speed per kilobyte.
                        YoungUtil.YoungLog("Download " + task.getUrl()
                                + " successful, [Size/Speed ==> " + DiskUtil.dataCapacityConversion(task.getSmallFileTotalBytes()) + "/" + DiskUtil.dataCapacityConversion(task.getSpeed() * 1000)
                                + "] !");

                        // unique() gives null when no row has this ad id; in that case no flags
                        // are stored, but the 100% message and the player refresh below still
                        // happen.
                        Advertise advertise = DaoUtil.INSTANCE.getAdvertise().queryBuilder().where(
                                AdvertiseDao.Properties.Ad_id.eq(task.getTag().toString())).unique();
                        if (advertise != null) {
                            advertise.setIsDownloading(false);
                            advertise.setIsDownloaded(true);

                            String mxklUrl = advertise.getMxkl_url();
                            // The duration is only recalculated for ads that have an mxkl_url,
                            // using the length in milliseconds read from the downloaded file at
                            // task.getPath().
                            if (mxklUrl != null && !mxklUrl.isEmpty()) {
                                int localVideoDuration = VideoUtil.getLocalVideoDuration(task.getPath());
                                YoungUtil.YoungLog("从mxkl_url下载的视频广告,该广告时长为："+localVideoDuration+"毫秒");
                                advertise.setDuration(String.valueOf(localVideoDuration));
                            }
                            // The row is saved before the progress message and the refresh, so the
                            // refreshed player sees isDownloaded true and the new duration.
                            DaoUtil.INSTANCE.getAdvertise().update(advertise);
                        }
                        //下载完成进度为100
                        AdvertiseProcess advertiseProcess = new AdvertiseProcess();
                        advertiseProcess.setAd_id(task.getTag().toString());
                        advertiseProcess.setProgress(String.valueOf(100));
                        Gson gson = new Gson();
                        String s = gson.toJson(advertiseProcess);
                        YoungUtil.YoungLog("广告:" + task.getTag() + ",下载完成进度100");
                        // Sends the serialized AdvertiseProcess, which carries the ad id and
                        // progress "100", so the other end can mark this ad finished.
                        WsManager.INSTANCE.send(s);
                        try {
                            // Interruption of the refresh is only printed; completion handling
                            // does not fail because of it.
                            RefreshPlayer.refresh();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                        e.printStackTrace();
                        YoungUtil.YoungLog("下载" + task.getUrl() + "失败： " + e.getMessage());
                        YoungUtil.YoungLog("当前重试次数" + task.getRetryingTimes());

                        Advertise advertise = DaoUtil.INSTANCE.getAdvertise().queryBuilder().where(
                                AdvertiseDao.Properties.Ad_id.eq(task.getTag().toString())).unique();
                        if (advertise != null) {
                            BaseDownloadTask retryTask;
                            //如果重试失败，重新创建下载任务
                            if(advertise.getMxkl_url()!=null && !advertise.getMxkl_url().isEmpty()){
                                retryTask = FileDownloader.getImpl().create(task.getUrl())
                                        .setPath(task.getPath(), false)
                                        .setCallbackProgressTimes(400)
                                        .setMinIntervalUpdateSpeed(300)
                                        .setTag(task.getTag())
                                        .setAutoRetryTimes(task.getAutoRetryTimes());
                            }else {
                                retryTask = FileDownloader.getImpl().create(task.getUrl())
                                        .setPath(task.getPath(), false)
                                        .setCallbackProgressTimes(400)
                                        .setMinIntervalUpdateSpeed(300)
                                        .setTag(task.getTag())
                                        .setAutoRetryTimes(RETRY_TIMES);
                            }

                            // Returns this same cached listener, so the restarted task reports
                            // through the same completed and error path.
                            if (getDownloadListener() != null) {
                                retryTask.setListener(getDownloadListener());
                            }
                            retryTask.start();

                        }
                    }

                    @Override
                    public void onSpaceLack() {
                        YoungUtil.YoungLog("onSpaceLack, clean invalid advertise ... ");
                        List<Advertise> advertises = DaoUtil.INSTANCE.getAdvertises();
                        for (Advertise advertise : advertises) {
                        }
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // When the byte count reaches a known total, this waits 1 s and sends
                        // progress 100; completed sends the same message, so a finished ad can
                        // report 100 twice. An unknown length comes as -1. The wait runs off the
                        // callback (main) thread, so it holds up neither the screen nor completed.
                        if (totalBytes > 0 && soFarBytes >= totalBytes) {
                            // Runs on KuroExecutor; the lambda keeps task so that its tag can be
                            // read after the one-second wait.
                            KuroExecutor.execute(() -> {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {

                                }
                                AdvertiseProcess advertiseProcess = new AdvertiseProcess();
                                advertiseProcess.setAd_id(task.getTag().toString());
                                advertiseProcess.setProgress(String.valueOf(100));
                                Gson gson = new Gson();
                                String s = gson.toJson(advertiseProcess);
                                YoungUtil.YoungLog("广告:" + task.getTag().toString() + ",下载完成进度100");
                                WsManager.INSTANCE.send(s);
                            });
                        }

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        YoungUtil.YoungLog("准备下载广告"+task.getTag().toString());
                        Advertise advertise = DaoUtil.INSTANCE.getAdvertise().queryBuilder().where(
                                AdvertiseDao.Properties.Ad_id.eq(task.getTag().toString())).unique();
                        if (advertise != null) {
                            advertise.setIsDownloading(true);
                            advertise.setIsDownloaded(false);
                            DaoUtil.INSTANCE.getAdvertise().update(advertise);
                        }
                    }
                };
            }
            return downloadListener;
        }

    }

    /*
    返回Listener
     */
    private static JoeyDownloadListener getDownloadListenerByCompany(String companyName) {
        synchronized (JoeyDownloadListener.class) {
            // Not cached: each call captures its own companyName, which decides the callback run
            // on completion.
            return new JoeyDownloadListener() {
                @Override
                protected void completed(BaseDownloadTask task) {
                    YoungUtil.YoungLog("Download " + task.getUrl()
                            + " successful, [Size/Speed ==> " + DiskUtil.dataCapacityConversion(task.getSmallFileTotalBytes()) + "/" + DiskUtil.dataCapacityConversion(task.getSpeed() * 1000)
                            + "] !");
                    // A switch on a String calls hashCode, so a null companyName throws here, when
                    // the download completes. Unknown names only log the download.
                    switch (companyName) {
                        case "HAOSHENG":
                            busCallback.normalBus();
                            break;
                        case "MAIDIER":
                            busCallback.noService();
                            break;
                        case "DORDADOR":
                            // DORDADOR is the only company that notifies IPlay; the other two go
                            // through busCallback.
                            iPlay.setLogo();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    e.printStackTrace();
                    YoungUtil.YoungLog("下载" + task.getUrl() + "失败： " + e.getMessage());
                }

                @Override
                public void onSpaceLack() {
                    YoungUtil.YoungLog("onSpaceLack, clean invalid advertise ... ");
                    List<Advertise> advertises = DaoUtil.INSTANCE.getAdvertises();
                    for (Advertise advertise : advertises) {
                    }
                }
            };
        }
    }

    /**
     * Errors are only logged, with no restart, unlike the ad listener. Completion triggers
     * busCallback.normalBus.
     */
    private static JoeyDownloadListener getHaoshengDownloadListener() {
        synchronized (JoeyDownloadListener.class) {
            if (haoshengDownloadListener == null) {
                haoshengDownloadListener = new JoeyDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        YoungUtil.YoungLog("Download " + task.getUrl()
                                + " successful, [Size/Speed ==> " + DiskUtil.dataCapacityConversion(task.getSmallFileTotalBytes()) + "/" + DiskUtil.dataCapacityConversion(task.getSpeed() * 1000)
                                + "] !");
                        busCallback.normalBus();

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        YoungUtil.YoungLog("下载" + task.getUrl() + "失败： " + e.getMessage());
                    }

                    @Override
                    public void onSpaceLack() {
                        YoungUtil.YoungLog("onSpaceLack, clean invalid advertise ... ");
                        List<Advertise> advertises = DaoUtil.INSTANCE.getAdvertises();
                        for (Advertise advertise : advertises) {
                        }
                    }
                };
            }
            return haoshengDownloadListener;
        }
    }

    /**
     * Built and cached like the HAOSHENG listener, but completion calls busCallback.noService.
     */
    private static JoeyDownloadListener getMDRDownloadListener() {
        synchronized (JoeyDownloadListener.class) {
            if (MDRDownloadListener == null) {
                MDRDownloadListener = new JoeyDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        YoungUtil.YoungLog("Download " + task.getUrl()
                                + " successful, [Size/Speed ==> " + DiskUtil.dataCapacityConversion(task.getSmallFileTotalBytes()) + "/" + DiskUtil.dataCapacityConversion(task.getSpeed() * 1000)
                                + "] !");
                        busCallback.noService();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        e.printStackTrace();
                        YoungUtil.YoungLog("下载" + task.getUrl() + "失败： " + e.getMessage());
                    }

                    @Override
                    public void onSpaceLack() {
                        YoungUtil.YoungLog("onSpaceLack, clean invalid advertise ... ");
                        List<Advertise> advertises = DaoUtil.INSTANCE.getAdvertises();
                        for (Advertise advertise : advertises) {
                        }
                    }
                };
            }
            return MDRDownloadListener;
        }
    }
}
