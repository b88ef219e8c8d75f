/*
 * Categories of file by media kind, with a lookup from a stored ordinal back to its constant.
 */
package com.weltavel.www.entity;

public enum FileType {
    image,
    audio,
    video,
    document,
    other;

    public static FileType getFileTypeByOrdinal(int ordinal) {
        FileType[] fileTypes = FileType.values();
        for (FileType fileType : fileTypes) {
            if (fileType.ordinal() == ordinal) {
                return fileType;
            }
        }
        // An ordinal matching no constant, such as -1 or 5, falls back to image instead of
        // throwing.
        return FileType.image;
    }
}
