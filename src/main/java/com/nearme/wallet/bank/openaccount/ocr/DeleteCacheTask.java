/*
 * Deletes the files at the helper's imagePath and compressedPath, skipping any that do not exist.
 * The paths are read when the task runs, and BankCardOcrHelper runs it on a worker thread after an
 * OCR attempt ends.
 */
package com.nearme.wallet.bank.openaccount.ocr;

import java.io.File;

final class DeleteCacheTask implements Runnable {

    final BankCardOcrHelper helper;

    DeleteCacheTask(BankCardOcrHelper helper){
        this.helper = helper;
    }

    @Override
    public void run() {
        File file = new File(helper.imagePath);
        if (file.exists()) {
            file.delete();
        }
        File file2 = new File(helper.compressedPath);
        if (file2.exists()) {
            file2.delete();
        }
    }
}
