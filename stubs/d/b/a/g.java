/*
 * Stands in for the obfuscated JsonValue of minimal-json: hands on to the real
 * com.eclipsesource.json.JsonValue, keeping its strict typing (asInt on a string throws).
 */
package d.b.a;

import com.eclipsesource.json.JsonValue;

public class g {
    final JsonValue value;

    g(JsonValue value) {
        this.value = value;
    }

    /** asArray */
    public a b() {
        return new a(value.asArray());
    }

    /** asBoolean */
    public boolean d() {
        return value.asBoolean();
    }

    /** asInt */
    public int f() {
        return value.asInt();
    }

    /** asLong */
    public long j() {
        return value.asLong();
    }

    /** asObject */
    public d_2 k() {
        return new d_2(value.asObject());
    }

    /** asString */
    public String m() {
        return value.asString();
    }
}
