/*
 * Lets the user pick a region from a list sent by the server, then saves that choice for the
 * customer and opens the main tabbed screen. onCreate builds the views, then initDatas wires up
 * the list and starts CitysDataAsyncTask. That task's result reaches cityHandler on the main
 * thread, which fills the two parallel lists behind CityAdapter. Tapping a row records cityName
 * and cityId. The OK button then runs UpdateCityDataAsyncTask, updateCityHandler and
 * SubjectsDataAsyncTask in turn; the last one stores the first subject in CustomerInfo and
 * launches CompositeActivity.
 */
package com.sydalor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.CityData;
import com.sydalor.data.FirstScreenJsonData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.CityDataJsonDataUtils;
import com.sydalor.utils.FirstScreenJsonDataUtils;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 地区选择
 * 
 */
public class CityActivity extends Activity {

	private ImageButton img_back;
	private Button btn_OK;
	private ListView list_city;

	/**
	 * cityNames and cityIds are parallel lists: index i in each refers to the same city, so every
	 * insert must go into both at the same position.
	 */
	private List<String> cityNames; // 城市名称
	private List<String> cityIds; // 城市ID
	private CityAdapter cityAdapter;
	private ImageView lastCheckedOption;

	private Message message;
	private Handler cityHandler;
	/**
	 * Set only by a row tap, so both stay null until the user selects something.
	 */
	private String cityId;
	private String cityName;

	/**
	 * Holds the entry whose name matches the fixed string in cityHandler, so it can be moved to
	 * the top of the list.
	 */
	private String name;
	private String id;

	private Message cityUmessage;
	private Handler updateCityHandler;

	View.OnClickListener listener = new View.OnClickListener() {

		@SuppressLint("HandlerLeak")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_city_ok:
				// Both values come from onItemClick, so this branch is reached only after a row
				// has been tapped.
				if (cityName != null && cityId != null) {
					// The handler is created before the task starts, because the update task's
					// onPostExecute posts its result code to it.
					updateCityHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							int resultCode = (Integer) msg.obj;
							// Only a result code of 200 goes on to load subjects; any other code,
							// or a null response, leaves the user on this screen.
							if (resultCode == 200) {
								new SubjectsDataAsyncTask().execute();
							}
						}

					};
					new UpdateCityDataAsyncTask().execute();

				} else {
					NoContentDialog noContentDialog = new NoContentDialog(
							CityActivity.this);
					noContentDialog.showDialog("请先选择城市");
				}

				break;

			case R.id.imageButton_city_back:
				finish();
				break;

			default:
				break;
			}

		}
	};

	public class UpdateCityDataAsyncTask extends
			AsyncTask<Object, Object, ReturnData> {

		@Override
		protected ReturnData doInBackground(Object... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", CustomerInfo.getCustomerId());
			map.put("cityId", cityId);
			// With no customer id or no selected city, no request is sent and null is returned, so
			// onPostExecute does nothing.
			if (CustomerInfo.getCustomerId() != null && cityId != null) {
				String jsonData = RequestUrl.sendData(
						GlobalProperty.cityUpdate, map);
				if (jsonData != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
					return returnData;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if (returnData != null) {
				cityUmessage = updateCityHandler.obtainMessage();
				// getC() carries the server result code that updateCityHandler compares against
				// 200.
				cityUmessage.obj = returnData.getC();
				updateCityHandler.sendMessage(cityUmessage);

			}
		}
	}

	public class SubjectsDataAsyncTask extends
			AsyncTask<Object, Object, List<FirstScreenJsonData>> {

		@Override
		protected List<FirstScreenJsonData> doInBackground(Object... params) {
			String customerId = CustomerInfo.getCustomerId();
			String categoryId = CustomerInfo.getCategoryId();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("categoryId", categoryId);
			if (customerId != null && categoryId != null) {
				String jsonData = RequestUrl.sendData(
						GlobalProperty.allSubjectInformation, map);
				if (jsonData != null) {
					ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
					List<FirstScreenJsonData> data = FirstScreenJsonDataUtils
							.parseJson(returnData.getData());
					return data;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FirstScreenJsonData> data) {
			super.onPostExecute(data);
			if (data != null) {
				if (data != null && data.size() > 0) {
					// The first subject in the returned list becomes the customer's current
					// subject.
					CustomerInfo.setSubjectId(data.get(0).getSubjectId());
					CustomerInfo.setSubjectName(data.get(0).getSubjectName());
					Intent intent = new Intent();
					intent.setClass(CityActivity.this, CompositeActivity.class);

					// The static flags on CompositeActivity are set before startActivity, so they
					// are already in place when that screen opens on tab 0.
					intent.putExtra("onTabSelected", 0);
					CompositeActivity.setSection(true);
					CompositeActivity.setTopic(false);
					CompositeActivity.setScroll(false);
					CompositeActivity.setPay(false);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so pressing back from
					// CompositeActivity does not return here.
					finish();
				}

			}
		}

	}

	public class CitysDataAsyncTask extends
			AsyncTask<Object, Object, List<CityData>> {

		@Override
		protected List<CityData> doInBackground(Object... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("categoryId", CustomerInfo.getCategoryId());
			String jsonData = RequestUrl.sendData(GlobalProperty.cityList, map);

			if (jsonData != null) {
				ReturnData returnData = ParseJsonUtils.parseJson(jsonData);
				List<CityData> data = CityDataJsonDataUtils.parseJson(returnData
						.getData());
				return data;
			}

			return null;
		}

		@Override
		protected void onPostExecute(List<CityData> data) {
			// A null or empty list sends no message, so the list on screen stays empty.
			if (data != null && data.size() > 0) {
				message = cityHandler.obtainMessage();
				message.obj = data;
				cityHandler.sendMessage(message);
			}
		}

	}

	private void initDatas() {
		cityNames = new LinkedList<String>();
		cityIds = new LinkedList<String>();
		cityHandler = new Handler() {
			public void handleMessage(Message msg) {

				// Runs on the main thread, so the lists and the adapter can be changed safely
				// here. Example: the server returns [A, X, B], where X has the fixed name; the
				// loop builds [A, B] and then inserts X at index 0, giving [X, A, B].
				List<CityData> data = (List<CityData>) msg.obj;
				for (CityData cd : data) {
					if (cd.getName().equals("国家公务员")) {
						name = cd.getName();
						id = cd.getId();
					} else {
						cityNames.add(cd.getName());
						cityIds.add(cd.getId());
					}

				}

				// If the fixed name appears more than once, every copy is left out of the loop and
				// only the last one is inserted at the top.
				if (name != null && id != null) {
					cityNames.add(0, name);
					cityIds.add(0, id);
				}

				cityAdapter.notifyDataSetChanged();
			}
		};

		cityAdapter = new CityAdapter();
		list_city.setAdapter(cityAdapter);
		list_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected index is stored first, and then the whole list is invalidated so
				// that getView redraws every check mark.
				cityAdapter.setSelectedPosition(position);
				cityAdapter.notifyDataSetInvalidated();
				cityName = cityNames.get(position);
				cityId = cityIds.get(position);
			}

		});

		/**
		 * 调用获取城市列表方法
		 */
		new CitysDataAsyncTask().execute();

	}

	/**
	 * 城市的适配器
	 * 
	 */
	public class CityAdapter extends BaseAdapter {
		/**
		 * -1 means no row is selected, so no row shows a check mark.
		 */
		private int selectedPosition = -1;

		@Override
		public int getCount() {
			return cityNames.size();
		}

		@Override
		public Object getItem(int position) {
			return cityNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		class ViewHolder {
			TextView tv_city;
			ImageView lastCheckedOption;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.city_listview_item, null, true);
			ViewHolder holder = new ViewHolder();

			holder.tv_city = (TextView) view.findViewById(R.id.city_name);
			holder.lastCheckedOption = (ImageView) view
					.findViewById(R.id.cityTrue);
			view.setTag(holder);

			// Only the row at selectedPosition shows the check mark. The others use INVISIBLE
			// rather than GONE, so row layouts keep the same width.
			if (selectedPosition == position) {
				holder.lastCheckedOption.setVisibility(View.VISIBLE);
			} else {
				holder.lastCheckedOption.setVisibility(View.INVISIBLE);
			}

			holder.tv_city.setText(cityNames.get(position));
			return view;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

	}

	private void initView() {
		img_back = (ImageButton) findViewById(R.id.imageButton_city_back);
		btn_OK = (Button) findViewById(R.id.btn_city_ok);
		list_city = (ListView) findViewById(R.id.lv_city);
		img_back.setOnClickListener(listener);
		btn_OK.setOnClickListener(listener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_layout);
		Toast.makeText(getApplicationContext(), "该项目需要先选择地区，", Toast.LENGTH_SHORT)
				.show();

		// initView must run before initDatas, because initDatas sets the adapter and click
		// listener on list_city, which initView looks up.
		initView();
		initDatas();
	}

}
