/*
 * Saves a bitmap as a PNG and reads it back from one file in a private app directory. The setters
 * return this so callers can chain them before save or load. Both save and load resolve the path
 * through createFile, so a save and a later load meet only when they use the same directory and
 * file names.
 */
package com.galvetia.fifa2018.Imagery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvetia.fifa2018.ui.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's cache of downloaded pictures: one file in a private directory.
 */
public class ImageSaver {
    private String directoryName = "images";
    private String fileName = "image.png";

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(createFile())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when the file is absent or unreadable.
     */
    public Bitmap load() {
        File file = createFile();
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private File createFile() {
        // getDir creates the named directory, with MODE_PRIVATE, when it does not yet exist.
        return new File(MyApplication.getAppContext().getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
