/*
 * Fragment that shows image folders as a grid and, once a folder is picked, that folder's photos
 * as a sectioned list. The mode field chooses which one is on screen: visibility callbacks and
 * setMode either start a background task that loads the folder list, or call showFolder for the
 * selected folder. A folder tap goes through listener to setMode, which swaps the grid and the
 * photo list and loads the photos. Both tasks load data only when the gallery type is 1 and show
 * the empty view on a null or empty result. galleryState and gridAdapter are created once and
 * reused on every later load.
 */
package com.torvavel.horoscope.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.app.VisibilityFragment;
import com.torvavel.horoscope.image.model.ImageFileUtil;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.image.model.ThumbnailSet;
import com.torvavel.horoscope.util.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryFolderFragment extends VisibilityFragment {
    private ArrayList<ThumbnailSet> folders;
    private GridView folderGrid;
    private int mode = 0;// 0:folder,1:photos in folder
    /**
     * Index into folders of the open folder, or -1 while the folder grid is shown; setMode sets
     * it.
     */
    private int selectedFolder = -1;
    private GalleryActivity activity;
    private FolderListAdapter folderAdapter;
    /**
     * Column count that buildSections and ListGridAdapter use to group photo rows; the folder grid
     * uses its own getNumColumns instead.
     */
    private final int columnCount = 3;

    private android.view.View emptyView;
    private View rootView;
    /**
     * Shared by the cached and the loaded photo paths; its getTimeMillis is handed to the adapter,
     * and it is reset to the current time before a folder's thumbnails are read again.
     */
    private CalendarDate galleryState;
    private ListView photoList;
    private View photoListLayout;
    private ListGridAdapter gridAdapter;

    /**
     * The stored callback is told page 1 was selected each time the view is created.
     */
    public GalleryFolderFragment(PageSelectListener callback) {
        this.callback = callback;
    }

    public GalleryFolderFragment() {

    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the host to be a GalleryActivity, or the cast throws ClassCastException.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_gallery, container, false);
        bindViews(view);
        // Setting loaded and forceVisible here lets the next visibility callback load the folders.
        loaded = true;
        mode = 0;
        setForceVisible(true);
        if (callback != null) {
            callback.onSelected(1);
        }
        return view;
    }

    private void bindViews(View rootView1) {
        rootView = rootView1;
        folderGrid = (GridView) rootView.findViewById(R.id.folder_gridview);
    }

    @Override
    public void onBecomeHidden() {
        // Because && binds tighter than ||, this returns when the view is not loaded, or when an
        // adapter exists and forceVisible is false; the first load runs because folderAdapter is
        // still null.
        if (folderAdapter != null && !forceVisible || !loaded) {
            return;
        }
        if (mode == 0) {
            forceVisible = false;
            if (activity == null) {
                return;
            }
            // The gallery type goes in as a string and is parsed back in doInBackground.
            createFolderTask().execute(AsyncTask.SYNC_THREAD, String.valueOf(activity.getGalleryType()));
        } else if (mode == 1) {
            showFolder(selectedFolder);
        }
    }

    @Override
    public void onBecomeVisible() {
        if (mode == 0) {
            forceVisible = false;
            if (activity == null) {
                return;
            }
            createFolderTask().execute(AsyncTask.SYNC_THREAD, String.valueOf(activity.getGalleryType()));
        } else if (mode == 1) {
            showFolder(selectedFolder);
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns null for a position past the end; folders must already be loaded.
     */
    public String getFolderName(int position) {
        if (folders.size() > position) {
            return folders.get(position).getFileName();
        }
        return null;
    }

    public int getSelectedFolder() {
        return selectedFolder;
    }

    public AsyncTask<String, Integer, ArrayList<ThumbnailSet>> createFolderTask() {
        return new AsyncTask<String, Integer, ArrayList<ThumbnailSet>>() {
            @Override
            protected ArrayList<ThumbnailSet> doInBackground(String... params) {
                // Only type 1 loads folders: for type 2 this returns null and onPostExecute shows
                // the empty view.
                int state = Integer.parseInt(params[0]);
                if (state != 1) {
                    return null;
                }
                return ImageFileUtil.getFolders(activity, false);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailSet> result) {
                // On an empty result the previous folders and adapter are kept, only covered by
                // the empty view.
                if (result == null || result.size() == 0) {
                    View ev = ensureEmptyView();
                    ev.setVisibility(View.VISIBLE);
                    return;
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

                folders = result;
                if (folderAdapter == null) {
                    // The adapter is built once with the grid's column count; later loads only
                    // swap its list through setFolders.
                    folderAdapter = new FolderListAdapter(activity, folders, folderGrid.getNumColumns());
                    folderAdapter.setActionListener(listener);
                } else {
                    folderAdapter.setFolders(folders);
                }

                if (folderGrid != null) {
                    folderGrid.setAdapter(folderAdapter);
                }
            };
        };
    }

    public void showFolder(final int position) {
        if (folders == null) {
            return;
        }
        // position must index a loaded folder; setMode passes the tapped index.
        final ThumbnailSet set = folders.get(position);
        // Thumbnails already held by the set and not flagged loaded are shown without reading the
        // disk; any other case falls through to the background load below.
        if (set.getThumbnails() != null && set.getThumbnails().size() != 0 && !set.isLoaded()) {
            // With access order false the map keeps headers in the order buildSections inserts
            // them, so sections stay in sequence.
            LinkedHashMap<String, Integer> headers = new LinkedHashMap<String, Integer>(5, 1.0f, false);
            if (galleryState == null) {
                galleryState = new CalendarDate();
            }
            ArrayList<Object> dataSource = activity.buildSections(set.getThumbnails(), headers, galleryState, columnCount);
            if (gridAdapter == null) {
                gridAdapter = new ListGridAdapter(dataSource, headers, columnCount, activity, galleryState.getTimeMillis());
                gridAdapter.setLayoutMode(1);
                gridAdapter.setCountListener(gallery);
            } else {
                gridAdapter.setItems(dataSource, headers, galleryState.getTimeMillis());
            }
            gridAdapter.setAction(category);
            // Only these two actions pass the partner path, name and bounds to the adapter.
            if (category != null && (category.equals("ACTION_PREDICT_BABY_PARTNER") || category.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
                gridAdapter.setPartnerPath(source);
                gridAdapter.setPartnerName(title);
                gridAdapter.setRect(bounds);
            }

            if (photoList != null) {
                photoList.setAdapter(gridAdapter);
            }
            return;
        }
        // Clears the adapter before the load so the previous folder's photos do not stay on screen
        // while this one loads.
        if (gridAdapter != null) {
            LinkedHashMap<String, Integer> headers = new LinkedHashMap<String, Integer>(5, 1.0f, false);
            ArrayList<Object> dataSource = new ArrayList<Object>();
            galleryState = new CalendarDate(System.currentTimeMillis());
            gridAdapter.setItems(dataSource, headers, galleryState.getTimeMillis());
        }
        new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                int state = Integer.parseInt(params[0]);
                if (state != 1) {
                    return null;
                }
                return ImageFileUtil.getThumbnails(activity, set.getFolderName(), false);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> result) {

                if (result == null || result.size() == 0) {
                    View ev = ensureEmptyView();
                    ev.setVisibility(View.VISIBLE);
                    // Setting forceVisible lets the next onBecomeHidden reload instead of
                    // returning early.
                    setForceVisible(true);
                    return;
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

                set.setThumbnails(result);
                // The selected index ends up equal to the thumbnail count, e.g. 12 thumbnails give
                // 12.
                if (set.getSelectedIndex() != result.size()) {
                    set.setSelectedIndex(result.size());
                }

                LinkedHashMap<String, Integer> headers = new LinkedHashMap<String, Integer>(5, 1.0f, false);
                if (galleryState == null) {
                    galleryState = new CalendarDate();
                }
                // buildSections fills headers and returns the rows; columnCount 3 groups the
                // photos three per row.
                ArrayList<Object> dataSource = activity.buildSections(result, headers, galleryState, columnCount);
                if (gridAdapter == null) {
                    gridAdapter = new ListGridAdapter(dataSource, headers, columnCount, activity, galleryState.getTimeMillis());
                    gridAdapter.setLayoutMode(1);
                    gridAdapter.setCountListener(gallery);
                } else {
                    gridAdapter.setItems(dataSource, headers, galleryState.getTimeMillis());
                }
                gridAdapter.setAction(category);
                if (category != null && (category.equals("ACTION_PREDICT_BABY_PARTNER") || category.equals("ACTION_BEAUTY_CONTEST_RIVAL"))) {
                    gridAdapter.setPartnerPath(source);
                    gridAdapter.setPartnerName(title);
                    gridAdapter.setRect(bounds);
                }

                if (photoList != null) {
                    photoList.setAdapter(gridAdapter);
                }
            }
        }.execute(AsyncTask.SYNC_THREAD, String.valueOf(activity.getGalleryType()));
    }

    public void setMode(int mode, int position) {
        // Repeating the current mode does nothing, so moving to another folder needs a return to
        // mode 0 first.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        // The activity title is updated before any view is swapped.
        activity.updateTitle(this.mode, position);

        if (this.mode == 0) {
            selectedFolder = -1;
            showPhotoList(false);
            setGridVisible(true);
            // Reuses onBecomeHidden to reload the folder list, which is subject to its
            // early-return check.
            onBecomeHidden();
        } else if (this.mode == 1) {
            // The index is stored before showFolder so later visibility callbacks reopen the same
            // folder.
            selectedFolder = position;
            showPhotoList(true);
            setGridVisible(false);
            showFolder(position);

        }
    }

    /**
     * Does nothing before bindViews has found the grid.
     */
    private void setGridVisible(boolean b) {
        if (folderGrid != null) {
            if (b) {
                folderGrid.setVisibility(View.VISIBLE);
            } else {
                folderGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the empty view lazily: the stub is inflated the first time, and if the stub is
     * already gone the inflated layout is looked up by id; the texts and button are set only when
     * the view is first created.
     */
    private View ensureEmptyView() {
        if (emptyView == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            if (stub != null) {
                emptyView = stub.inflate();
            } else {
                emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
            }
            if (emptyView != null) {
                TextView et = (TextView) emptyView.findViewById(R.id.empty_title);
                TextView ec = (TextView) emptyView.findViewById(R.id.empty_content);
                View eb = emptyView.findViewById(R.id.empty_bt);
                et.setText(R.string.gallery_empty_title);
                ec.setText(R.string.gallery_empty_content);
                eb.setVisibility(View.VISIBLE);
            }
        }
        return emptyView;
    }

    private void showPhotoList(boolean b) {
        if (b) {
            if (photoList == null) {
                // After inflation the stub leaves the hierarchy, so a null stub means the layout
                // already exists under its own id.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.photo_list_viewstub_id);
                if (stub == null) {
                    photoListLayout = rootView.findViewById(R.id.photo_list_layout_id);
                } else {
                    photoListLayout = stub.inflate();
                }
                photoList = (ListView) photoListLayout.findViewById(R.id.list);
            }

            // photoListLayout is set whenever photoList is, so it is non-null here.
            photoListLayout.setVisibility(View.VISIBLE);
        } else {
            if (photoListLayout != null) {
                photoListLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Given to the folder adapter; a tap arrives as a mode and folder index and goes straight to
     * setMode.
     */
    public SelectListener listener = new SelectListener() {

        @Override
        public void onSelect(int mode, int index) {
            setMode(mode, index);
        }
    };
    protected PageSelectListener callback;

}
