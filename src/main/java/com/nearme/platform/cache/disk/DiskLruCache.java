/*
 * Keeps byte entries as files in one directory, with an access-ordered map in memory. Each
 * publish, removal and read is appended to a journal, from which open rebuilds the map. open
 * replays the journal, drops entries whose file length no longer matches, deletes stray files,
 * then rewrites the journal compactly. A write calls edit, writes through the Editor's stream, and
 * must then call completeEdit or abort. completeEdit renames the temp file into place, logs it and
 * trims least recently used entries until the total fits maxSize.
 */
package com.nearme.platform.cache.disk;

import com.nearme.platform.cache.util.IoUtils;
import com.nearme.platform.cache.util.LineReader;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A size-bounded cache of byte entries in one directory, least recently used first out. Each entry is
 * the file named by its key; a journal of "CLEAN key timestamp length", "REMOVE key" and "READ key"
 * lines keeps the entries, their timestamps and their use order across openings. An edit writes a
 * ".tmp" file that completeEdit publishes or drops.
 */
final class DiskLruCache {
    /**
     * Keys become file names and journal words, so spaces are excluded, and with '.' excluded no
     * key can name a ".tmp" file.
     */
    private static final Pattern KEY = Pattern.compile("[a-z0-9_-]{1,120}");
    private static final String CLEAN = "CLEAN";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    private final File directory;
    private final File journalFile;
    private final long maxSize;
    /**
     * Access order is on, so every get moves an entry to the end. Iteration therefore starts at
     * the least recently used entry, which is the order trimToSize removes in.
     */
    private final LinkedHashMap<String, Entry> entries = new LinkedHashMap<>(0, 0.75f, true);
    private Writer journal;
    /**
     * Counts journal lines appended since the last rebuild; log compacts the journal once this
     * grows large.
     */
    private int redundantOps;
    /**
     * Total recorded length of the entries; completeEdit adds the change in length and remove
     * subtracts it.
     */
    long size;

    final class Entry {
        final String key;
        long timestamp;
        long length;
        /**
         * Non-null while an edit is open; edit then refuses a second editor, remove refuses the
         * key, and rebuildJournal leaves it out.
         */
        Editor editor;

        Entry(String key) {
            this.key = key;
        }

        File file() {
            return new File(directory, key);
        }

        File tmpFile() {
            return new File(directory, key + ".tmp");
        }
    }

    final class Editor {
        final Entry entry;
        final long timestamp;
        boolean hasErrors;
        boolean committed;

        Editor(Entry entry, long timestamp) {
            this.entry = entry;
            this.timestamp = timestamp;
        }

        /** Write errors are not thrown: they set hasErrors, and the edit is then dropped. */
        OutputStream newOutputStream() throws FileNotFoundException {
            // Each call opens the temp file without append, so it truncates: two streams from one
            // editor overwrite each other.
            return new FilterOutputStream(new FileOutputStream(entry.tmpFile())) {
                @Override
                public void write(int b) {
                    try {
                        out.write(b);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                // Overridden so the whole array goes to the file in one call, instead of
                // FilterOutputStream's byte-by-byte loop, and so its IOException only sets the
                // flag.
                @Override
                public void write(byte[] buffer, int offset, int length) {
                    try {
                        out.write(buffer, offset, length);
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }

                @Override
                public void close() {
                    try {
                        out.close();
                    } catch (IOException e) {
                        hasErrors = true;
                    }
                }
            };
        }

        /**
         * Same as completeEdit with false: deletes the temp file and, when the key has no
         * published file, removes its entry from the map.
         */
        void abort() throws IOException {
            completeEdit(this, false);
        }
    }

    static final class Snapshot {
        final InputStream inputStream;
        final long length;
        final long timestamp;

        Snapshot(InputStream inputStream, long length, long timestamp) {
            this.inputStream = inputStream;
            this.length = length;
            this.timestamp = timestamp;
        }
    }

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.maxSize = maxSize;
    }

    static DiskLruCache open(File directory, long maxSize) throws IOException {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        cache.readJournal();
        // Rebuilding right after reading leaves only CLEAN lines for surviving entries and opens
        // the append writer; without it journal stays null and the first log throws
        // NullPointerException.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        if (journalFile.exists()) {
            LineReader reader = new LineReader(new FileInputStream(journalFile), IoUtils.US_ASCII);
            try {
                while (true) {
                    // A CLEAN line needs four words, for example "CLEAN abc 0 512" gives key abc,
                    // timestamp 0, length 512. REMOVE and READ lines need two words, and any other
                    // line is skipped.
                    String[] parts = reader.readLine().split(" ");
                    if (parts.length == 4 && CLEAN.equals(parts[0])) {
                        Entry entry = new Entry(parts[1]);
                        entry.timestamp = Long.parseLong(parts[2]);
                        entry.length = Long.parseLong(parts[3]);
                        entries.put(entry.key, entry);
                    } else if (parts.length == 2 && REMOVE.equals(parts[0])) {
                        entries.remove(parts[1]);
                    } else if (parts.length == 2 && READ.equals(parts[0])) {
                        // The result is discarded; the lookup only moves the key to the most
                        // recently used end, replaying the recorded use order.
                        entries.get(parts[1]);
                    }
                }
            } catch (EOFException | NumberFormatException endOfJournal) {
                // a torn last line ends the journal
            } finally {
                IoUtils.closeQuietly(reader);
            }
        }
        // File.length() is 0 for a missing file, so a missing file drops its entry unless the
        // recorded length was 0. Every entry kept adds its length to size.
        for (Iterator<Entry> i = entries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.file().length() != entry.length) {
                i.remove();
            } else {
                size += entry.length;
            }
        }
        // Deletes every file that no kept entry names, including leftover ".tmp" files and
        // "journal.tmp"; only the journal itself is spared.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.equals(journalFile) && !entries.containsKey(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Writes the new journal to "journal.tmp" and renames it over the old one, so a write that
     * fails partway leaves the old journal in place. Entries under edit get no line, so they are
     * gone after a reopen unless their edit completes first.
     */
    private synchronized void rebuildJournal() throws IOException {
        if (journal != null) {
            journal.close();
        }
        File tmp = new File(directory, "journal.tmp");
        Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmp), IoUtils.US_ASCII));
        try {
            for (Entry entry : entries.values()) {
                if (entry.editor == null) {
                    writer.write(CLEAN + ' ' + entry.key + ' ' + entry.timestamp + ' ' + entry.length + '\n');
                }
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(journalFile)) {
            throw new IOException("cannot replace " + journalFile);
        }
        journal = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), IoUtils.US_ASCII));
        redundantOps = 0;
    }

    private void log(String line) throws IOException {
        journal.write(line + '\n');
        journal.flush();
        // Compacts only once at least 2000 lines have been logged and at least as many as there
        // are entries. With 3000 entries, the rebuild waits for 3000 lines.
        if (++redundantOps >= 2000 && redundantOps >= entries.size()) {
            rebuildJournal();
        }
    }

    private static void checkKey(String key) {
        if (!KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match [a-z0-9_-]{1,120}: " + key);
        }
    }

    /** Null while another edit of the key is open. */
    synchronized Editor edit(String key, long timestamp) {
        // A new key gets a placeholder entry of length 0 at once. It has no journal line and no
        // file, so get returns null for it until it is published.
        checkKey(key);
        Entry entry = entries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            entries.put(key, entry);
        } else if (entry.editor != null) {
            return null;
        }
        entry.editor = new Editor(entry, timestamp);
        return entry.editor;
    }

    /**
     * An editor that is no longer the entry's current one, because it was already completed or
     * aborted, changes nothing, so a repeated call is harmless.
     */
    synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        if (entry.editor != editor) {
            return;
        }
        entry.editor = null;
        File tmp = entry.tmpFile();
        // success with no temp file, because nothing was written, takes the else branch just as
        // abort does.
        if (success && tmp.exists()) {
            File file = entry.file();
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot publish " + file);
            }
            // Adds the change in length: replacing a 300-byte file with a 500-byte one adds 200,
            // and a new key, whose length was 0, adds all of it.
            size += file.length() - entry.length;
            entry.length = file.length();
            entry.timestamp = editor.timestamp;
            log(CLEAN + ' ' + entry.key + ' ' + entry.timestamp + ' ' + entry.length);
            // The just-published entry was moved to the recent end by edit, so trimming removes it
            // last, only if the older entries do not free enough.
            trimToSize();
        } else {
            tmp.delete();
            // A key that already had a published file keeps its old entry; only the placeholder of
            // a new key is dropped.
            if (!entry.file().exists()) {
                entries.remove(entry.key);
            }
        }
    }

    /** Null when the key has no published entry. */
    synchronized Snapshot get(String key) throws IOException {
        // While a published key is being re-edited, this still serves its old file. The caller
        // owns the returned stream and must close it.
        checkKey(key);
        Entry entry = entries.get(key);
        if (entry == null || !entry.file().exists()) {
            return null;
        }
        InputStream in = new FileInputStream(entry.file());
        log(READ + ' ' + key);
        return new Snapshot(in, entry.length, entry.timestamp);
    }

    synchronized boolean remove(String key) throws IOException {
        checkKey(key);
        Entry entry = entries.get(key);
        // Returns false both for an unknown key and for one whose edit is open.
        if (entry == null || entry.editor != null) {
            return false;
        }
        entry.file().delete();
        size -= entry.length;
        entries.remove(key);
        log(REMOVE + ' ' + key);
        return true;
    }

    /** Drops the key's entry, and any edit of it that is open. */
    synchronized void evict(String key) throws IOException {
        // Closing the open edit first clears entry.editor, so remove no longer refuses the key.
        // For a new key with no file, completeEdit already drops the entry and remove then returns
        // false.
        Entry entry = entries.get(key);
        if (entry != null && entry.editor != null) {
            completeEdit(entry.editor, false);
        }
        remove(key);
    }

    /** Removes every entry that is not being edited. */
    synchronized void clear() throws IOException {
        // Iterates a copy because remove changes the map; entries under edit are refused by remove
        // and stay.
        for (Entry entry : new ArrayList<>(entries.values())) {
            remove(entry.key);
        }
    }

    synchronized void flush() throws IOException {
        journal.flush();
    }

    /**
     * Walks entries from least recently used, skipping ones under edit, and stops once size is
     * within maxSize. With maxSize 1000, size 1300 and oldest lengths 200 and 150, both go and
     * size ends at 950.
     */
    synchronized void trimToSize() throws IOException {
        for (Entry entry : new ArrayList<>(entries.values())) {
            if (size <= maxSize) {
                break;
            }
            if (entry.editor == null) {
                remove(entry.key);
            }
        }
    }
}
