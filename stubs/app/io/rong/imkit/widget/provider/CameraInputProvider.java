/*
 * Stand-in for the RongCloud IM kit's "take a photo" input extension (io.rong.imkit.widget.provider.CameraInputProvider).
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
