/*
 * Binds a two-level ethnicity list: type 1 rows are parents with an expand icon and type 2 rows
 * are children. A selected name, set from outside, is shown in a highlight color and heavy font.
 * Every other row uses the content color and medium font.
 */
package com.torvavel.horoscope.ui.main.face;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.bean.EthnicityBean;
import com.torvavel.horoscope.util.FontManager;
import com.mirerel.facesecret.adapter.BaseQuickAdapter;
import com.mirerel.facesecret.adapter.BaseViewHolder;

import java.util.ArrayList;

public class EthnicityAdapter extends BaseQuickAdapter<EthnicityBean, BaseViewHolder> {

    public static String OTHER_NAME = "Other";

    /**
     * Rows are matched by name, not position. If two rows share this name, both are highlighted.
     */
    private String selectedName = "";

    public EthnicityAdapter() {
        super(new ArrayList<EthnicityBean>());
        addItemType(1, R.layout.item_ethnicity_parent);
        addItemType(2, R.layout.item_ethnicity_child);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, EthnicityBean item) {
        int type = helper.getItemViewType();
        TextView name = (TextView) helper.getView(R.id.name);
        // Clicks on the name view are registered with the adapter's child-click mechanism. The
        // view is also tagged with its item, so a handler can read the bean straight from the
        // view.
        helper.addOnClickListener(R.id.name);
        name.setTag(item);

        // The selected state comes from the item's isSelAble flag, apart from the name highlight
        // below.
        name.setSelected(item.isSelAble());

        if(TextUtils.equals(item.getItemName(), selectedName)){
            name.setTextColor(mContext.getResources().getColor(R.color.text_ethnicity_introdution_tab));
            FontManager.applyAvenirHeavy(name);
        }else{
            name.setTextColor(mContext.getResources().getColor(R.color.text_ethnicity_introdution_content));
            FontManager.applyAvenirMedium(name);
        }
        switch (type) {
            case 1:
                name.setText(item.getItemName());
                helper.addOnClickListener(R.id.icon);
                ImageView icon = (ImageView) helper.getView(R.id.icon);
                // The icon's selected state follows the expand flag, and the icon is shown only
                // when the parent has children.
                icon.setSelected(item.isExpand());
                if (item.isHasChild()) {
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                break;
            case 2:
                name.setText(item.getItemName());
                break;
            default:
        }

    }

    /**
     * Only the field is stored. Callers must refresh the adapter afterwards, as
     * BabyInfoInputDialog does with notifyDataSetChanged.
     */
    public void setSelectedName(String name){
        selectedName = name;
    }

}
