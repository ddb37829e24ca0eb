/*
 * Groups a folder's thumbnails with the set's file path and name and one chosen thumbnail.
 * selectedIndex and selectedThumbnail are stored separately, and nothing here keeps them in step.
 * The selected-flag accessors read and write the chosen bean itself, so setSelectedThumbnail must
 * be called first.
 */
package com.torvavel.horoscope.image.model;

import java.util.ArrayList;

public class ThumbnailSet {

    private String folderName;

    private String filePath;

    private String fileName;

    private int selectedIndex = 0;

    private boolean loaded;

    private ArrayList<ThumbnailBean> thumbnails;

    private ThumbnailBean selectedThumbnail;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The name runs from the last slash to the end and keeps the slash: "/sdcard/a/b.jpg" gives
     * "/b.jpg". If the path has no slash, lastIndexOf returns -1 and substring throws.
     */
    public void setFilePathAndName(String filePath) {
        this.filePath = filePath;
        int fileNameStartIndex = filePath.lastIndexOf("/");
        this.fileName = filePath.substring(fileNameStartIndex);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ThumbnailBean getSelectedThumbnail() {
        return selectedThumbnail;
    }

    public void setSelectedThumbnail(ThumbnailBean selectedThumbnail) {
        this.selectedThumbnail = selectedThumbnail;
    }

    public String getFileName() {
        return fileName;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        this.thumbnails = thumbnails;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this set.
     */
    public ArrayList<ThumbnailBean> getThumbnails() {
        return thumbnails;
    }

    /**
     * If no selected thumbnail has been set, this method and setSelectedFlag throw
     * NullPointerException.
     */
    public boolean isSelectedFlag() {
        return selectedThumbnail.isSelected();
    }

    public void setSelectedFlag(boolean selectedFlag) {
        selectedThumbnail.setSelected(selectedFlag);
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
