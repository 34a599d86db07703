/*
 * Compares two strings ignoring spaces and case, treating the second as a wildcard pattern when
 * they differ, and logs each verdict at progress level 2 when a logger is set; null input returns
 * false without logging.
 */
package com.welrotec.handsetdev.se.script;

import com.welrotec.handsetdev.se.core.SeCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptMatcher {

    private SeCallback logger = null;


    public ScriptMatcher () {
    }


    final boolean isMatching2(String oldStr, String matchedStr) {
        if ( (oldStr==null)||(matchedStr==null) )
            return(false);

        String old  = oldStr.replace(" ","").toLowerCase().trim();
        String curr = matchedStr.replace(" ","").toLowerCase().trim();

        boolean ret = false;
        if ( old.compareToIgnoreCase(curr) == 0 ) {
            ret = true;
        } else {
            // the second string is a wildcard pattern applied to the first one
            String regex = curr;
            // Runs of wildcards collapse to one "*" before expansion, since each would otherwise
            // become its own \w token.
            regex = regex.replace("**", "*");
            regex = regex.replace("?*", "*");
            regex = regex.replace("*?", "*");

            regex = regex.replace("{", "\\w{");
            regex = regex.replace("*", "\\w*");
            regex = regex.replace("?", "\\w");

            // The anchor plus matches() require the whole string to fit: old "AB12" against "ab?2"
            // gives ^ab\w2, which matches.
            regex = "^".concat(regex);
            Pattern pattern = Pattern.compile( regex );
            Matcher matcher = pattern.matcher(old);

            ret = matcher.matches();
        }
        String msg = String.format("isMatching('%s','%s') => %s",oldStr,matchedStr,(ret?"Yes":"No") );
        if (this.logger!=null)
            this.logger.onProgress(2, msg );

        return( ret );
    }



}
