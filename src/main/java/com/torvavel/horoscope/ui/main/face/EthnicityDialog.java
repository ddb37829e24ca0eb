/*
 * Shows a dialog listing ethnicities in a RecyclerView, with rows built by EthnicityRepository and
 * shown by EthnicityAdapter. A tap on a row does one of three things: it expands or collapses the
 * row, it shows a hint toast for the row named EthnicityAdapter.OTHER_NAME, or it posts the chosen
 * bean on the default EventBus, logs a tracking event and closes the dialog. The expansion state
 * is stored on the beans themselves. Each toggle rebuilds the whole list from the adapter's
 * current data.
 */
package com.torvavel.horoscope.ui.main.face;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.EthnicityBean;
import com.torvavel.horoscope.util.ToastUtils;
import com.mirerel.facesecret.adapter.BaseAdapterHost;
import com.mirerel.facesecret.adapter.BaseAdapterHost.OnItemClickListener;
import com.mirerel.facesecret.analytics.EventTracker;
import com.mirerel.facesecret.ContextHolder.AppContext;
import com.mirerel.facesecret.home.EthnicityRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class EthnicityDialog extends DialogFragment implements OnItemClickListener {

    /**
     * Assigned in loadEthnicities while onCreateDialog runs; onItemClick reads rows from it, so
     * clicks only work after the dialog has been created.
     */
    private EthnicityAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ethnicity_select, null, false);
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(view).create();

        // The list is wired to the inflated view before the dialog is returned, so the rows are
        // already in place when the dialog first shows.
        setupList(view);
        return dialog;
    }

    private void setupList(View dialogView) {
        RecyclerView listView = dialogView.findViewById(R.id.listview);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        disableItemAnimations(listView);
        // Must run before setAdapter on the next line, because it is what assigns the adapter
        // field that the next line hands to the list.
        loadEthnicities();
        listView.setAdapter(adapter);

        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    private void loadEthnicities() {
        adapter = new EthnicityAdapter();
        // Called here with null; toggleExpand calls it with the adapter's current beans, which
        // carry the flipped expansion flag.
        List<EthnicityBean> list = EthnicityRepository.getInstance().buildList(null);
        adapter.addData(list);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Sets every animation duration to zero and turns off change animations, so a rebuilt list
     * appears at once without fading or sliding. The cast assumes the list's item animator is a
     * SimpleItemAnimator.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void onItemClick(BaseAdapterHost adapter, View view, int position) {
        // Reads the row from the field, not from the adapter passed in as a parameter.
        EthnicityBean bean = this.adapter.getItem(position);
        // The order of checks matters: a type-1 row with children is always toggled, even if its
        // name matches OTHER_NAME. Only the remaining rows reach the name check or selection.
        if (bean.getItemType() == 1 && bean.isHasChild()) {
            toggleExpand(bean);
        } else if (EthnicityAdapter.OTHER_NAME.equalsIgnoreCase(bean.getItemName())) {
            // The "other" row cannot be selected; the user sees a hint toast and the dialog stays
            // open.
            ToastUtils.showToast(AppContext.getInstance().getString(R.string.baby_select_other_tips));
        } else {
            selectEthnicity(bean);
        }
    }

    private void toggleExpand(EthnicityBean bean) {
        // The flag is flipped on the bean itself, and buildList then rebuilds the rows from the
        // adapter data. setNewData replaces the whole list rather than inserting or removing
        // single rows.
        bean.setExpand(!bean.isExpand());
        List<EthnicityBean> list = EthnicityRepository.getInstance().buildList(this.adapter.getData());
        this.adapter.setNewData(list);
    }

    private void selectEthnicity(EthnicityBean item) {
        // Subscribers receive the EthnicityBean itself as the event.
        EventBus.getDefault().post(item);
        reportSelection(item.getItemName());
        // The state-loss variant dismisses the dialog without throwing when the host has already
        // saved its state.
        dismissAllowingStateLoss();
    }



    // Maps the selected ethnicity to its two-digit tracking code
    private void reportSelection(String ethnicityName) {
        // Each recognised name sets a two-digit suffix. For example, "East Asian" sets "03", so
        // the logged value becomes "107203".
        String value = null;
        if (ethnicityName.equals("Caucasian")) {
            value = "01";
        } else if (ethnicityName.equals("Middle Eastern/North African")) {
            value = "02";
        }
        if (ethnicityName.equals("East Asian")) {
            value = "03";
        }
        if (ethnicityName.equals("Southeast Asian")) {
            value = "04";
        }
        if (ethnicityName.equals("South Asian")) {
            value = "05";
        }
        if (ethnicityName.equals("Hispanic")) {
            value = "06";
        }
        if (ethnicityName.equals("Latino")) {
            value = "07";
        }
        if (ethnicityName.equals("Black")) {
            value = "08";
        }

        EventTracker.logEvent("fun_feature", "baby", "1072" + value);
    }
}
