/*
 * Builds the service tab: it inflates the layout, fills one grid with service buttons and another
 * with ad icons, and wires the header buttons. init must run before loadData and setEvent, because
 * both use the two adapters it creates. onCreateView must run before setEvent, which works on the
 * views it looks up. loadData only fills the ad adapter, while setEvent fills the button adapter
 * and attaches both adapters to their grids.
 */
package com.evrera.uaandroid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrera.uaandroid.R;
import com.evrera.uaandroid.activity.MessageActivity;
import com.evrera.uaandroid.adapter.HomeListAdapter;
import com.evrera.uaandroid.adapter.ServiceAdAdapter;
import com.evrera.uaandroid.utils.TextUtil;
import com.evrera.uaandroid.utils.ToastUtil;

public class ServiceFragment extends com.evrera.uaandroid.fragment.BaseFragment
{
	private TextView tv_service_search;
	private GridView gv_service_button;
	private GridView gv_service_ad;
	private LinearLayout btn_base_right;
	private HomeListAdapter serviceButtonAdapter;
	private ServiceAdAdapter serviceAdAdapter;
	private LinearLayout btn_base_back;
	
	private TextView tv_base_back;
	
	@Override
	protected void init()
	{
		serviceButtonAdapter = new HomeListAdapter(getActivity());
		serviceAdAdapter = new ServiceAdAdapter(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_service, container, false);
		tv_service_search = (TextView) view.findViewById(R.id.tv_service_search);
		gv_service_button = (GridView) view.findViewById(R.id.gv_service_button);
		gv_service_ad = (GridView) view.findViewById(R.id.gv_service_ad);
		btn_base_right = (LinearLayout) view.findViewById(R.id.btn_base_right);
		btn_base_back = (LinearLayout) view.findViewById(R.id.btn_base_back);
		tv_base_back = (TextView) view.findViewById(R.id.tv_base_back);
		return view;
	}
	
	@Override
	protected void loadData()
	{
		// Fills the ad adapter from its static icon list; gv_service_ad is given this adapter only
		// later, in setEvent.
		serviceAdAdapter.refresh(ServiceAdAdapter.getAdIcons());
	}
	
	private void openBaiduMapPoiNearbySearch(String kw)
	{
	}
	
	@Override
	protected void setEvent()
	{
		// The header's back label shows a fixed city name, and tapping the back button below only
		// shows a short toast.
		tv_base_back.setText("青岛");
		btn_base_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(MessageActivity.class);
			}
		});
		
		btn_base_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ToastUtil.showShort("选择地区");

			}
		});
		
		TextUtil.setIconText(tv_service_search, R.string.icon_service_search);
		
		// The button adapter is filled before it is attached, and the item listener below reads
		// items back from this same adapter by position.
		serviceButtonAdapter.refresh(HomeListAdapter.getServiceIcons());
		gv_service_button.setAdapter(serviceButtonAdapter);
		
		gv_service_ad.setAdapter(serviceAdAdapter);
		gv_service_button.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				openBaiduMapPoiNearbySearch(((HomeListAdapter.HomeListItem) serviceButtonAdapter.getItem(position)).getTilte());
				// Items are matched by their title text against fixed strings, so changing a title
				// in HomeListAdapter's service list sends that item to the default case; a null
				// title would throw NullPointerException, as any String switch does.
				switch (((HomeListAdapter.HomeListItem) serviceButtonAdapter.getItem(position)).getTilte())
				{
					case "试驾":
						break;
					
					case "洗车":
						break;
					
					case "代办":
						break;
					
					case "救援":
						break;
					
					case "拖车":
						break;
					
					case "改装":
						break;
					
					case "娱乐":
						break;
					
					default:
						break;
				}
			}
			
		});
	}
	
}
