/*
 * Adapts a flat list to a ListView: each entry is either an ArrayList of cells forming one grid
 * row or a SelectableImage separator, and each is shown through a GalleryRowItem. buildSections
 * turns per-section counts into separator positions and titles for SectionIndexer, plus a row
 * total. getContentHeight, getOffsetForPosition and getPositionForOffset use these for pixel math.
 * Tapping an existing file can open it in FaceAdjustActivity according to the action string and
 * then finish the activity. setItems swaps the data and rebuilds these tables.
 */
package com.torvavel.horoscope.ui.gallery;

import android.content.res.Resources;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.gallery.common.GalleryRowItem;
import com.torvavel.horoscope.image.model.ThumbnailBean;
import com.torvavel.horoscope.ui.main.face.FaceAdjustActivity;
import com.torvavel.horoscope.ui.main.face.FaceAdjustEntraceStatisticsManager;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class ListGridAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater inflater;
	private ArrayList<Object> items;
	private HashMap<String, Integer> sectionCounts;
	private final int viewTypeSeparator = 1;
	private final int viewTypeRow = 2;

	private CalendarDate currentDate;
	private int columnCount;
	private int cellWidth;
	private int rowHeight;
	private int separatorHeight;
	private int itemGap;
	private GalleryActivity activity;
	private final float separatorPaddingLeft;
	private int layoutMode;

	/**
	 * Section key mapped to the list position of its separator, in insertion order.
	 */
	private LinkedHashMap<String, Integer> sectionStarts;
	private String[] sectionTitles;
	private int rowCount;
	private ItemCountListener countListener;

	private boolean separatorsEnabled = false;
	private String action;
	private String partnerPath;
	private String partnerName;
	private RectF cropRect;
	private int anchorPosition = 0;
	private boolean selectionMode = false;
	private int lastBottomHeight;

	public ListGridAdapter(ArrayList<Object> items, LinkedHashMap<String, Integer> sectionCounts, int columnCount,
			GalleryActivity galleryActivity, long dateInMillis) {
		super();

		// Dimensions are read first because cellWidth, rowHeight and the last row's bottom padding
		// depend on them.
		Resources resources = galleryActivity.getResources();
		separatorHeight = resources.getDimensionPixelSize(R.dimen.gallery_separator_height);
		itemGap = resources.getDimensionPixelSize(R.dimen.gallery_distance);
		lastBottomHeight = resources.getDimensionPixelSize(R.dimen.gallery_last_bottom_height);

		thumbnails = new MyArrayList<ThumbnailBean>();
		sectionItems = new ArrayList<>();
		this.displayedCounts = new HashMap<String, Integer>();
		this.items = items;
		this.sectionCounts = sectionCounts;
		currentDate = new CalendarDate(dateInMillis);

		// Needs displayedCounts and sectionCounts assigned above; every section's shown count
		// starts at zero.
		initDisplayCounts(true);

		this.columnCount = columnCount;
		this.inflater = galleryActivity.getLayoutInflater();
		// Screen width minus the gaps between columns, split evenly: a 1080-pixel screen, 3
		// columns and a 6-pixel gap give (1080 - 12) / 3 = 356.
		cellWidth = (DensityUtils.getScreenWidth() - (columnCount - 1) * itemGap) / this.columnCount;
		rowHeight = cellWidth + resources.getDimensionPixelSize(R.dimen.gallery_line_height) + separatorHeight;
		this.activity = galleryActivity;
		this.separatorPaddingLeft = resources.getDimension(R.dimen.separator_item_padding_left);
		// Runs after columnCount is set, since each section's row count divides by it.
		buildSections(sectionCounts);
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	@Override
	public int getCount() {
		if (items != null)
			return items.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (items != null)
			return items.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each entry is one GalleryRowItem wrapped in a LinearLayout, bound as a cell row for an
	 * ArrayList or as a header for a SelectableImage. The last entry gets lastBottomHeight of
	 * bottom padding. A row followed by another row gets itemGap as bottom margin, so gaps appear
	 * only between consecutive rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		if (item == null)
			return null;
		GalleryRowItem cell = null;
		// The row listener is attached only when a wrapper is first created; recycled wrappers
		// keep it and are found through the holder.
		if (convertView == null) {
			convertView = new LinearLayout(activity);
			cell = new GalleryRowItem(activity, columnCount);
			cell.setListener(createRowListener());
			((LinearLayout) convertView).addView(cell);
			ViewHolder holder = new ViewHolder();
			holder.rowItem = cell;
			convertView.setTag(holder);
		} else {
			cell = ((ViewHolder) (convertView.getTag())).rowItem;
			// A recycled cell is emptied before it is bound to the new entry.
			cell.removeAllViews();
		}
		Object nextItem = null;
		if (position == getCount() - 1) {
			convertView.setPadding(0, 0, 0, lastBottomHeight);
		} else {
			convertView.setPadding(0, 0, 0, 0);
			nextItem = getItem(position + 1);
		}
		if (item instanceof ArrayList) {
			cell.bindCells(viewTypeRow, (ArrayList<Object>) item, separatorsEnabled, position, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					cell.getItemHeight());
			if (nextItem != null && nextItem instanceof ArrayList) {
				params.bottomMargin = itemGap;
			}
			cell.setLayoutParams(params);
		} else if (item instanceof SelectableImage) {
			cell.bindSeparator(viewTypeSeparator, (SelectableImage) item, separatorsEnabled, position);
			cell.setLayoutParams(
					new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell.getItemHeight()));
		}

		return convertView;
	}

	/**
	 * Records the album as the entrance, then starts FaceAdjustActivity by action. The six
	 * single-face actions pass only the chosen path. The two partner actions also pass the partner
	 * path, name and crop rect from the setters. Any other action starts nothing.
	 */
	private void openThumbnail(ThumbnailBean thumbnail) {
		FaceAdjustEntraceStatisticsManager.setCurrentEntrance(
				FaceAdjustEntraceStatisticsManager.AdjustEntrance.ENTRACE_ALBUM);
		switch (action) {
		case "ACTION_AGE_CAMERA":
		case "ACTION_PREDICT_BABY_YOU":
		case "ACTION_PREDICT_FUTURE":
		case "ACTION_ETHNIC":
		case "ACTION_BEAUTY_CONTEST_YOU":
		case "ACTION_DAILY_FACE":
			FaceAdjustActivity.start(activity, thumbnail.getPath(), action, activity.sourceFrom,false);
			break;
		case "ACTION_PREDICT_BABY_PARTNER":
		case "ACTION_BEAUTY_CONTEST_RIVAL":
             FaceAdjustActivity.startWithOutputs(activity, thumbnail.getPath(), partnerPath, partnerName, cropRect, action,activity.sourceFrom,false);
			break;
		}
	}

	private GalleryRowItem.OnRowActionListener createRowListener() {
		return new GalleryRowItem.OnRowActionListener() {

			@Override
			public void onCellClick(GalleryRowItem cell, ThumbnailBean thumbnail, int position) {
				if (!new File(thumbnail.getPath()).exists()) {
					Toast.makeText(activity, "file does not exist!", Toast.LENGTH_SHORT).show();
				} else {
					// Opening happens only when getGalleryType returns 1. The gallery then finishes
					// after handing the path on.
					if (activity.getGalleryType() == 1) {
						openThumbnail(thumbnail);
						activity.finish();
					}
				}

			}

			@Override
			public void onCellLongClick(GalleryRowItem cell, ThumbnailBean thumbnail, int position) {
				onCellClick(cell, thumbnail, position);
			}

			@Override
			public void onCellToggle(GalleryRowItem cell, ThumbnailBean thumbnail, int position) {
				if (activity.getGalleryType() != 1) {
					return;
				}
			}

			@Override
			public void onRowPress(GalleryRowItem row) {

			}

			@Override
			public void onRowRelease(GalleryRowItem row) {
			}

			@Override
			public void onSeparatorClick(GalleryRowItem row, SelectableImage separator, int position) {
			}

		};
	}

	/**
	 * Rows report 2 and separators 1; anything else falls back to the BaseAdapter default.
	 */
	@Override
	public int getItemViewType(int position) {
		Object entry = getItem(position);
		if (entry != null) {
			if (entry instanceof ArrayList) {
				return viewTypeRow;
			}
			if (entry instanceof SelectableImage) {
				return viewTypeSeparator;
			}
		}
		return super.getItemViewType(position);
	}

	@Override
	public boolean isEnabled(int position) {
		// Separators cannot be tapped unless separatorsEnabled is set.
		if (getItemViewType(position) == viewTypeSeparator && !separatorsEnabled) {
			return false;
		}
		return super.isEnabled(position);
	}

	public void setCountListener(ItemCountListener listener) {
		this.countListener = listener;
	}

	private HashMap<String, Integer> displayedCounts;
	private ArrayList<SelectableImage> sectionItems;
	private MyArrayList<ThumbnailBean> thumbnails;

	/**
	 * The previous list and map are emptied in place before being replaced, so any other holder of
	 * them sees them empty. Shown counts are then reset, section tables rebuilt and the list
	 * redrawn.
	 */
	public void setItems(ArrayList<Object> items, LinkedHashMap<String, Integer> sectionCounts, long dateInMillis) {
		if (this.items != null) {
			if (this.items.size() != 0) {
				this.items.clear();
			}
		}
		if (this.sectionCounts != null) {
			this.sectionCounts.clear();
		}
		this.items = items;
		this.sectionCounts = sectionCounts;
		currentDate = new CalendarDate(dateInMillis);
		initDisplayCounts(true);
		buildSections(sectionCounts);
		this.notifyDataSetChanged();
	}

	/**
	 * Reports the new size and current selection mode to countListener after each add, single
	 * remove and clear; clear(false) empties without reporting.
	 */
	class MyArrayList<T> extends ArrayList<T> {
		@Override
		public boolean remove(Object object) {
			boolean result = super.remove(object);
			if (countListener != null) {
				countListener.onCountChanged(selectionMode, size());
			}
			return result;
		}

		@Override
		public boolean add(T object) {
			boolean result = super.add(object);
			if (countListener != null) {
				countListener.onCountChanged(selectionMode, size());
			}
			return result;
		}

		@Override
		public void clear() {
			super.clear();
			if (countListener != null) {
				countListener.onCountChanged(selectionMode, size());
			}
		}

		public void clear(boolean stateChanged) {
			super.clear();
			if (stateChanged && countListener != null) {
				countListener.onCountChanged(selectionMode, size());
			}
		}
	}

	/**
	 * With zero true every key starts at 0, otherwise at its full count; keys absent from the
	 * current map keep their earlier values.
	 */
	private void initDisplayCounts(boolean zero) {
		Iterator<String> iterator = sectionCounts.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (zero) {
				displayedCounts.put(key, 0);
			} else {
				displayedCounts.put(key, sectionCounts.get(key));
			}
		}
	}

	/**
	 * Keys are taken in pairs, and each pair's combined count is laid out in rows of columnCount
	 * after one separator. Example with counts A 4, B 2, C 5 and 3 columns: A starts at 0 with 6
	 * cells in 2 rows, then C starts at 3 with 5 cells in 2 rows. That gives sectionStarts A 0, C
	 * 3 and rowCount 4.
	 */
	private void buildSections(HashMap<String, Integer> sectionCounts) {
		String[] sections = new String[0];
		sections = sectionCounts.keySet().toArray(sections);
		int sectionsNum = sections.length;

		this.rowCount = 0;
		this.sectionStarts = new LinkedHashMap<String, Integer>(sectionsNum, 1, false);

		if (sectionsNum != 0) {
			int startPosition = 0;
			int adsCount;

			for (int i = 0; i < sectionsNum; ++i) {
				String section = sections[i];
				adsCount = 0;
				// sponsored entries are skipped, each one taking a position of its own
				while (section.contains("sponsored")) {
					++adsCount;
					if (++i >= sectionsNum) {
						// When the keys end in sponsored ones, the last of them is recorded as a
						// section.
						break;
					}
					section = sections[i];
				}
				sectionStarts.put(section, startPosition);

				int sectionSize = sectionCounts.get(section);
				// the following section is counted together with this one
				if (i < sectionsNum - 1) {
					section = sections[++i];
					sectionSize += sectionCounts.get(section);
				}
				startPosition++;
				startPosition += adsCount;

				int rowCount = sectionSize / columnCount;
				if (sectionSize % columnCount != 0) {
					rowCount++;
				}

				this.rowCount += rowCount;
				startPosition += rowCount;
			}
		}

		// Titles follow the insertion order of sectionStarts, so title n matches the n-th section
		// start.
		this.sectionTitles = new String[sectionStarts.size()];
		this.sectionTitles = sectionStarts.keySet().toArray(sectionTitles);
	}

	@Override
	public Object[] getSections() {
		return sectionTitles;
	}

	@Override
	public int getPositionForSection(int i) {
		String section = sectionTitles[i];
		return sectionStarts.get(section);
	}

	/**
	 * Returns the section before the first start lying past i, never below 0, or the last section
	 * when no start does. With starts 0 and 3, position 2 gives 0 and position 5 gives 1; with no
	 * sections the result is -1.
	 */
	@Override
	public int getSectionForPosition(int i) {
		int count = sectionTitles.length;
		for (int n = 0; n < count; n++) {
			int positionForSection = getPositionForSection(n);
			if (i < positionForSection) {
				return Math.max(0, n - 1);
			}
		}
		return count - 1; // clamp to last section
	}

	private class ViewHolder {
		GalleryRowItem rowItem;
	}

	/**
	 * Sums one separator per section, cellWidth per row and the final bottom padding: 2 sections
	 * at 40, 4 rows at 356 and 100 give 80 + 1424 + 100 = 1604.
	 */
	public int getContentHeight() {
		return sectionTitles.length * separatorHeight + rowCount * cellWidth + lastBottomHeight;
	}

	public int getMaxItemSize() {
		return separatorHeight > cellWidth ? separatorHeight : cellWidth;
	}

	/**
	 * Counts the separators above the position at separatorHeight each and the rows above at
	 * cellWidth each. With starts 0 and 3, separator 40 and cell width 356, position 3 gives 40 +
	 * 2 * 356 = 752 and position 4 gives 80 + 2 * 356 = 792.
	 */
	public int getOffsetForPosition(int position) {
		int ret = 0;
		int section = getSectionForPosition(position);
		if (section >= 0) {
			if (position == getPositionForSection(section)) {
				// separator at the top
				ret = section * separatorHeight + (position - section) * cellWidth;
			} else {
				ret = (section + 1) * separatorHeight + (position - section - 1) * cellWidth;
			}
		}
		return ret;
	}

	/**
	 * Estimates the reverse of getOffsetForPosition, starting from the last position. It finds the
	 * first section whose separator lies below the offset and steps back from it by rows. If the
	 * gap exceeds the previous section's height, it jumps to that section's start instead. With
	 * the offsets above, 500 is 252 above 752, one row back, so position 2. 900 lies 148 past the
	 * last separator, so 3 + 108 / 356 + 1 = 4.
	 */
	public int getPositionForOffset(int offset) {
		int position = sectionTitles.length + rowCount - 1;
		int cellCount;
		int sectionCount = sectionTitles.length;
		int sectionPosition;
		int sectionOffset;
		int totalHeight;
		int height;
		int weightedHeight;
		for (int i = 0; i < sectionCount; ++i) {
			sectionPosition = getPositionForSection(i);
			sectionOffset = getOffsetForPosition(sectionPosition);
			if (offset < sectionOffset) {
				cellCount = sectionCounts.get(sectionTitles[i == 0 ? i : i - 1]);
				totalHeight = cellCount / columnCount;
				if (cellCount % columnCount != 0) {
					++totalHeight;
				}
				totalHeight *= cellWidth;

				height = sectionOffset - offset;
				// Even a partial row counts as one whole row back.
				weightedHeight = height / cellWidth + 1;
				if (height > totalHeight) {
					// offset is in the middle of previous section
					position = getPositionForSection(i == 0 ? i : i - 1);
				} else {
					// offset is in the middle of current section
					position = sectionPosition - weightedHeight;
					position = Math.max(0, position);
				}
				break;
			} else if (i == sectionCount - 1) {
				height = offset - sectionOffset;
				if (height > separatorHeight) {
					// last section
					weightedHeight = height - separatorHeight;
					position = sectionPosition + weightedHeight / cellWidth + 1;
					position = Math.min(position, sectionTitles.length + rowCount - 1);
				} else {
					position = sectionPosition;
				}
				break;
			}
		}
		return position;
	}

	/**
	 * The action decides in openThumbnail which FaceAdjustActivity entry is used.
	 */
	public void setAction(String category) {
		action = category;
	}

	public void setPartnerPath(String source) {
		partnerPath = source;
	}

	public void setPartnerName(String title) {
		partnerName = title;
	}

	public void setRect(RectF bounds) {
		cropRect = bounds;
	}
}
