/*
 * Exposes the card's settings to other apps as a bound AIDL service. onCreate prepares a shared
 * JSON mapper and the ControlCard singleton, and each bind hands out an Operation binder. Setters
 * are forwarded to the controller or to TimingTask. Most getters read fields of
 * MyApp.runningInformation, so they return whatever was last stored there. executeJsonCommand lets
 * a client run command objects from JSON text and always answers with a string.
 */
package com.dordador.joey.aidlset;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dordador.contract.model.TaskToKeepScreenOn;
import com.dordador.contract.model.TaskToSetBrightness;
import com.dordador.contract.model.TaskToSetVolume;
import com.dordador.joey.application.MyApp;
import com.dordador.joey.application.MyLog;
import com.dordador.joey.cardsystem.TimingTask;
import com.dordador.joey.configuration.CardConfig;
import com.dordador.joey.hardware.ControlCard;
import com.dordador.joey.ledset.NetAndFpga;
import com.dordador.joey.uart.SerialUart;
import com.dordador.joey.xycmd.CommandBase;
import com.dordador.joey.xycmd.TempCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SettingsService extends Service {
    /**
     * Static and public, so other code shares it. It stays null until onCreate has run.
     */
    public static ObjectMapper mapper;
    private static ControlCard controller;

    @Override
    public void onCreate() {
        super.onCreate();
        mapper = new ObjectMapper();
        // Unknown JSON keys are ignored instead of failing the parse, and WRAP_EXCEPTIONS makes
        // Jackson wrap other failures in its own exception types.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.WRAP_EXCEPTIONS, true);
        controller = ControlCard.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a fresh binder for each bind. All instances share the static controller and
        // mapper.
        return new Operation();
    }

    /**
     * Implements the generated CardService stub. Every method here is reached through IPC from the
     * bound client.
     */
    private final class Operation extends CardService.Stub {

        @Override
        public String getSoftVersion() throws RemoteException {
            return MyApp.getVersionName();
        }

        @Override
        public boolean setScreenOpen(boolean open) throws RemoteException {
            // Always reports true, because the controller's own outcome is not passed back.
            controller.setScreenOn(open, true, false);
            return true;
        }

        @Override
        public boolean isScreenOpen() throws RemoteException {
            return controller.isScreenOn();
        }

        @Override
        public boolean setBrightness(int brightness) throws RemoteException {
            return controller.setBrightness(true, brightness, false, false);
        }

        @Override
        public int getBrightness() throws RemoteException {
            return MyApp.runningInformation.brightness;
        }

        @Override
        public boolean setVolume(int volume) throws RemoteException {
            // TimingTask.setTaskVolume is called with null before the volume is applied.
            // setTimingTaskVolume uses the same method with a real task.
            TimingTask.setTaskVolume(null);
            return controller.setMusicVolume(volume, false, false);
        }

        @Override
        public int getVolume() throws RemoteException {
            return MyApp.runningInformation.getCurVolume();
        }

        @Override
        public int getScreenWidth() throws RemoteException {
            return MyApp.runningInformation.getScreenSize().x;
        }

        @Override
        public int getScreenHeight() throws RemoteException {
            return MyApp.runningInformation.getScreenSize().y;
        }

        @Override
        public ArrayList<FpgaInfomation> getFpgaInfomation() throws RemoteException {
            // Reads the raw card data from the SerialUart singleton and converts it into a list of
            // FpgaInfomation, using a new NetAndFpga on each call.
            return new NetAndFpga().getFpgaInfomation(SerialUart.getInstance().getCardsInfo());
        }

        @Override
        public boolean setTimingTaskScreen(TaskToKeepScreenOn task) throws RemoteException {
            return TimingTask.setTaskScreen(task);
        }

        @Override
        public TaskToKeepScreenOn getTaskToKeepScreenOn() throws RemoteException {
            return TimingTask.getTaskScreen();
        }

        @Override
        public boolean setTimingTaskBrightness(TaskToSetBrightness task) throws RemoteException {
            return TimingTask.setTaskBrightness(task);
        }

        @Override
        public TaskToSetBrightness getTaskToSetBrightness() throws RemoteException {
            return TimingTask.getTaskBrightness();
        }

        @Override
        public boolean setTimingTaskVolume(TaskToSetVolume task) throws RemoteException {
            return TimingTask.setTaskVolume(task);
        }

        @Override
        public TaskToSetVolume getTaskToSetVolume() throws RemoteException {
            return TimingTask.getTaskVolume();
        }

        @Override
        public boolean setTimeSync(String ntpServer, String timezone) throws RemoteException {
            // Each argument is optional: null or whitespace-only values are skipped, and the
            // others are trimmed. For example, (" ntp1 ", "") sets only the NTP server, to "ntp1",
            // and leaves the timezone unchanged. The result is always true.
            if (ntpServer != null && !ntpServer.trim().equals("")) {
                controller.setNtpServer(ntpServer.trim());
            }
            if (timezone != null && !timezone.trim().equals("")) {
                MyLog.i("Timezone: " + timezone.trim());
                controller.setTimezone(timezone.trim());
            }
            return true;
        }

        @Override
        public String getNtpServer() throws RemoteException {
            return controller.getNtpServer();
        }

        @Override
        public String getTimezone() throws RemoteException {
            return controller.getTimezone();
        }

        @Override
        public void setCardLanguage(String language) throws RemoteException {
            // Any value equal to "chinese", ignoring case, selects simplified Chinese, and
            // everything else falls back to English. language must not be null, because
            // equalsIgnoreCase is called on it.
            if (language.equalsIgnoreCase("chinese")) {
                controller.setLanguage(Locale.SIMPLIFIED_CHINESE);
            } else {
                controller.setLanguage(Locale.ENGLISH);
            }
        }

        @Override
        public String getNetworkType() throws RemoteException {
            return controller.getNetWorkTypeName();
        }

        @Override
        public byte[] screenshot(int quality, int scale) throws RemoteException {
            // Passes quality and scale unchanged and returns the controller's bytes as they are.
            return controller.screenshot(quality,scale);
        }

        @Override
        public boolean setAlarmTemperature(ThresholdRange temperature) throws RemoteException {
            // Alarm setters go through the controller, while the matching getters read
            // MyApp.runningInformation. A getter shows the new range only once that field has been
            // updated.
            return controller.setAlarmTemperature(temperature);
        }

        @Override
        public ThresholdRange getAlarmTemperature() throws RemoteException {
            return MyApp.runningInformation.alarmTemp;
        }

        @Override
        public boolean setAlarmHumidity(ThresholdRange humidity) throws RemoteException {
            return controller.setAlarmHumidity(humidity);
        }

        @Override
        public ThresholdRange getAlarmHumidity() throws RemoteException {
            return MyApp.runningInformation.alarmHum;
        }

        @Override
        public boolean setAlarmVoltage(ThresholdRange voltage) throws RemoteException {
            return controller.setAlarmVoltage(voltage);
        }

        @Override
        public ThresholdRange getAlarmVoltage() throws RemoteException {
            return MyApp.runningInformation.alarmVoltage;
        }

        @Override
        public boolean setAlarmVoltage1(ThresholdRange voltage1) throws RemoteException {
            return controller.setAlarmVoltage1(voltage1);
        }

        @Override
        public ThresholdRange getAlarmVoltage1() throws RemoteException {
            return MyApp.runningInformation.alarmVoltage1;
        }

        @Override
        public boolean setAlarmVoltage2(ThresholdRange voltage2) throws RemoteException {
            return controller.setAlarmVoltage2(voltage2);
        }

        @Override
        public ThresholdRange getAlarmVoltage2() throws RemoteException {
            return MyApp.runningInformation.alarmVoltage2;
        }

        @Override
        public boolean setAlarmDoorOpened(boolean needAlarm) throws RemoteException {
            return controller.setAlarmDoorOpened(needAlarm);
        }

        @Override
        public boolean isAlarmDoorOpened() throws RemoteException {
            return MyApp.runningInformation.alarmDoorOpened;
        }

        @Override
        public boolean setAlarmSmoke(boolean needAlarm) throws RemoteException {
            return controller.setAlarmSmoke(needAlarm);
        }

        @Override
        public boolean isAlarmSmoke() throws RemoteException {
            return MyApp.runningInformation.alarmSmoke;
        }

        @Override
        public boolean reboot(int delay) throws RemoteException {
            // Uses a fixed reason string and forwards delay as given. The method reports true
            // regardless.
            controller.reboot("From external", delay);
            return true;
        }

        @Override
        public String executeJsonCommand(String jsonCmd) throws RemoteException {
            // The command is parsed as CommandBase and its execute result is returned directly.
            // obj is filled only when that fails.
            JSONObject obj = new JSONObject();
            boolean newApi = false;
            try {
                if (!newApi){
                    CommandBase cmd = mapper.readValue(jsonCmd, CommandBase.class);
                    return cmd.execute(MyApp.getInstance());
                }else {
                    com.dordador.joey.cardweb.CommandBase base = mapper.readValue(jsonCmd,
                            com.dordador.joey.cardweb.CommandBase.class);
                    Map<String, Object> result = base.execute(MyApp.getInstance());
                    MyLog.i(mapper.writeValueAsString(result));
                }

            } catch (Exception e) {
                // Any failure, in parsing or in execution, leads here. The JSON is parsed again as
                // TempCommand only to recover the command id, and the method returns an error
                // object holding _type "Error", the card name, that id and the exception message.
                // For example, an execute that throws with the message "timeout" yields an object
                // whose errorMessage is "timeout".
                try {
                    TempCommand tempCmd = mapper.readValue(jsonCmd, TempCommand.class);
                    obj.put("_type", "Error");
                    obj.put("cardId", MyApp.runningInformation.getCardName());
                    obj.put("commandId", tempCmd.id);
                    obj.put("errorMessage", e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // If the text cannot even be parsed as TempCommand, obj becomes null and the
                    // caller gets an empty string instead of an error object.
                    obj = null;
                }
            }
            return obj != null ? obj.toString() : "";
        }

        @Override
        public boolean recoveryConfig() throws RemoteException {
            // Only sets the recovery flag in CardConfig and returns its boolean result as it is.
            return CardConfig.setRecovery(true);
        }

        @Override
        public boolean cleanPlayerAllTasks() throws RemoteException {
            // Success is taken from the result object's isSuccess, and installSoftware reports its
            // result the same way.
            return controller.clearPlayerTasks().isSuccess();
        }

        @Override
        public boolean installSoftware(String pathName) throws RemoteException {
            // Wraps pathName in a File as given, with no existence check here. It fetches
            // ControlCard.getInstance() directly rather than using the cached controller.
            return ControlCard.getInstance().installApk(new File(pathName)).isSuccess();
        }
    }
}
