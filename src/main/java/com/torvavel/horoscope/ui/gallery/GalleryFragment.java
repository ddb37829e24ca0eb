/*
 * Shows image thumbnails in a sectioned three-column list. Loads start when the fragment becomes
 * visible, or when it is hidden while a load is still pending. Each load runs in the background
 * and picks its source from the host activity's gallery type. On the UI thread the activity groups
 * the result into sections, which go to a ListGridAdapter that is built on the first load and
 * refilled afterwards; an empty result shows an empty-state view instead. The inherited
 * forceVisible flag marks a pending load: onCreateView sets it and every load start clears it.
 */
package com.torvavel.horoscope.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.util.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryFragment extends VisibilityFragment {
	private View rootView;
	private ListView listView;
	private ArrayList<ThumbnailBean> thumbnails;
	private CalendarDate currentDate;
	private ListGridAdapter adapter;
	private GalleryActivity activity;
	private View emptyView;
	protected PageSelectListener callback;

	public GalleryFragment() {
		super();
	}

	/**
	 * The listener goes into the inherited gallery field and later becomes the adapter's count
	 * listener.
	 */
	public GalleryFragment(ItemCountListener listener, PageSelectListener callback) {
		this.gallery = listener;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a GalleryActivity, or the cast fails; the load task and adapter depend
		// on it.
		activity = (GalleryActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This local shadows the field; bindViews stores it there for ensureEmptyView to search
		// later.
		final View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
		bindViews(rootView);
		loaded = true;
		setForceVisible(true);
		if (this.callback != null) {
			this.callback.onSelected(0);
		}
		return rootView;
	}

	@Override
	public void setForceVisible(boolean forceVisible) {
		this.forceVisible = forceVisible;
	}

	@Override
	public void onBecomeHidden() {
		// Loads only once the view exists, and only when no adapter is built yet or a forced load
		// is pending; the flag is cleared first so the load does not repeat.
		if ((adapter == null || forceVisible) && loaded) {
			setForceVisible(false);
			createLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(activity.getGalleryType()));
		}
	}

	@Override
	public void onBecomeVisible() {
		// Before onCreate the activity is unknown, so no load can start.
		if (activity == null) {
			return;
		}
		setForceVisible(false);
		createLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(activity.getGalleryType()));
	}

	private void bindViews(View view) {
		this.rootView = view;
		listView = (ListView) view.findViewById(R.id.list);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public AsyncTask<String, Integer, ArrayList<ThumbnailBean>> createLoadTask() {
		return new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {

			@Override
			protected ArrayList<ThumbnailBean> doInBackground(String... params) {
				ArrayList<ThumbnailBean> thumbnails = null;
				// Type 1 loads album thumbnails, types 0 and 2 to 5 load plain thumbnails, and any
				// other value leaves null, which shows the empty view.
				int option = Integer.parseInt(params[0]);
				switch (option) {
				case 1:
					thumbnails = ImageFileUtil.loadAlbumThumbnails(activity, "");
					break;
				case 0:
				case 2:
				case 3:
				case 4:
				case 5:
					thumbnails = ImageFileUtil.loadThumbnails(activity, "");
					break;
				}
				return thumbnails;
			}

			@Override
			protected void onPostExecute(ArrayList<ThumbnailBean> result) {
				// On an empty result the earlier adapter stays on the list, but the list is hidden
				// behind the empty view.
				if (result == null || result.size() == 0) {
					ensureEmptyView().setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
					return;
				}
				// The list only needs restoring when an earlier load showed the empty view.
				if (emptyView != null) {
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
				thumbnails = result;
				// Insertion-ordered, so the section order the activity fills in reaches the
				// adapter unchanged.
				LinkedHashMap<String, Integer> sectionCounts = new LinkedHashMap<String, Integer>(5, 1, false);
				if (currentDate == null) {
					// A date built without milliseconds holds zero, so the adapter receives 0 as
					// its reference time.
					currentDate = new CalendarDate();
				}
				ArrayList<Object> sections = activity.buildSections(result, sectionCounts, currentDate, 3);
				if (adapter == null) {
					adapter = new ListGridAdapter(sections, sectionCounts, 3, activity,
							currentDate.getTimeMillis());
					adapter.setLayoutMode(0);
					adapter.setCountListener(gallery);
				} else {
					adapter.setItems(sections, sectionCounts, currentDate.getTimeMillis());
				}
				adapter.setAction(category);
				// Only these two actions open with a second face, so only they get the partner
				// path, name and crop rect.
				if (category != null && (category.equals("ACTION_PREDICT_BABY_PARTNER")
						|| category.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
					adapter.setPartnerPath(source);
					adapter.setPartnerName(title);
					adapter.setRect(bounds);
				}
				if (listView != null) {
					listView.setAdapter(adapter);
				}
			}
		};
	}

	/**
	 * Creates the empty-state view once: it inflates the stub if still present, or else finds the
	 * layout that replaced it, then sets the title, text and button.
	 */
	private View ensureEmptyView() {
		if (emptyView == null) {
			ViewStub vs = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
			if(vs != null){
				emptyView =vs.inflate();
			}else {
				emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
			}
			TextView emptyTitle = null;
			TextView emptyContent = null;
			View emptyImageButton = null;
			if(emptyView!=null)
			{
				emptyTitle = (TextView) emptyView.findViewById(R.id.empty_title);
				emptyContent = (TextView) emptyView.findViewById(R.id.empty_content);
				emptyImageButton = emptyView.findViewById(R.id.empty_bt);
				emptyTitle.setText(R.string.gallery_empty_title);
				emptyContent.setText(R.string.gallery_empty_content);
				emptyImageButton.setVisibility(View.VISIBLE);
			}

		}
		return emptyView;
	}

}
