package listeners;

import bracelet.DailyRecord;
import bracelet.HistoryRecord;
import bracelet.SleepSummary;

import java.util.List;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): bracelet events. */
public interface BraceletListener {
    void braceletParameterSet(int i);

    void braceletBeepReceived();

    void braceletCurrentStepsReceived(DailyRecord dailyRecord);

    void braceletSyncHeartReceived(List<HistoryRecord> list);

    void braceletSyncSleepReceived(List<SleepSummary> list);

    void braceletInfoReceived(String s);

    void braceletCurrentBattery(int i);

    void braceletSyncStepsReceived(List<DailyRecord> list);

    void braceletHeartDataReceived(int i);

    void braceletActivityStarted();

    void braceletActivityStepsReceived(int i);

    void braceletActivityFinished();
}
