/*
 * Stand-in for the RongCloud IM kit's input-bar providers (io.rong.imkit.widget.provider.InputProvider).
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
    /** An extension of the conversation input bar (e.g. pick an image). */
    public abstract static class ExtendProvider extends InputProvider {
        protected final RongContext context;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }
    }
}
