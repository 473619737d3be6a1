/*
 * Stand-in for the RongCloud IM location message (io.rong.message.LocationMessage).
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
    @Override
    public String toString() {
        return "[位置]";
    }
}
