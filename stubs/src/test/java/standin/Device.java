// A stand-in for the Android host of the taxi-top control card, run under Robolectric: it boots the
// app as Android would (TaxiApp, then the launcher PlayActivity), creates and starts the services the
// app starts, answers binds (the app's own services with their binders, the card system and the conn
// app with plain stand-ins), keeps the main looper running in real time and reads commands on stdin.
package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import cn.daldeno.taxiappkotlin.aidl.localserver.TaxiServiceAIDL;
import cn.daldeno.taxiappkotlin.service.RemoteService;
import cn.daldeno.taxiappkotlin.ui.play.PlayActivity;

import com.dordador.joey.aidlset.CardService;
import com.dordador.xy.conn.aidl.ConnService;
import com.dordador.xy.conn.aidl.TaxiAppServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import net.sysolution.taxiapp.ITaxiListener;
import net.sysolution.taxiapp.ITaxiService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    private static final Map<Class<?>, Service> services = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private static long clock;

    /** The card system's screen size, as its service reports it. */
    public static int width = 960;
    public static int height = 320;

    /**
     * Sets the display to the screen size, writes company and sync into the app's preferences as a
     * provisioning tool would, and answers binds.
     */
    public static void boot(int screenWidth, int screenHeight, String company, boolean sync) {
        width = screenWidth;
        height = screenHeight;
        services.clear();
        activities.clear();
        RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-land-mdpi");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("cn.daldeno.taxiappkotlin.Configurations", Context.MODE_PRIVATE).edit()
                .putString("company", company).putBoolean("sync", sync).commit();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dordador.joey.aidlset.SettingsService").setPackage("com.dordador.joey.cardsystem"),
                new ComponentName("com.dordador.joey.cardsystem", "SettingsService"),
                new CardService.Stub() {
                    @Override public int getScreenWidth() { return width; }
                    @Override public int getScreenHeight() { return height; }
                });
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("dordador.intent.action.CONNECTION_INFO").setPackage("com.dordador.xy.conn"),
                new ComponentName("com.dordador.xy.conn", "ConnService"),
                new ConnService.Stub() { });
        answerBind(new Intent("net.sysolution.taxiapp.ITaxiService").setPackage(app.getPackageName()), TaxiServiceAIDL.class);
        answerBind(new Intent("com.dordador.xy.conn.aidl.TaxiAppServer").setPackage(app.getPackageName()), RemoteService.class);
        answerBind(new Intent(app, FileDownloadService.SeparateProcessService.class), FileDownloadService.SeparateProcessService.class);
        clock = System.nanoTime();
    }

    private static void answerBind(Intent intent, Class<? extends Service> type) {
        IBinder binder = service(type, intent).onBind(intent);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), type), binder);
    }

    @SuppressWarnings("unchecked")
    private static Service service(Class<? extends Service> type, Intent intent) {
        Service service = services.get(type);
        if (service == null) {
            service = Robolectric.buildService(type, intent).create().get();
            // Services are created once per class and are never destroyed here. Android destroys a
            // service once it is stopped and unbound.
            services.put(type, service);
        }
        return service;
    }

    /** Launches the launcher activity, as the home screen does at start. */
    public static PlayActivity start() {
        launch(new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class));
        pump();
        return (PlayActivity) top();
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Here the previous activity is paused and stopped before the new one is built.
            // Android stops it only after the new activity is shown.
            if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // ends the running instance of that activity and all above it
                int at = activities.size() - 1;
                while (at >= 0 && activities.get(at).get().getClass() != type) at--;
                while (at >= 0 && activities.size() > at) activities.remove(activities.size() - 1).destroy();
            }
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            // An activity class that is not found is only logged here. Android's startActivity
            // throws ActivityNotFoundException for such an intent.
            System.out.println("[device] no activity for " + intent);
        }
    }

    public static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /**
     * Runs the main looper up to now, starts the services and activities the app asked for and ends
     * finished activities.
     */
    @SuppressWarnings("unchecked")
    public static void pump() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(Math.max(0, now - clock)));
        clock = now;
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue; // a bind to another app
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                // Every start passes flags 0 and startId 1 here. Android gives each start of a
                // service a new, increasing startId.
                service(type, intent).onStartCommand(intent, 0, 1);
            } catch (Exception e) {
                System.out.println("[device] cannot start service " + intent + ": " + e);
            }
        }
        Activity top = top();
        while ((intent = shadowOf(app).getNextStartedActivity()) != null
                || (top != null && (intent = shadowOf(top).getNextStartedActivity()) != null)) {
            launch(intent);
        }
        top = top();
        // A finishing activity is ended here only while another lies below it. Android destroys a
        // finishing activity even when it is the last one.
        if (top != null && top.isFinishing() && activities.size() > 1) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
            activities.get(activities.size() - 1).start().resume();
        }
    }

    /** Pumps until the condition holds; false when it did not within the time. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            pump();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        pump();
        return condition.getAsBoolean();
    }

    /** Binds a service of the app as another app would, pumping until it answers. */
    public static IBinder bind(Intent intent) {
        IBinder[] binder = new IBinder[1];
        RuntimeEnvironment.getApplication().bindService(intent, new ServiceConnection() {
            @Override public void onServiceConnected(ComponentName name, IBinder service) { binder[0] = service; }
            @Override public void onServiceDisconnected(ComponentName name) { }
        }, Context.BIND_AUTO_CREATE);
        waitFor(() -> binder[0] != null, 5000);
        return binder[0];
    }

    /** Calls TaxiServiceAIDL's excute and gives back "onSuccess: …" or "onError: …". */
    public static String taxi(String json) throws Exception {
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        ITaxiService service = ITaxiService.Stub.asInterface(bind(new Intent("net.sysolution.taxiapp.ITaxiService")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())));
        service.excute(json, new ITaxiListener.Stub() {
            @Override public void onSuccess(String msg) { answer.add("onSuccess: " + msg); }
            @Override public void onError(String msg) { answer.add("onError: " + msg); }
        });
        waitFor(() -> !answer.isEmpty(), 15000);
        String result = answer.poll();
        return result == null ? "no answer" : result;
    }

    public static TaxiAppServer remote() {
        return TaxiAppServer.Stub.asInterface(bind(new Intent("com.dordador.xy.conn.aidl.TaxiAppServer")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())));
    }

    /** An intent with extras from key=value words: 1 an int, 1.5f a float, 1.5 a double, else text. */
    public static Intent broadcast(String action, String... extras) {
        Intent intent = new Intent(action);
        for (String extra : extras) {
            String[] kv = extra.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            if (v.matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(v));
            else if (v.matches("-?\\d*\\.?\\d+[fF]")) intent.putExtra(kv[0], Float.parseFloat(v));
            else if (v.matches("-?\\d*\\.\\d+")) intent.putExtra(kv[0], Double.parseDouble(v));
            else intent.putExtra(kv[0], v);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        pump();
        return intent;
    }

    /** Draws the current window into a PNG file. */
    public static void screenshot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Carries out one stdin line; false for quit. */
    static boolean command(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "broadcast":
                String[] extras = new String[words.length - 2];
                System.arraycopy(words, 2, extras, 0, extras.length);
                broadcast(words[1], extras);
                break;
            case "taxi":
                System.out.println("[device] taxi " + taxi(line.trim().substring(4).trim()));
                break;
            case "remote":
                String answer = "backgroundType".equals(words[1]) ? remote().getBackgroundType()
                        : remote().executeJsonCommand(line.trim().substring(line.indexOf("exec") + 4).trim());
                System.out.println("[device] remote " + answer);
                break;
            case "screenshot":
                screenshot(words[1]);
                System.out.println("[device] screenshot " + words[1]);
                break;
            case "quit":
                return false;
            case "":
                break;
            default:
                System.out.println("[device] unknown command: " + line);
        }
        return true;
    }

    /** The interactive run: started through main, not by the test suite. */
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        boot(Integer.getInteger("device.width", 960), Integer.getInteger("device.height", 320),
                System.getProperty("device.company", "SANLE"), Boolean.getBoolean("device.sync"));
        start();
        System.out.println("[device] started " + width + "x" + height);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            pump();
            if (line != null) {
                try {
                    if (!command(line)) break;
                } catch (Exception e) {
                    System.out.println("[device] " + line + " failed: " + e);
                }
            }
        }
    }

    /** Options: --width N --height N --company NAME --sync true|false */
    public static void main(String[] args) {
        for (int i = 0; i + 1 < args.length; i += 2) System.setProperty("device." + args[i].substring(2), args[i + 1]);
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(failure -> System.out.println("[device] stopped: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
