/*
 * Reads and writes whole UTF-8 text files, with paths from getPath under the context's files dir.
 * Failures are logged, not thrown: reads give "", and a failed write is lost.
 */
package com.github.ralmelia.spider.merge.ui;

import com.github.ralmelia.crawler.SpiderDebug;
import com.github.ralmelia.spider.Init;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files under the app's files dir.
 */
public final class Storage {
    public static String getPath(String name) {
        return new File(Init.context().getFilesDir(), name).getAbsolutePath();
    }

    // the file's text, "" when it cannot be read
    public static String readFile(File file) {
        // A missing file gives "" without a log entry.
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            SpiderDebug.log(e);
            return "";
        }
    }

    public static String read(String path) {
        return readFile(new File(path));
    }

    public static void putValue(String path, String text) {
        // FileOutputStream replaces any earlier content; the parent directory must already exist.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            SpiderDebug.log(e);
        }
    }
}
