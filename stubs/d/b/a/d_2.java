/*
 * Stands in for the obfuscated JsonObject of minimal-json: hands on to the real
 * com.eclipsesource.json.JsonObject.
 */
package d.b.a;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

public class d_2 extends g {
    private final JsonObject object;

    d_2(JsonObject object) {
        super(object);
        this.object = object;
    }

    /** readFrom: parses text whose root is a JSON object */
    public static d_2 s(String text) {
        return new d_2(Json.parse(text).asObject());
    }

    /** get: the member's value, or null when there is no such member */
    public g q(String name) {
        JsonValue member = object.get(name);
        return member == null ? null : new g(member);
    }
}
