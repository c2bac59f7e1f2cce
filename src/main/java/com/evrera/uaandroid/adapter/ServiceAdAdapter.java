/*
 * Fills a grid of service promotion tiles, each a top image, a title and a bottom image. The
 * nested ServiceAdBean holds one tile's drawable resource ids and title text. getView copies these
 * three values into the row's views, and getAdIcons builds the fixed list of three tiles used to
 * fill the adapter.
 */
package com.evrera.uaandroid.adapter;

import android.content.Context;

import com.hw.common.utils.viewUtils.CommonAdapter;
import com.hw.common.utils.viewUtils.ViewHolder;
import com.evrera.uaandroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The item type is the nested bean, so rows are fed from getAdIcons or any list of those beans.
 */
public class ServiceAdAdapter extends CommonAdapter<ServiceAdAdapter.ServiceAdBean> {
    public ServiceAdAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    public ServiceAdAdapter(Context context) {
        // Shorthand using the grid item layout for service ads.
        super(context, R.layout.item_gv_service_ad);
    }

    @Override
    public void getView(ViewHolder helper, ServiceAdBean item) {

        // Both images are set from drawable resource ids held in the bean, not from URLs.
        helper.setText(R.id.tv_item_ad_title, item.getTilte());
        helper.setImageResource(R.id.iv_item_ad_top, item.getImgTop());
        helper.setImageResource(R.id.iv_item_ad_bottom, item.getImgBottom());
    }

    /**
     * Holds one tile: two drawable resource ids and the title text between them.
     */
    public static class ServiceAdBean {
        private int imgTop;
        private String tilte;
        private int imgBottom;

        public ServiceAdBean(int imgTop, String tilte, int imgBottom) {
            this.imgTop = imgTop;
            this.tilte = tilte;
            this.imgBottom = imgBottom;
        }

        public int getImgTop() {
            return imgTop;
        }

        public void setImgTop(int imgTop) {
            this.imgTop = imgTop;
        }

        public String getTilte() {
            return tilte;
        }

        public void setTilte(String tilte) {
            this.tilte = tilte;
        }

        public int getImgBottom() {
            return imgBottom;
        }

        public void setImgBottom(int imgBottom) {
            this.imgBottom = imgBottom;
        }
    }

    /**
     * Builds a new list on each call, in a fixed order of three tiles; each has its own top and
     * bottom drawables and all share the same title text.
     */
    public static List<ServiceAdAdapter.ServiceAdBean> getAdIcons() {
        List<ServiceAdAdapter.ServiceAdBean> list = new ArrayList<>();
        ServiceAdAdapter.ServiceAdBean serviceAdBean = new ServiceAdAdapter.ServiceAdBean(R.drawable.icon_service_oil, "到店支付五折起",
                R.drawable.icon_service_oil_bottom);
        list.add(serviceAdBean);

        serviceAdBean = new ServiceAdAdapter.ServiceAdBean(R.drawable.icon_service_insurance, "到店支付五折起",
                R.drawable.icon_service_insurance_bottom);
        list.add(serviceAdBean);

        serviceAdBean = new ServiceAdAdapter.ServiceAdBean(R.drawable.icon_service_carinfo, "到店支付五折起",
                R.drawable.icon_service_carinfo_bottom);
        list.add(serviceAdBean);

        return list;
    }
}
