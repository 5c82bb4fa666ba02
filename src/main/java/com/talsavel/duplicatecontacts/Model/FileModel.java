package com.talsavel.duplicatecontacts.Model;

import android.net.Uri;

/**
 * One saved file in the report list. uri is null below API 29, where filePath is a real path.
 */
public class FileModel {
    private Uri uri;
    private String filePath;
    private String fileName;
    private long size;
    private long lastModifiedDate;

    public FileModel(Uri uri, String filePath, String fileName, long size, long lastModifiedDate) {
        this.uri = uri;
        this.filePath = filePath;
        this.fileName = fileName;
        this.size = size;
        this.lastModifiedDate = lastModifiedDate;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getSize() {
        return size;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }
}
