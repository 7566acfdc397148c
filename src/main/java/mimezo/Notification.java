/*
 * Immutable value holding one decoded notification: a title, the remaining strings as body lines,
 * and an integer type code. Equality and hashing use all three fields, so two notifications with
 * the same content compare equal.
 */
package mimezo;

import com.google.gson.u_2;

import java.util.List;

import a.StringBuilders;
import r3.StringFormatting;
import u.Enums;
import v2.Intrinsics;

public final class Notification {
    public final String title;
    public final List<String> body;

    /**
     * Type code set by PingSocketListener: 1, 2, 3 or 5 for wire types 1 to 4, and 4 for any other
     * wire type.
     */
    public final int type;

    public Notification(String title, List<String> body, int type) {
        Intrinsics.r(title, "title");
        Intrinsics.r(body, "body");
        StringFormatting.checkNotNull(type, "type");
        this.title = title;
        this.body = body;
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Notification)) {
            return false;
        }
        Notification other = (Notification) obj;
        return Intrinsics.areEqual(this.title, other.title) && Intrinsics.areEqual(this.body, other.body) && this.type == other.type;
    }

    public int hashCode() {
        int hashCode = this.title.hashCode();
        // Combines the fields in order as (title hash × 31 + body hash) × 31 + Enums.hash(type);
        // body is a List, so its hash depends on every element.
        return Enums.hash(this.type) + ((this.body.hashCode() + (hashCode * 31)) * 31);
    }

    public String toString() {
        StringBuilder builder = StringBuilders.create("Notification(title=");
        builder.append(this.title);
        builder.append(", body=");
        builder.append(this.body);
        builder.append(", type=");
        builder.append(u_2.M(this.type));
        builder.append(')');
        return builder.toString();
    }
}
