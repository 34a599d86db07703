/*
 * Forwards multiscript PatchLogger messages to a library Logger, keeping the level and text
 * unchanged.
 */
package com.valravel.handsetdev.lib.gtocosupdatemanager;

public final class MultiscriptLogAdapter implements
		com.welrotec.handsetdev.se.multiscript.PatchLogger {
        private Logger mLogger;

        public MultiscriptLogAdapter(Logger logger) {
                mLogger=logger;
        }

        @Override
        public final void log(int iLogLevel, String sMsg) {
                // With a null logger, every message is silently dropped.
                if (mLogger!=null)
                {
                        mLogger.log(iLogLevel, sMsg);
                }
        }

}
