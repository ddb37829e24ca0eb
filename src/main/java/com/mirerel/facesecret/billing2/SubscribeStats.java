/*
 * Builds and sends "pay"/"subscribenew" analytics events for one subscription page. A
 * StatisticSource supplies the page and entrance strings that prefix each event name. While the
 * account type is pending, report() holds events in a static queue shared by every instance. That
 * queue is drained on ThreadPool when an account change arrives through the listener or when
 * release() runs. Static helpers send raw or joined event names directly, without the queue.
 */
package com.mirerel.facesecret.billing2;

import android.text.TextUtils;

import com.torvavel.horoscope.app.AppApplication;
import com.mirerel.facesecret.account.AccountInfo;
import com.mirerel.facesecret.analytics.EventTracker;
import com.ox.component.utils.thread.ThreadPool;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class SubscribeStats implements AccountInfo.AccountChangeListener {

    public interface StatisticSource{
        String getStatisticPageStr();

        String getStatisticEntranceStr();
    }

    private StatisticSource source;

    /**
     * Static, so events queued by one page instance can be flushed by any other. It is created on
     * the first event that has to be held.
     */
    private static CopyOnWriteArrayList<String> pendingEvents;

    private String currentAction;

    /**
     * Registers for account changes. Call release() when the page is done to unregister and send
     * anything still queued.
     */
    public SubscribeStats(StatisticSource source){
        this.source = source;
        AppApplication.getInstance().addListener(this);
    }

    /**
     * Builds names such as "page_entrance_show". Only reportShow, reportAction, reportFail and
     * reportLeave go through this queueing path.
     */
    private void report(String event){
        // while the account type is pending, events are queued and sent later by flushPending()
        if (TextUtils.equals(AccountInfo.getInstance().getAccountType(), AccountInfo.TYPE_PENDING)){
            if (pendingEvents == null){
                pendingEvents = new CopyOnWriteArrayList<>();
            }
            pendingEvents.add(event);
        } else {
            EventTracker.trackCategoryEvent("pay", "subscribenew",event + getSuffix());
        }
    }

    /**
     * The copy-on-write list iterates over a snapshot, so removing entries while looping does not
     * throw. Each removal drops the first equal entry, so duplicate events are each sent and
     * removed once.
     */
    private synchronized void flushPending(){
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (pendingEvents != null && !pendingEvents.isEmpty()) {
                    Iterator<String> iterator = pendingEvents.iterator();
                    while(iterator.hasNext()){
                        String pending = iterator.next();
                        EventTracker.trackCategoryEvent("pay", "subscribenew",pending + getSuffix());
                        pendingEvents.remove(pending);
                    }
                }
            }
        });
    }

    public void reportShow(){
        report(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_show");
    }

    /**
     * Stores the action so that a later reportFail names it.
     */
    public void reportAction(String action){
        currentAction = action;
        report(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + action);
    }

    /**
     * Sent at once even while the account type is pending.
     */
    public void reportQuit(){
        EventTracker.trackCategoryEvent("pay", "subscribenew",(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_quit") + getSuffix());
    }

    public void reportSuccess(String sku){
        EventTracker.trackCategoryEvent("pay", "subscribenew",(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + mapClickType(sku) + "_success") + getSuffix());
    }

    /**
     * The response code is appended after "_fail", so code 7 gives "..._buy_fail7" when the last
     * action was "buy". If reportAction never ran, Java string concatenation inserts "null" in
     * place of the action.
     */
    public void reportFail(int responseCode){
        report(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_" + currentAction + "_fail" + responseCode);
    }


    private long lastLeaveTime;
    /**
     * Drops a leave event within 300 ms of the last one sent. With a leave sent at t=1000, a
     * second leave at 1250 is dropped and one at 1400 is sent (400 > 300).
     */
    public void reportLeave(){
        long now = System.currentTimeMillis();
        if (now - lastLeaveTime <= 300) {
            return;
        }
        lastLeaveTime = now;
        report(source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_leave");
    }

    public void reportVideo(String action){
        EventTracker.trackCategoryEvent("pay", "subscribenew",source.getStatisticPageStr() + "_" + source.getStatisticEntranceStr() + "_video" + action + getSuffix());
    }

    public static void reportGoogleError(){
        reportRaw("googleError_show");
    }

    public static void reportReopen(){
        reportRaw("reopen");
    }

    /**
     * Counts 1 to 5 become a word prefix, so (3, "x") gives "buy3thfea_x". Any other count leaves
     * the prefix empty, giving "buyfea_x".
     */
    public static void reportBuyFeature(int count, String type){
        String prefix = "";
        switch (count){
            case 1:
                prefix = "1st";
                break;
            case 2:
                prefix = "2nd";
                break;
            case 3:
                prefix = "3th";
                break;
            case 4:
                prefix = "4th";
                break;
            case 5:
                prefix = "5th";
                break;
        }
        reportRaw("buy" + prefix + "fea_" + type);
    }

    /**
     * Joins the parts with "_", so ("a","b","c") gives "a_b_c". No arguments gives an empty name.
     */
    public static void reportParts(String... args){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++){
            if (i != 0){
                sb.append("_");
            }
            sb.append(args[i]);
        }
        EventTracker.trackCategoryEvent("pay", "subscribenew",sb.toString() + getSuffix());
    }

    public static void reportRaw(String str){
        EventTracker.trackCategoryEvent("pay", "subscribenew",str + getSuffix());
    }

    /**
     * Returns an empty suffix, so every event name is sent exactly as built.
     */
    public static String getSuffix(){
        String suffix = "";
        return suffix;
    }

    public void release(){
        AppApplication.getInstance().removeListener(this);
        flushPending();
    }

    /**
     * Compares the SKU with the primary SKUs that ProductCatalog returns for 2003 and 2002. Any
     * other SKU, including null, maps to "unknown".
     */
    public static String mapClickType(String sku){
        String result = "unknown";
        if (TextUtils.equals(sku, ProductCatalog.getPrimarySku(2003))){
            result = "clickyearly";
        } else if (TextUtils.equals(sku, ProductCatalog.getPrimarySku(2002))){
            result = "clickmonthly";
        }
        return result;
    }

    @Override
    public void onAccountChanged(String event, int curAccountType) {
        flushPending();
    }
}
