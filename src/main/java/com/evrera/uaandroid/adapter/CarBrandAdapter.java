package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_CarBrand;

import java.util.List;

/**
 * The vehicle brands sorted by pinyin; the first brand of each letter carries the letter as a
 * header.
 */
public class CarBrandAdapter extends CommonAdapter<Res_CarBrand> {

    public CarBrandAdapter(Context context, List<Res_CarBrand> list) {
        super(context, R.layout.item_sort_list);
        refresh(list);
    }

    public void updateListView(List<Res_CarBrand> list) {
        refresh(list);
    }

    /** The first position of a brand under this letter (a char), or -1 when there is none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getSortLetters().charAt(0) == section) return i;
        }
        return -1;
    }

    @Override
    public void getView(ViewHolder helper, Res_CarBrand item) {
        String letter = item.getSortLetters();
        helper.setVisible(R.id.tv_sort_letter, helper.getPosition() == getPositionForSection(letter.charAt(0)));
        helper.setText(R.id.tv_sort_letter, letter);
        helper.setText(R.id.tv_sort_name, item.getName());
    }
}
