/*
 * Extracts a native library from the app's own installed APK into a caller-given file.
 * installLibrary opens the APK zip at ApplicationInfo.sourceDir and picks the first ABI, in the
 * caller's order, that has a lib/<abi>/<soName> entry. It streams that entry out with copy and
 * accepts the result only when the bytes copied equal the written file's length. Opening and
 * extraction each get up to three attempts, and closeSilently plus the outer finally release the
 * streams and the zip on every path. Progress and failure are reported to the optional tracer.
 */
package com.nearme.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class ApkLibInstaller {
    private static final int COPY_BUFFER_SIZE = 4096;
    private static final int MAX_TRIES = 3;

    /**
     * Returns normally both on success and after every extraction attempt has failed; in the
     * failure case it only traces. It throws RuntimeException when the APK cannot be opened or no
     * ABI has the entry. An empty abis array ends in that exception carrying soName.
     */
    public static void installLibrary(Context context, String[] abis, String soName, File soFile, SoLoader.ITracer tracer) {
        String soFileName = null;
        ZipEntry soZipEntry = null;
        ZipFile zipFile = null;

            ApplicationInfo appInfo = context.getApplicationInfo();

            int numTries = 0;

            // The post-increment runs the body for numTries 0, 1 and 2, which gives three
            // attempts. Each IOException is dropped and the next attempt starts at once.
            while(numTries++ < 3) {
                try {
                    // Mode 1 is ZipFile.OPEN_READ.
                    zipFile = new ZipFile(new File(appInfo.sourceDir), 1);
                    break;
                } catch (IOException e) {
                }
            }

            try {
                if(zipFile == null) {
                    throw new RuntimeException("Fail to find source apk file for " + soName);
                }

                numTries = 0;

                // Each pass repeats the ABI search, which finds the same entry, and then retries
                // the extraction. A pass that succeeds returns from inside the loop.
                while(numTries++ < 3) {
                    String[] abiArray = abis;
                    int abiCount = abis.length;

                    for(int abiIndex = 0; abiIndex < abiCount; ++abiIndex) {
                        String abi = abiArray[abiIndex];
                        // For abis {"arm64-v8a","armeabi-v7a"}, soName "libfoo.so" and a '/'
                        // separator, the first candidate is lib/arm64-v8a/libfoo.so. When nothing
                        // matches, soFileName keeps the last candidate tried, and that path
                        // becomes the exception message.
                        soFileName = "lib" + File.separatorChar + abi + File.separatorChar + soName;
                        soZipEntry = zipFile.getEntry(soFileName);
                        if(soZipEntry != null) {
                            break;
                        }
                    }

                    if(soFileName != null && tracer != null) {
                        tracer.trace(0, "Trying to load so from apk file:" + soFileName);
                    }

                    if(soZipEntry == null) {
                        if(soFileName != null) {
                            throw new RuntimeException(soFileName);
                        }

                        throw new RuntimeException(soName);
                    }

                    if(tracer != null) {
                        tracer.trace(0, "Extracting...:" + soFileName);
                    }

                    boolean success = false;

                        InputStream input = null;
                        FileOutputStream output = null;

                        try {
                            // An existing file is overwritten in place by the FileOutputStream.
                            // success stays false only when the file is absent and cannot be
                            // created.
                            if(!soFile.exists() && !soFile.createNewFile()) {
                                success = false;
                            } else {
                                input = zipFile.getInputStream(soZipEntry);
                                output = new FileOutputStream(soFile);
                                long size = copy(input, output);
                                // Forces the bytes to disk before soFile.length() is read, so the
                                // size check compares against what was actually stored.
                                output.getFD().sync();
                                long outputFileSize = soFile.length();
                                success = size == outputFileSize;
                            }

                            if(success) {
                                // Read and execute are granted to all users (ownerOnly false). The
                                // one-argument setWritable applies to the owner only.
                                soFile.setReadable(true, false);
                                soFile.setExecutable(true, false);
                                soFile.setWritable(true);
                                return;
                            }
                        } catch (FileNotFoundException e) {
                        } catch (IOException e) {
                        } finally {
                            closeSilently(input);
                            closeSilently(output);
                        }
                }

                // Reached only after three failed extraction passes. The method then returns
                // normally, and soFile may hold a partial copy.
                if(tracer != null) {
                    tracer.trace(2, "Fail to extract lib from apk for " + soName);
                }
            } finally {
                if(zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                    }
                }

            }


    }

    /**
     * Returns the total number of bytes read, which installLibrary compares against the file
     * length. The output is flushed but not closed here.
     */
    private static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];

        int n;
        long count;
        for(count = 0L; -1 != (n = inputStream.read(buffer)); count += (long)n) {
            outputStream.write(buffer, 0, n);
        }

        outputStream.flush();
        return count;
    }

    private static void closeSilently(Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }

    }
}
