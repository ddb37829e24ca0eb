/*
 * Grid adapter for gallery folders (ThumbnailSet), showing each folder's thumbnail, name and a
 * count label in a cell sized from screen width and column count. Outside selection mode, tapping
 * a cell passes its position to the SelectListener. In selection mode, a tap toggles the folder's
 * selected flag, updates the cell's checkbox and mask, and adds the folder to or removes it from
 * selectedFolders. That list is a MyArrayList, which reports size changes to the ItemCountListener
 * when one is set. Row data is read from the folders field, which setFolders can replace.
 */
package com.torvavel.horoscope.ui.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.horoscope.R;
import com.torvavel.horoscope.image.model.ThumbnailSet;
import com.torvavel.horoscope.imageloader.GlideHelper;
import com.torvavel.horoscope.imageloader.ImageLoader;
import com.torvavel.horoscope.util.MediaTypeUtils;
import com.mirerel.facesecret.ViewUtils.DensityUtils;

import java.util.ArrayList;

public class FolderListAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private ArrayList<ThumbnailSet> folders = null;
    private ArrayList<ThumbnailSet> selectedFolders;
    private boolean selectionMode;
    private Drawable folderBackground;
    private int leftMargin, spacing, columnCount, itemWidth, itemHeight;

    private ItemCountListener callback;
    private GalleryActivity activity;

    public FolderListAdapter(GalleryActivity activity, ArrayList<ThumbnailSet> folders, int columnCount) {
        super(activity, 0, folders);
        this.activity = activity;
        this.folders = folders;
        inflater = LayoutInflater.from(this.activity);
        // A MyArrayList rather than a plain list, so each add, remove or clear reports the new
        // count to the callback.
        selectedFolders = new MyArrayList<>();
        selectionMode = false;
        this.columnCount = columnCount;
        Resources res = activity.getResources();
        spacing = res.getDimensionPixelSize(R.dimen.gallery_distance);
        leftMargin = res.getDimensionPixelSize(R.dimen.gallery_left_margin);
        // Screen width minus the gaps between columns and both side margins, split evenly with
        // integer division. For example, 1080 px, spacing 10, margin 20 and 3 columns gives (1080
        // - 20 - 40) / 3 = 340.
        itemWidth = (DensityUtils.getScreenWidth() - spacing*(this.columnCount-1) - leftMargin*2)/this.columnCount;
        // This extra height is added to itemWidth to give each cell its full height.
        itemHeight = DensityUtils.dpToPx(this.activity, 40.5f);
        folderBackground = res.getDrawable(R.drawable.gallery_floder_bg_shape);
    }

    @Override
    public int getCount() {
        // Counts the folders field rather than the list given to the ArrayAdapter superclass, so a
        // list set through setFolders is the one shown.
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return getFolder(position);
    }

    public ThumbnailSet getFolder(int position) {
        // A position at or past the end gives null, but a negative position still throws from
        // ArrayList.get.
        if(position < folders.size()) return folders.get(position);
        return null;
    }

    public static class ViewHolder {
        View imageLayout;
        ImageView image, mask;
        TextView name, count;
    }

    // List that reports changes of the selection count to the callback
    class MyArrayList<ImageFolder> extends ArrayList<ImageFolder> {
        @Override
        public boolean remove(Object o) {
            boolean result = super.remove(o);

            // Notifies even when the object was not in the list and nothing was removed.
            if(callback != null) {
                callback.onCountChanged(false, this.size());
            }
            return result;
        }

        @Override
        public boolean add(ImageFolder o) {
            boolean result = super.add(o);
            if (callback != null) {
                callback.onCountChanged(false, this.size());
                // Fires once the selection reaches the folder count. With 5 folders, the fifth add
                // calls onStateChanged(true); no matching call is made on remove.
                if (this.size() == folders.size()) {
                    callback.onStateChanged(true);
                }
            }
            return result;
        }

        @Override
        public void clear() {
            super.clear();
            if (callback != null) {
                callback.onCountChanged(false, this.size());
            }
        }

        /**
         * Passing false empties the selection without telling the callback.
         */
        public void clear(boolean notify) {
            super.clear();
            if (notify && callback != null) {
                callback.onCountChanged(false, this.size());
            }
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if(view == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout params are set on the next line.
            view = inflater.inflate(R.layout.folder_item, null);
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth + itemHeight));
            holder.imageLayout = view.findViewById(R.id.image_layout);
            holder.image = (ImageView) view.findViewById(R.id.iv);
            holder.mask = (ImageView) view.findViewById(R.id.mask);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.count = (TextView) view.findViewById(R.id.num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ThumbnailSet f = this.folders.get(position);
        // The listener is replaced on every bind, so on a recycled cell the captured folder and
        // position match the current row.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (selectionMode) {
                f.setSelectedFlag(!f.isSelectedFlag());
                // v is the image layout, so the checkbox and mask are looked up inside that cell.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.check_box);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(f.isSelectedFlag());
                v.findViewById(R.id.mask).setVisibility(f.isSelectedFlag() ? View.VISIBLE : View.GONE);
                if (f.isSelectedFlag()) {
                    // Adding or removing through MyArrayList sends the new selection count to the
                    // callback.
                    selectedFolders.add(f);
                } else {
                    selectedFolders.remove(f);
                }
            } else {
                // setActionListener must have been called before a tap outside selection mode, or
                // this call throws NullPointerException.
                actionListener.onSelect(1, position);
            }
            }
        });

        // A recycled cell must have its mask reset from the folder's own flag, or it would keep
        // the previous row's state.
        if (selectionMode) {
            boolean selected = f.isSelectedFlag();
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
        } else {
            holder.mask.setVisibility(View.GONE);
        }

        holder.name.setText(f.getFileName());
        // Shows getSelectedIndex in parentheses, for example "(12)".
        holder.count.setText("(" + f.getSelectedIndex()  + ")");
        String path = f.getSelectedThumbnail().getPath();
        // Paths whose media type is a video code are loaded with Glide, and all others go through
        // ImageLoader. A path with no known media type counts as not a video.
        if(MediaTypeUtils.getMediaType(path) != null && MediaTypeUtils.isVideoCode(MediaTypeUtils.getMediaType(path).code)) {
            GlideHelper.withActivity((Activity)getContext()).load(path).placeholder(R.drawable.default_image).into(holder.image);
        } else {
            ImageLoader.loadUrlForActivity((Activity) getContext(), Uri.parse(path).toString(), R.drawable.default_image, holder.image);
        }

        return view;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty for a null list as well as for a list with no entries.
        return folders == null || folders.size() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * Only this field changes; the superclass keeps its original list, which is why getCount and
     * getItem read this field instead.
     */
    public void setFolders(ArrayList<ThumbnailSet> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }



    private SelectListener actionListener;
    public void setActionListener(SelectListener listener) {
        actionListener = listener;
    }
}
