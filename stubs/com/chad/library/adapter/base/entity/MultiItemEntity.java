// Stand-in for a RecyclerView adapter helper library (outside code no registry serves): a list row
// that tells a multi-type adapter which item layout it uses.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
