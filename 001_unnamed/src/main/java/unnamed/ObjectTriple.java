/*
 * Holds three arbitrary values, any of which may be null, as an immutable value with
 * field-by-field equality, a combined hash and a parenthesised text form. Serializing succeeds
 * only when the three held values can themselves be serialized.
 */
package unnamed;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class ObjectTriple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public ObjectTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ObjectTriple)) {
            return false;
        }
        ObjectTriple objectTriple = (ObjectTriple) obj;
        // areEqual counts two nulls as equal and otherwise uses the left value's equals, so null
        // components compare without error.
        if (!Intrinsics.areEqual(this.first, objectTriple.first) || !Intrinsics.areEqual(this.second, objectTriple.second)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.third, objectTriple.third)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int i = 0;
        // Combines as (h1*31 + h2)*31 + h3, with a null counting as 0; hashes 1, 2 and 3 give
        // (31+2)*31+3 = 1026.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        int hashCode2 = (hashCode + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.third;
        if (obj3 != null) {
            i = obj3.hashCode();
        }
        return hashCode2 + i;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('(');
        // Appending a null value writes the text null, so output such as (a, null, c) is possible.
        stringBuilder.append(this.first);
        stringBuilder.append(", ");
        stringBuilder.append(this.second);
        stringBuilder.append(", ");
        stringBuilder.append(this.third);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }
}
