// Stand-in for the Rong chat SDK's RichContentMessage: only the getter the app reads (this stand-in sends text only).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    private String content;

    /**
     * Nothing sets content, so this always returns null, unlike the SDK's message, which carries
     * its body.
     */
    public String getContent() { return content; }
}
