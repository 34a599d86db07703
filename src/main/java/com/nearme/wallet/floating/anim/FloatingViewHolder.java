/*
 * Plain holder that groups a draggable floating view with the callback that animates it in and out
 * and the container it sits in.
 */
package com.nearme.wallet.floating.anim;

import android.view.ViewGroup;

import com.nearme.wallet.floating.AbstractDragFloatingView;
import com.nearme.wallet.floating.callback.SlideCallback;

public final class FloatingViewHolder {
        /**
         * Callback of slide in/out.
         */
        public SlideCallback callback;

        /**
         * FloatingView to hold.
         */
        public AbstractDragFloatingView floatingView;

        /**
         * Container of the floatingView.
         */
        private ViewGroup container;

        /**
         * Stores the three references as given, with no null checks.
         */
        public FloatingViewHolder(final SlideCallback callback, final AbstractDragFloatingView floatingView,
                                  final ViewGroup container) {
            this.callback = callback;
            this.floatingView = floatingView;
            this.container = container;
        }
    }
