package com.platform.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSmoke {
    @Test
    public void smoke() throws Exception {
        String[] names = System.getProperty("smoke", "").split(",");
        for (String name : names) {
            if (name.isEmpty()) continue;
            String[] p = name.split(":");
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), p[0]);
            for (int i = 1; i < p.length; i++) {
                String[] kv = p[i].split("=");
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else if (kv[1].equals("true")) intent.putExtra(kv[0], true);
                else intent.putExtra(kv[0], kv[1]);
            }
            try {
                Activity a = (Activity) Robolectric.buildActivity((Class) Class.forName(p[0]), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                StringBuilder sb = new StringBuilder();
                texts(a.getWindow().getDecorView(), sb);
                System.out.println("SMOKE OK " + name + " finishing=" + a.isFinishing() + " texts=" + sb);
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next != null) System.out.println("   started " + next);
            } catch (Throwable t) {
                Throwable r = t;
                while (r.getCause() != null) r = r.getCause();
                System.out.println("SMOKE FAIL " + name + " " + r);
                StackTraceElement[] st = r.getStackTrace();
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("     at " + st[i]);
            }
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
