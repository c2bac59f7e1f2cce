package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;
import com.evrera.uaandroid.bean.res.Res_LocateCity;

import java.util.List;

/**
 * The cities sorted by pinyin; the first city of each letter carries the letter as a header.
 */
public class CityListAdapter extends CommonAdapter<Res_LocateCity> {

    public CityListAdapter(Context context) {
        super(context, R.layout.item_sort_list);
    }

    public void updateListView(List<Res_LocateCity> list) {
        refresh(list);
    }

    /** The first position of a city under this letter (a char), or -1 when there is none. */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getFirstLetter().charAt(0) == section) return i;
        }
        return -1;
    }

    @Override
    public void getView(ViewHolder helper, Res_LocateCity item) {
        String letter = item.getFirstLetter();
        helper.setVisible(R.id.tv_sort_letter, helper.getPosition() == getPositionForSection(letter.charAt(0)));
        helper.setText(R.id.tv_sort_letter, letter);
        helper.setText(R.id.tv_sort_name, item.getName());
    }
}
