/*
 * The fragment owns the app list and draws each row with an adapter. A row shows installed when
 * the app's inst is set, downloading when AppSettings.downloadingApps holds its id, and install
 * otherwise. The tapped app reaches the details screen through AppSettings.currentPlugin. The
 * request is started on the hosting activity, so that activity must pass the answer on to
 * handleResult. setPlugins and refresh first bring inst into line with PluginStore and then
 * redraw.
 */
package com.bratania.ui.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratania.HHApp;
import com.bratania.R;
import com.bratania.model.PluginStore;
import com.bratania.model.items.PluginItem;
import com.bratania.settings.AppSettings;
import com.bratania.ui.activities.AppDetailActivity;
import com.bratania.ui.components.DownloadManager;
import com.bratania.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of the app centre (0 recommended, 1 hot, 2 new). A tap shows the app's details; their
 * install answer (result 1) downloads its package, which is installed when it is done.
 */
public class AppListFragment extends Fragment {

	/**
	 * Filled only through setPlugins, which the adapter reads directly.
	 */
	private final List<PluginItem> plugins = new ArrayList<PluginItem>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return plugins.size();
		}

		@Override
		public Object getItem(int position) {
			return plugins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return plugins.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are, so every field is set again below.
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.app_list_item, parent, false);
			PluginItem plugin = plugins.get(position);
			ImageLoader.getInstance(parent.getContext()).displayImage(plugin.getIcon_sm(), null,
					(ImageView) row.findViewById(R.id.app_item_icon));
			((TextView) row.findViewById(R.id.app_item_name)).setText(plugin.getName());
			((TextView) row.findViewById(R.id.app_item_state)).setText(plugin.isInst() ? R.string.app_detail_btn_installed
					: AppSettings.getInstance().downloadingApps.containsKey(plugin.id) ? R.string.app_detail_btn_down
							: R.string.app_detail_btn_install);
			return row;
		}
	};

	/**
	 * Keeps the list type in the fragment's arguments under "type", which the system gives back
	 * when it recreates the fragment.
	 */
	public static AppListFragment newInstance(int type) {
		AppListFragment fragment = new AppListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		list.setId(R.id.app_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen app is handed over through shared settings, not the intent, and
				// handleResult reads it back from there.
				AppSettings.getInstance().currentPlugin = plugins.get(position);
				// Started on the activity with request code 0, so the result arrives at the
				// activity, not at this fragment.
				getActivity().startActivityForResult(new Intent(getActivity(), AppDetailActivity.class), 0);
			}
		});
		return list;
	}

	public void setPlugins(List<PluginItem> list) {
		plugins.clear();
		// A null list leaves the fragment empty.
		if (list != null) {
			plugins.addAll(list);
		}
		refresh();
	}

	/** Shows the apps' states again, the installed ones as the store knows them. */
	public void refresh() {
		for (PluginItem plugin : plugins) {
			// Apps the store does not know, by URL, are shown as not installed.
			PluginItem known = PluginStore.getInstance(HHApp.getContext()).getPluginByUrl(plugin.url);
			plugin.inst = known != null && known.inst;
		}
		adapter.notifyDataSetChanged();
	}

	/** The details screen's answer: 1 installs the app it showed. */
	public void handleResult(int resultCode, Intent data) {
		PluginItem plugin = AppSettings.getInstance().currentPlugin;
		// Only answer 1 acts, and only for an app that is not installed yet; any other answer just
		// redraws.
		if (resultCode == 1 && plugin != null && !plugin.isInst()) {
			// The app is added to the store and marked downloading before its download starts, so
			// the redraw below already shows downloading.
			PluginStore.getInstance(getActivity()).addPlugin(plugin);
			AppSettings.getInstance().downloadingApps.put(plugin.id, plugin.url);
			DownloadManager.getInstance(getActivity()).startDownloadWithFlags(plugin.url, true, true);
		}
		refresh();
	}
}
