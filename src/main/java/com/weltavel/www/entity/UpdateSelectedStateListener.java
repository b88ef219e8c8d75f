package com.weltavel.www.entity;

/**
 * file state change,<br>{@link #onSelected(String, long, FileType)}</br>
 * <br>{@link #onUnselected(String, long, FileType)}
 *
 */
public interface UpdateSelectedStateListener {


    /**
     * current file has been selected
     *
     * @param filePath     file path
     * @param fileSize     file size
     * @param fileType     file type
     */
    void onSelected(String filePath, long fileSize, FileType fileType);

    /**
     * current file has been unselected
     *
     * @param filePath     file path
     * @param fileSize     file size
     * @param fileType     file type
     */
    void onUnselected(String filePath, long fileSize, FileType fileType);
}
