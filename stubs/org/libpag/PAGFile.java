/*
 * Stand-in for libpag's PAGFile (the PAG renderer cannot be had here). Load reads the whole file
 * or asset and keeps where it came from; it answers null when it can't be read. Nothing is parsed.
 */
package org.libpag;

import android.content.res.AssetManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    public final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in, path);
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            return read(in, fileName);
        } catch (IOException e) {
            return null;
        }
    }

    private static PAGFile read(InputStream in, String path) throws IOException {
        byte[] buffer = new byte[8192];
        while (in.read(buffer) != -1) {
        }
        return new PAGFile(path);
    }
}
