// Stand-in for the Rong chat SDK's ImageMessage: only the getter the app reads (this stand-in sends text only).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri remoteUri;

    /**
     * Nothing sets remoteUri, so this always returns null, unlike the SDK, where received images
     * carry one.
     */
    public Uri getRemoteUri() { return remoteUri; }
}
