/*
 * Stand-in for the RongCloud IM kit's "send an image" input extension (io.rong.imkit.widget.provider.ImageInputProvider).
 */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public class ImageInputProvider extends InputProvider.ExtendProvider {
    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
