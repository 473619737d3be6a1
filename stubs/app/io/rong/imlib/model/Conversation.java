/*
 * Stand-in for the RongCloud IM conversation model (io.rong.imlib.model.Conversation): its types.
 */
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE, PUBLIC_SERVICE, APP_PUBLIC_SERVICE;

        /** The name used in rong:// URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(java.util.Locale.US);
        }
    }
}
