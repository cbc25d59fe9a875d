// Stand-in for the Rong chat SDK's VoiceMessage: only the getter the app reads (this stand-in sends text only).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private Uri uri;

    /**
     * Nothing sets uri, so this always returns null, unlike the SDK, where received voice messages
     * carry one.
     */
    public Uri getUri() { return uri; }
}
