/*
 * A timer task that, when it fires on its timer's thread, stores the given play-list position in
 * Repository and then asks the PlayViewModel to refresh the advert on show.
 */
package cn.daldeno.taxiappkotlin.logic.task;

import cn.daldeno.taxiappkotlin.logic.Repository;
import cn.daldeno.taxiappkotlin.logic.model.Advertise;
import cn.daldeno.taxiappkotlin.ui.play.PlayViewModel;
import cn.daldeno.taxiappkotlin.util.KuroTimerTask;
import cn.daldeno.taxiappkotlin.util.YoungUtil;

/**
 * Starts the advert at the synced position of the play list when the sync grid is reached.
 */
public class SyncTimerTask extends KuroTimerTask {
    private final PlayViewModel playViewModel;
    private final Advertise advertise;
    private final int position;

    public SyncTimerTask(PlayViewModel playViewModel, Advertise advertise, int position) {
        this.playViewModel = playViewModel;
        this.advertise = advertise;
        this.position = position;
    }

    @Override
    public void run() {
        // The advert is used only in this log line and may be null; the task acts on position
        // alone.
        YoungUtil.YoungLog("同步播放 position: " + position + ", 计时时的广告: " + (advertise == null ? null : advertise.getAd_id()));
        Repository.INSTANCE.setCurrentListOrder(position);
        playViewModel.refreshAdvertise();
    }
}
