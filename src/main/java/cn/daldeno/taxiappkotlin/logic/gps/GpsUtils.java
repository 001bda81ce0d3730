/*
 * Tracks the device's location and reports each fix to one GpsInformationListener, with extra
 * callbacks when the speed crosses a 3.0 threshold or changes at all. setGpsInformationListener
 * stores the listener, resets the remembered speed and starts getGpsFromAndroid. That method
 * checks that location is on and permitted, picks a provider, pushes the cached fix and then
 * registers for updates every two seconds. The cached fix and every later update both go through
 * the synchronized handlerGps, which compares the new speed with lastSpeed. A separate GPS status
 * listener deletes area advertisements and refreshes the player whenever a satellite report shows
 * none used in a fix.
 */
package cn.daldeno.taxiappkotlin.logic.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.daldeno.taxiappkotlin.TaxiApp;
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao;
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil;
import cn.daldeno.taxiappkotlin.logic.model.Advertise;
import cn.daldeno.taxiappkotlin.play.RefreshPlayer;
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType;
import cn.daldeno.taxiappkotlin.util.YoungUtil;

import java.util.Iterator;
import java.util.List;

public class GpsUtils {

    /**
     * 速度边界
     */
    private static final float edge = 3.0f;

    private static GpsUtils instance;

    private GpsUtils() {
    }

    /**
     * Lazily creates the one shared instance on the first call; synchronized so that two threads
     * making the first call at once cannot both construct one.
     */
    public static synchronized GpsUtils getInstance() {
        if (instance == null) {
            instance = new GpsUtils();
        }
        return instance;
    }

    /**
     * Set by getGpsFromAndroid; getLastKnownLocation and the two provider pickers read it without
     * a null check, so they depend on that call having run first.
     */
    private LocationManager mLocationManager;

    // 上次的速度
    private volatile float lastSpeed;

    /**
     * 获取Gps Provider
     */
    private boolean getGpsFromAndroid() {
        // Returns true once both listeners are registered. Returns false if the location service
        // is missing, location is switched off, both permissions are absent, or an exception is
        // caught.
        boolean isInitialized = true;
        try {
            Context context = TaxiApp.instance();

            YoungUtil.YoungLog("Get gps info from android");
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager == null) {
                YoungUtil.YoungLog("mLocationManager is null");
                return false;
            }

            // 判断GPS模块是否开启
            // 根据设置的Criteria对象，获取最符合此standard的provider对象
            if (isEnabled(context, mLocationManager)) {

                // Carries on if either fine or coarse location is granted; it stops with false
                // only when both are missing.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    YoungUtil.YoungLog("Taxi app has not got gps permission !");
                    return false;
                }

                // enabledOnly is true, so only a provider that is currently enabled can be chosen,
                // and the criteria from getLocationCriteria rank the candidates.
                String provider = mLocationManager.getBestProvider(getLocationCriteria(), true);

                // 获取位置信息
                Location location = mLocationManager.getLastKnownLocation(provider);
                // Passing the cached fix through handlerGps gives the listener a position and
                // speed at once, rather than after the first update up to two seconds later.
                if (location != null) {
                    YoungUtil.YoungLog("初始化Location不为空");
                    handlerGps(location);
                } else {
                    YoungUtil.YoungLog("初始化Location为空");
                }

                // 设置监听GPS状态
                mLocationManager.addGpsStatusListener(initGpsStatusListener(mLocationManager));
                // 周期2秒请求一次位置数据
                mLocationManager.requestLocationUpdates(provider, 2000, 0, initLocationListener());
            } else {
                YoungUtil.YoungLog("Gps has not enabled !");
                isInitialized = false;
            }
        } catch (Exception e) {
            // Catches anything thrown above, including from the provider and registration calls.
            // This requestLocationUpdates form delivers callbacks on the calling thread's Looper,
            // so a call from a thread without one ends up here and returns false.
            YoungUtil.YoungLog("Failed when get gps from android" + " ==>" + e.getMessage());
            isInitialized = false;
        }
        return isInitialized;
    }

    //获取最后一次保存的定位信息
    private Location getLastKnownLocation() {
        // Among enabled providers, keeps the cached fix with the smallest accuracy radius, so a
        // network fix at 30 m loses to a GPS fix at 8 m; returns null when no provider has a
        // cached fix.
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l != null
                    && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
                // 找到精度更高的位置
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * 获取正确的位置提供器
     */
    private String getProviderOnIndoor() {
        List<String> providerList = mLocationManager.getProviders(true);
        // Starts from NETWORK_PROVIDER, so that name is returned even when neither network nor GPS
        // is enabled.
        String provider = LocationManager.NETWORK_PROVIDER;
        if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            YoungUtil.YoungLog("NETWORK_PROVIDER");
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            YoungUtil.YoungLog("GPS_PROVIDER");
            provider = LocationManager.GPS_PROVIDER;
        } else {
            YoungUtil.YoungLog("获取不到位置提供器");
        }
        return provider;
    }

    /**
     * 获取正确的位置提供器
     */
    private String getProviderInOutdoor() {
        List<String> providerList = mLocationManager.getProviders(true);
        // Same as getProviderOnIndoor with GPS preferred; the default GPS_PROVIDER is returned
        // even when neither provider is enabled.
        String provider = LocationManager.GPS_PROVIDER;
        if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            YoungUtil.YoungLog("GPS_PROVIDER");
            provider = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            YoungUtil.YoungLog("NETWORK_PROVIDER");
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            YoungUtil.YoungLog("获取不到位置提供器");
        }
        return provider;
    }

    private boolean isEnabled(Context context, LocationManager manager) {
        // Before KitKat only the GPS provider's own switch counts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        // From KitKat on, any location mode other than off counts as enabled, including a
        // network-only mode, so the chosen provider may not be GPS.
        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return locationMode == Settings.Secure.LOCATION_MODE_OFF ? false : true;
    }

    private Criteria getLocationCriteria() {
        Criteria criteria = new Criteria();
        //设置定位精确度
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        //设置是否要求速度
        criteria.setSpeedRequired(true);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(true);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        //设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    private GpsStatus.Listener initGpsStatusListener(LocationManager locationManager) {
        // Captures the locationManager argument so satellite status can be read when an event
        // arrives; only satellite status events do more than log.
        return event -> {
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    YoungUtil.YoungLog("第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    //卫星状态改变
                    //获取当前状态
                    @SuppressLint("MissingPermission") GpsStatus gpsStatus = locationManager.getGpsStatus(null);
                    //获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    //创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
                    int gpscount = 0;
                    // Counts the satellites used in the current fix; the loop also stops once the
                    // count passes getMaxSatellites.
                    while (iterator.hasNext() && gpscount <= maxSatellites) {
                        GpsSatellite satellite = iterator.next();
                        if (satellite.usedInFix()) {
                            gpscount++;
                        }
                    }
                    YoungUtil.YoungLog("onLocationChanged： 卫星数量： " + gpscount);
                    // Zero satellites in the fix is treated as a weak signal, and every stored
                    // advertisement whose BelongTo equals the AREA ordinal of AdvertiseType is
                    // deleted.
                    if (gpscount == 0) {
                        YoungUtil.YoungLog("onLocationChanged： 信号弱");
                        List<Advertise> list = DaoUtil.INSTANCE.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.BelongTo.eq(AdvertiseType.AREA.ordinal())).list();
                        // RefreshPlayer.refresh runs once for each deleted advertisement, so three
                        // area advertisements mean three deletes and three refreshes, and none
                        // stored means no refresh. An interruption is printed and the loop goes
                        // on.
                        for (Advertise advertise : list) {
                            DaoUtil.INSTANCE.getAdvertise().delete(advertise);
                            try {
                                RefreshPlayer.refresh();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    //定位结束
                    YoungUtil.YoungLog("定位结束");
                    break;
                case GpsStatus.GPS_EVENT_STARTED: {
                    //定位启动
                    YoungUtil.YoungLog("定位启动");
                    break;
                }
                default:
                    break;
            }
        };

    }

    /**
     * 初始化 位置监听器
     *
     * @return LocationListener 位置监听器
     */
    private LocationListener initLocationListener() {
        // 定义监听器响应位置的变化
        return new LocationListener() {
            // Null locations are logged and dropped, so handlerGps never receives null from here.
            @SuppressLint("MissingPermission")
            @Override
            public void onLocationChanged(Location location) {
                // 位置发生改变后调用
                if (location != null) {
                    handlerGps(location);
                } else {
                    YoungUtil.YoungLog("initLocationListener Coordinate: location is null");
                }
            }

            // Disabling or enabling a provider is only logged; updates stay registered and nothing
            // is set up again.
            @Override
            public void onProviderDisabled(String provider) {
                // provider被disable后调用此函数
                YoungUtil.YoungLog("onProviderDisabled");
            }

            @Override
            public void onProviderEnabled(String provider) {
                YoungUtil.YoungLog("onProviderEnabled");
            }

            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {
                // provider的可用、暂时不可用和无服务三个状态直接切换时触发此函数
            }
        };
    }

    /**
     * 处理位置信息造方法
     *
     * @param location 定位信息
     */
    private synchronized void handlerGps(Location location) {
        // Without a listener the fix is only logged and lastSpeed keeps its old value. Crossings
        // use the 3.0 edge with strict comparisons. For example, lastSpeed 2.5 followed by 4.0
        // gives onSpeedStop(false), 4.0 followed by 2.0 gives onSpeedStop(true), and a fix at
        // exactly 3.0 fires neither.
        if (listener != null) {
            // 速度从低于阀值升到高于阀值
            if (lastSpeed < edge && location.getSpeed() > edge) {
                listener.onSpeedStop(false);
            }
            // 速度从高于阀值降到低于阀值
            if (lastSpeed > edge && location.getSpeed() < edge) {
                listener.onSpeedStop(true);
            }
            // Uses an exact float comparison, so any difference triggers onSpeedChanged, including
            // the first fix after the reset to -1.
            if (lastSpeed != location.getSpeed()) {
                listener.onSpeedChanged(location.getSpeed());
            }
            YoungUtil.YoungLog("gps handler 坐标发送变化");
            listener.onLocationChanged(
                    location.getLongitude(),
                    location.getLatitude(),
                    location.getBearing(),
                    location.getSpeed(),
                    0);
            // lastSpeed is updated only after all the callbacks, so the checks above always
            // compare against the previous fix.
            lastSpeed = location.getSpeed();
        } else {
            YoungUtil.YoungLog("initLocationListener listener is null!");
        }
    }

    /**
     * The only receiver of fixes; it is set before getGpsFromAndroid runs so that the cached fix
     * reaches it.
     */
    private GpsInformationListener listener;

    /**
     * 启动Gps
     *
     * @param listener 监听实体类
     */
    public void setGpsInformationListener(GpsInformationListener listener) {
        // The listener must be stored first, because getGpsFromAndroid may call handlerGps
        // straight away with the cached fix. Each call registers a further status listener and
        // location listener with the LocationManager, and none are removed here.
        this.listener = listener;
        try {
            // -1 is below the edge, so a fast first fix reports onSpeedStop(false) while a slow
            // first fix fires no onSpeedStop at all.
            lastSpeed = -1;
            if (!getGpsFromAndroid()) {
                YoungUtil.YoungLog("Initialized GPS Failed ==> " + "无法调用设备GPS");
            }
        } catch (Exception e) {
            YoungUtil.YoungLog("Initialized GPS" + " Failed ==> " + e.getMessage());
        }
    }


}
