/*
 * Message kinds decoded from binary frames; the four-bit header is compared with these ordinals,
 * so ERROR must stay 0 and NOTIFICATION 1.
 */
package mimezo;

public enum MessageKind {
    ERROR,
    NOTIFICATION,
    NONE
}
