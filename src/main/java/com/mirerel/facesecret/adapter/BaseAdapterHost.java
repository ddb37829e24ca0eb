package com.mirerel.facesecret.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirerel.facesecret.loadmore.BaseLoadMoreView;
import com.mirerel.facesecret.loadmore.QuickLoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a list of T. Rows are laid out as: optional header, the data rows, the
 * load-more row (while load more is enabled) and the optional footer. Subclasses bind one data row
 * in {@link #convert}. Positions given to listeners and to {@link #getItem} are data positions.
 */
public abstract class BaseAdapterHost<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected static final int HEADER_VIEW = 0x7ff00001;
    protected static final int LOADING_VIEW = 0x7ff00002;
    protected static final int FOOTER_VIEW = 0x7ff00003;

    /**
     * Click on a whole data row.
     */
    public interface ItemClickListener {
        void onItemClick(BaseAdapterHost adapter, View view, int position);
    }

    /**
     * Click on a child view registered with {@link BaseViewHolder#addOnClickListener}.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseAdapterHost adapter, View view, int position);
    }

    /**
     * Asked for the next page when the load-more row comes into view.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int layoutResId;
    protected List<T> mData;

    private ItemClickListener itemClickListener;
    private OnItemClickListener childClickListener;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;

    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled;
    private boolean loading;
    private BaseLoadMoreView loadMoreView = new QuickLoadMoreView();

    public BaseAdapterHost(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseAdapterHost(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseAdapterHost(List<T> data) {
        this(0, data);
    }

    protected abstract void convert(VH helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        if (position >= 0 && position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    /**
     * Replaces the list and redraws everything. A List is kept as the adapter's list itself, any
     * other collection is copied, and null becomes an empty list.
     */
    @SuppressWarnings("unchecked")
    public void setNewData(Collection<? extends T> data) {
        if (data == null) {
            this.mData = new ArrayList<T>();
        } else if (data instanceof List) {
            this.mData = (List<T>) data;
        } else {
            this.mData = new ArrayList<T>(data);
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(1);
        notifyDataSetChanged();
    }

    /**
     * Appends rows after the current data.
     */
    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int loadMoreBefore = getLoadMoreViewCount();
        int start = mData.size();
        mData.addAll(newData);
        notifyItemRangeInserted(getHeaderLayoutCount() + start,
                newData.size() + getLoadMoreViewCount() - loadMoreBefore);
    }

    /**
     * Redraws every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Redraws the row at a data position.
     */
    public void restorePosition(int position) {
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /**
     * Called by a subclass's convert for each item it binds; does nothing unless overridden.
     */
    protected void bindItem(T item) {
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.childClickListener = listener;
    }

    void dispatchChildClick(View view, int layoutPosition) {
        int position = layoutPosition - getHeaderLayoutCount();
        if (childClickListener != null && position >= 0 && position < mData.size()) {
            childClickListener.onItemClick(this, view, position);
        }
    }

    // ---- header and footer ----

    public void setHeaderView(View header) {
        boolean added = headerLayout == null || headerLayout.getChildCount() == 0;
        if (headerLayout == null) {
            headerLayout = newContainer(header.getContext());
        }
        headerLayout.removeAllViews();
        headerLayout.addView(header);
        if (added) {
            notifyItemInserted(0);
        } else {
            notifyItemChanged(0);
        }
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newContainer(footer.getContext());
        }
        footerLayout.addView(footer);
        if (footerLayout.getChildCount() == 1) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private LinearLayout newContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    // ---- load more ----

    /**
     * Turns load more on; listener is called when the load-more row is shown.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnabled = true;
        this.loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        int before = getLoadMoreViewCount();
        loadMoreEnabled = enable;
        int after = getLoadMoreViewCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getLoadMorePosition());
        } else if (before == 0 && after == 1) {
            loadMoreView.setLoadMoreStatus(1);
            notifyItemInserted(getLoadMorePosition());
        }
    }

    /**
     * The page asked for has arrived; the row goes back to idle so the next page can be asked.
     */
    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(1);
        notifyItemChanged(getLoadMorePosition());
    }

    /**
     * There is nothing more to load; the row shows its end state (or goes away if that is hidden).
     */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(4);
        if (loadMoreView.isLoadEndGone()) {
            notifyItemRemoved(getLoadMorePosition());
        } else {
            notifyItemChanged(getLoadMorePosition());
        }
    }

    /**
     * The page failed; the row shows its fail state and a tap on it asks again.
     */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) {
            return;
        }
        loading = false;
        loadMoreView.setLoadMoreStatus(3);
        notifyItemChanged(getLoadMorePosition());
    }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnabled || mData.isEmpty()) {
            return 0;
        }
        if (loadMoreView.getLoadMoreStatus() == 4 && loadMoreView.isLoadEndGone()) {
            return 0;
        }
        return 1;
    }

    private int getLoadMorePosition() {
        return getHeaderLayoutCount() + mData.size();
    }

    private void requestLoadMore() {
        if (loading || loadMoreView.getLoadMoreStatus() != 1) {
            return;
        }
        loading = true;
        loadMoreView.setLoadMoreStatus(2);
        Runnable ask = new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        // Posted, so the listener does not change the data while the list is laying out.
        if (recyclerView != null) {
            recyclerView.post(ask);
        } else {
            ask.run();
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        if (dataPosition - mData.size() < getLoadMoreViewCount()) {
            return LOADING_VIEW;
        }
        return FOOTER_VIEW;
    }

    /**
     * View type of a data row; 0 here, where all rows share one layout.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * Layout resource for a data view type.
     */
    protected int getLayoutId(int viewType) {
        return layoutResId;
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @SuppressWarnings("unchecked")
    private VH createBaseViewHolder(View view) {
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final VH holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = createBaseViewHolder(detach(headerLayout));
                break;
            case FOOTER_VIEW:
                holder = createBaseViewHolder(detach(footerLayout));
                break;
            case LOADING_VIEW:
                holder = createBaseViewHolder(getItemView(loadMoreView.getLayoutId(), parent));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the fail state asks for the page again.
                        if (loadMoreView.getLoadMoreStatus() == 3) {
                            loadMoreView.setLoadMoreStatus(1);
                            notifyItemChanged(getLoadMorePosition());
                        }
                    }
                });
                break;
            default:
                int layoutId = getLayoutId(viewType);
                View view = layoutId != 0 ? getItemView(layoutId, parent) : new View(parent.getContext());
                holder = createBaseViewHolder(view);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                        if (itemClickListener != null && position >= 0 && position < mData.size()) {
                            itemClickListener.onItemClick(BaseAdapterHost.this, v, position);
                        }
                    }
                });
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                requestLoadMore();
                loadMoreView.applyStatus(holder);
                break;
            default:
                // A row whose type has no layout is the empty view made above: nothing to bind.
                if (getLayoutId(holder.getItemViewType()) != 0) {
                    convert(holder, mData.get(position - getHeaderLayoutCount()));
                }
                break;
        }
    }
}
