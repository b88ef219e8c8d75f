package com.weltavel.www.entity;

/**
 * <br>{@link #onSelected(int, int)}</br>
 * <br>{@link #onUnselected(int, int)}
 *
 */
public interface SelectedHistoryFileListener {


    /**
     * selected
     *
     * @param fileType             file type
     * @param selectedFileCount    selected file count
     */
    void onSelected(int fileType, int selectedFileCount);

    /**
     * unselected
     *
     * @param fileType             file type
     * @param selectedFileCount    selected file count
     */
    void onUnselected(int fileType, int selectedFileCount);
}
