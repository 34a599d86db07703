/*
 * Event bundling display settings: an enabled flag, texts, image and action URLs, and priority.
 */
package com.nearme.wallet.event;

public final class DisplayConfigEvent {
    public boolean enabled;
    public String title;
    public String subtitle;
    public String imageUrl;
    public String actionUrl;
    public Integer priority;
}
