/*
 * Shows a bottom-sheet grid of share targets for one image and starts the share the user taps. The
 * first call to show builds the dialog, adapter, grid and listeners; later calls reuse them and
 * only rebuild the target list. Each show call replaces bitmapBean and saveMode, which the click
 * and cancel listeners read when they fire, so they always act on the latest image. Tapping the
 * entry with no package name swaps the short list for the full list inside the same sheet. A
 * separate method shares a plain-text link through the system chooser.
 */
package com.mirerel.facesecret.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.torvavel.horoscope.app.ItemClickHelper;
import com.torvavel.horoscope.image.model.BitmapBean;
import com.torvavel.horoscope.ui.main.face.report.reportlogic.AgeCameraReportLogic;
import com.torvavel.horoscope.ui.share.ShareAdapter;
import com.torvavel.horoscope.ui.share.ShareImageItem;
import com.torvavel.horoscope.ui.share.ShareListItem;
import com.torvavel.horoscope.util.CodeChecks;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.R;
import com.mirerel.facesecret.ViewUtils.DensityUtils;
import com.mirerel.facesecret.event.ShareCancelEvent;
import com.mirerel.facesecret.home.UserInfoStore;
import com.mirerel.facesecret.settings.AppSettings;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog {
    /**
     * Read through ShareDialog.this when the sheet is cancelled, so the cancel event carries the
     * value from the most recent show call, not the first one.
     */
    private boolean saveMode = false;
    private android.support.v7.app.AlertDialog alertDialog;
    private BottomSheetDialog bottomSheetDialog;
    private Activity activity;
    private ShareAdapter shareAdapter;
    private RecyclerView recyclerView;
    private final int gridSpacing;
    /**
     * The image being shared, replaced on every show call and read by the click handler and by
     * reportShare, which takes its label from it.
     */
    private BitmapBean bitmapBean;

    public ShareDialog(Activity activity) {
        this.activity = activity;
        // Read once here, so the activity's resources must be ready when the dialog is
        // constructed.
        gridSpacing = activity.getResources().getDimensionPixelSize(R.dimen.share_grid_spacing);
    }

    /**
     * 展示分享界面，分享界面由RecyclerView + Dialog组合实现
     */
    public void show(BitmapBean bitmapBean, boolean saveMode) {
        this.saveMode = saveMode;
        this.bitmapBean = bitmapBean;
        // This flag picks the target list kind (1 or 2), the starting peek height and the
        // Instagram path; the original-image flag is passed negated as the last argument.
        boolean isUserSelfType = CodeChecks.isCodeInRange0To3(bitmapBean.typeCode);
        boolean isOriginalImageType = CodeChecks.isCode1(bitmapBean.typeCode);
        // Reuse path: listeners and the layout manager are kept and only the items are replaced.
        // The peek height is not set again, so it keeps whatever value was last applied, including
        // the larger one set by the expand entry.
        if (bottomSheetDialog != null) {
            List<ShareListItem> items = new ArrayList<>();
            List<ShareImageItem.Target> systems = ShareHelper.getShareTargets(activity, isUserSelfType ? 1 : 2, true, !isOriginalImageType);
            // A null target list leaves the grid empty but the sheet still opens.
            if (systems != null) {
                for (ShareImageItem.Target chooserItem : systems) {
                    ShareAdapter.TargetItem item = new ShareAdapter.TargetItem();
                    item.setTarget(chooserItem);
                    items.add(item);
                }
            }
            shareAdapter.setItems(items);
            shareAdapter.refresh();
            bottomSheetDialog.show();
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(activity);
        // Runs when the sheet is cancelled (back press or outside touch), clearing the stored
        // success flag and posting an event so listeners know no share happened.
        bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppSettings.setShareSuccess(false);
                EventBus.getDefault().post(new ShareCancelEvent(ShareDialog.this.saveMode));
            }
        });
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_share, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.share_recycler_view);

        // bottom_sheet init adapter
        shareAdapter = new ShareAdapter();
        List<ShareListItem> items = new ArrayList<>();
        // Same list building as the reuse path, done once here before the adapter is attached.
        List<ShareImageItem.Target> systems = ShareHelper.getShareTargets(activity, isUserSelfType ? 1 : 2, true, !isOriginalImageType);
        if (systems != null) {
            for (ShareImageItem.Target chooserItem : systems) {
                ShareAdapter.TargetItem item = new ShareAdapter.TargetItem();
                item.setTarget(chooserItem);
                items.add(item);
            }
        }
        shareAdapter.setItems(items);
        recyclerView.setAdapter(shareAdapter);

        // Four targets per row.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);

        // Must run after the adapter and recycler view exist, because the click helper is built
        // from both.
        setupItemClick();// 设置点击item事件
        bottomSheetDialog.setContentView(view);

        // The behavior can only be found after setContentView, because the design library creates
        // this container around the content view. A self type gets 193dp of visible height, any
        // other type gets 120dp.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet));
        if (isUserSelfType) {
            behavior.setPeekHeight(DensityUtils.dpToPx(activity, 193.0F));
        } else {
            behavior.setPeekHeight(DensityUtils.dpToPx(activity, 120.0F));
        }

        bottomSheetDialog.show();
    }

    /**
     * Shares a link (an article's URL) as plain text through the system chooser.
     */
    public void share(String url) {
        // Works apart from the bottom sheet: it sends the URL as text/plain through a chooser with
        // no title.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Wires taps to target dispatch; every tap resolves the position against the adapter's current
     * list, which the expand entry may already have replaced.
     */
    private void setupItemClick() {
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        ItemClickHelper itemClickHelper = new ItemClickHelper(recyclerView, shareAdapter);
        shareAdapter.setItemClickListener(itemClickHelper);
        itemClickHelper.setListener(new ItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                ShareListItem item = (ShareListItem) shareAdapter.getItems().get(position);
                if (item instanceof ShareAdapter.TargetItem) {
                    ShareImageItem.Target realItem = ((ShareAdapter.TargetItem) item).getTarget();
                    final String componentName = realItem.getPackageName();
                    // Runs before any dispatch, so a target labelled "more" (in any letter case)
                    // is logged even if its share later fails.
                    trackMoreClick(realItem);

                    realItem.getClassName();
                    final boolean isUserSelfType = CodeChecks.isCodeInRange0To3(bitmapBean.typeCode);
                    CodeChecks.isCode1(bitmapBean.typeCode);
                    // A target with no package name works as the expand entry: the sheet grows to
                    // a 375dp peek, 4 is the library's collapsed state so it rests at that height,
                    // and the full target list replaces the short one.
                    if (componentName == null) {
                        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet));
                        behavior.setPeekHeight(DensityUtils.dpToPx(activity, 375.0f));
                        behavior.setState(4);
                        List<ShareListItem> items = new ArrayList<>();
                        List<ShareImageItem.Target> systems = ShareHelper.getAllShareTargets(activity, CodeChecks.isCodeInRange0To3(bitmapBean.typeCode));
                        if (systems != null) {
                            for (ShareImageItem.Target chooserItem : systems) {
                                ShareAdapter.TargetItem item2 = new ShareAdapter.TargetItem();
                                item2.setTarget(chooserItem);
                                items.add(item2);
                            }
                        }
                        shareAdapter.setItems(items);
                        shareAdapter.refresh();
                        recyclerView.scrollBy(0, 5);
                        return;
                    }

                    // This sentinel value is handled in this class, with no install check and no
                    // share report.
                    if (componentName.equals("print_local")) {
                        printLocal();
                        return;
                    }

                    // Only an installed package gets a share attempt; an unknown or removed
                    // package just shows the failure toast.
                    if (ShareHelper.isAppAvailable(activity, componentName)) {
                        boolean result = false;
                        // Instagram gets its own share call with the file path; other apps get the
                        // whole bean, and for self types the chosen target is saved in the user
                        // store.
                        if ("com.instagram.android".equals(realItem.getPackageName())) {
                            if (isUserSelfType) {
                                result = ShareHelper.shareToInstagram(activity, realItem.getPackageName(),
                                        realItem.getClassName(), bitmapBean.path, CodeChecks.isCodeInRange0To3(bitmapBean.typeCode));
                            } else {
                                result = ShareHelper.shareToInstagram(activity, realItem.getPackageName(),
                                        realItem.getClassName(), bitmapBean.path, CodeChecks.isCodeInRange0To3(bitmapBean.typeCode));
                            }
                        } else {
                            result = ShareHelper.shareImage(activity, realItem.getPackageName(), realItem.getClassName(), bitmapBean);
                            if (isUserSelfType) {
                                UserInfoStore.getInstance().recordShareTarget(realItem.getPackageName(), realItem.getClassName());
                            }
                        }
                        // A success dismisses the sheet (a dismiss does not fire the cancel
                        // listener), adds one to the stored share count and sets the success flag.
                        if (result) {
                            bottomSheetDialog.dismiss();
                            //使用次数也在这里记录
                            AppSettings.setShareCount(AppSettings.getShareCount() + 1);
                            AppSettings.setShareSuccess(true);
                        } else {
                            Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show();
                    }

                    // Reporting runs after the attempt whatever its outcome, so a failed or
                    // unavailable share of a listed app is still logged; the grouped packages and
                    // any package not named here log nothing.
                    if ("com.facebook.katana".equals(componentName)) {
                        reportShare("FB");
                    } else if ("com.instagram.android".equals(componentName)) {
                        reportShare("IG");
                    } else if ("com.tencent.mm".equals(componentName) || "com.qzone".equals(componentName) || "com.sina.weibo".equals(componentName)) {
                        // not reported
                    } else if ("com.whatsapp".equals(componentName)) {
                        reportShare("WhatsApp");
                    } else if ("com.twitter.android".equals(componentName)) {
                        reportShare("twitter");
                    }
                }
            }
        });
    }

    private void trackMoreClick(ShareImageItem.Target realItem) {
        // The label comparison ignores case, so "More" and "MORE" also match.
        if ("more".equalsIgnoreCase(realItem.getLabel())) {
            reportShare("more");
        }
    }

    private void reportShare(String shareName) {
        // Logs the share name with the image label and a bucket that is "<4.4" or "other",
        // depending on the report logic's version check.
        EventTracker.logEvent("report", "share", "click", shareName, bitmapBean.label,
                AgeCameraReportLogic.isBelowKitKat() ? "<4.4" : "other");
    }

    private void printLocal() {
    }
}
