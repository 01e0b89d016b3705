/*
 * Keeps the ad resources in the app's private directory "AWDATCH". writeFile saves an incoming zip
 * stream as vodResources.zip and then unpacks its entries into the same directory. canGetZipFile
 * reports whether every expected resource name is present, and getResource and canGetStartPicFile
 * turn a name into a File in that directory. stringToFile writes raw bytes there. Failures are
 * logged and recorded, or printed, rather than thrown to the caller.
 */
package com.dallero.sdk.inadvideo.Store;

import android.content.Context;
import android.util.Log;

import com.dallero.sdk.inadvideo.Base.MrLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHandler {
    /**
     * These public names are the files expected inside the zip. icons copies their values when the
     * class is initialised, so reassigning one later does not change what canGetZipFile checks.
     */
    public static String ic_volume_enable = "ic_unmute.png";
    public static String ic_volume_disable = "ic_mute.png";
    public static String ic_play = "ic_play.png";
    public static String ic_pause = "ic_pause.png";
    public static String font = "font.ttf";
    public static String ic_download = "ic_download.png";
    public static String ic_close = "ic_close.png";
    public static String ic_default_bg = "fake_bg.png";
    private static String ROOT_FILE = "AWDATCH";
    private static String ZIP_NAME = "vodResources.zip";
    /**
     * canGetZipFile checks this list of eight names.
     */
    private static String icons[] = {ic_volume_enable, ic_volume_disable, ic_play, ic_pause, ic_download, ic_close, ic_default_bg, font};

    /**
     * Replaces any earlier zip and copies the stream in 8 KB chunks. It then calls unPackingZip
     * whatever the copy's outcome, so a failed copy leads to unpacking any zip present or to a
     * logged error 13104 if none exists.
     */
    public static void writeFile(final Context context, InputStream inputStream) {
        final File root = getRootFile(context);
        final File file = new File(root, FileHandler.ZIP_NAME);

        if (file.exists()) {
            file.delete();
        }

        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            try {
                byte content[] = new byte[8 * 1024];
                int len = 0;
                while ((len = inputStream.read(content)) != -1) {
                    outputStream.write(content, 0, len);
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (final FileNotFoundException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 17100 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } catch (final Exception e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 15116 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } finally {
            // The caller's input stream is closed on every path, so callers must not use it after
            // this call.
            try {
                inputStream.close();
            } catch (final IOException e) {
                MrLog.dalleroLog("<<<------ Exception on Ad : Error 13103 ------>>>", Log.WARN);
                Utils.registerErrors(context, e);
            }
        }

        unPackingZip(context);
    }

    /**
     * Walks each zip entry and writes it to a file of the same name under the root directory. An
     * IOException stops the whole extraction, is recorded through Utils.registerErrors, and the
     * stream is closed in finally.
     */
    private static void unPackingZip(Context context) {
        ZipInputStream zis = null;
        try {
            File root = getRootFile(context);
            File fileSource = new File(root, ZIP_NAME);
            InputStream is = new FileInputStream(fileSource);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                File f = new File(root, filename);

                // skip entries that would land outside the resource directory
                if (!f.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Names that already exist are left untouched, so a newer zip does not overwrite
                // resources unpacked earlier.
                if (!f.exists()) {
                    f.createNewFile();
                    FileOutputStream fout = new FileOutputStream(f);
                    try {
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } catch (IOException e) {
                        // A partly written file is removed, so a later canGetZipFile call does not
                        // count a truncated resource as present.
                        f.delete();
                        throw e;
                    } finally {
                        fout.close();
                    }
                    zis.closeEntry();
                }

            }

            zis.close();
        } catch (IOException e) {
            MrLog.dalleroLog("<<<------ Exception on Ad : Error 13104 ------>>>", Log.WARN);
            Utils.registerErrors(context, e);
        } finally {
            try {
                if (zis != null) zis.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static File getResource(Context context, String fileName) {
        File root = getRootFile(context);
        return new File(root, fileName);
    }

    /**
     * Returns true only if all eight names exist under the root. For example, if only font.ttf is
     * absent, the loop returns false at that entry.
     */
    public static boolean canGetZipFile(Context context) {
        File root = getRootFile(context);
        for (String icon : icons) {
            File file = new File(root, icon);
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every other method resolves its paths through here. mkdir runs only when the directory
     * reported by getDir does not exist.
     */
    private static File getRootFile(Context context) {
        final File root = context.getDir(ROOT_FILE, Context.MODE_PRIVATE);
        if (!root.exists()) {
            root.mkdir();
        }
        return root;
    }

    /**
     * Returns null when the file is absent. StoreHandler uses that null to decide whether to
     * download.
     */
    static File canGetStartPicFile(Context context, String fileName) {
        MrLog.printLog("canGetStartPicFile: " + fileName, Log.VERBOSE);
        File file = null;
        File root = getRootFile(context);
        File tempFile = new File(root, fileName);
        if (tempFile.exists()) {
            file = tempFile;
        }
        return file;
    }

    /**
     * FileOutputStream replaces any existing file of that name. Errors here are only printed and
     * are not passed to Utils.registerErrors, so they never reach the error table.
     */
    static void stringToFile(Context context, String fileName, byte[] content) {
        OutputStream out = null;
        MrLog.printLog("stringToFile: " + fileName, Log.DEBUG);
        try {
            File root = getRootFile(context);
            File fileToCreate = new File(root, fileName);
            out = new FileOutputStream(fileToCreate);
            out.write(content);

        } catch (final FileNotFoundException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    // Flush and close happen in finally, so the stream is released even if write
                    // throws.
                    out.flush();
                    out.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

}
