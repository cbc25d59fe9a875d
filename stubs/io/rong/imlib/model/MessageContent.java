// Stand-in for the Rong chat SDK's MessageContent: the base of every message body.
package io.rong.imlib.model;

/**
 * No encode or Parcelable methods here, unlike the SDK's base class.
 */
public abstract class MessageContent {
}
