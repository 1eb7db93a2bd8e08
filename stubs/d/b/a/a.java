/*
 * Stands in for the obfuscated JsonArray of minimal-json: hands on to the real
 * com.eclipsesource.json.JsonArray, iterating its values as g.
 */
package d.b.a;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonValue;

import java.util.Iterator;

public class a extends g implements Iterable<g> {
    private final JsonArray array;

    a(JsonArray array) {
        super(array);
        this.array = array;
    }

    @Override
    public Iterator<g> iterator() {
        final Iterator<JsonValue> values = array.iterator();
        return new Iterator<g>() {
            @Override
            public boolean hasNext() {
                return values.hasNext();
            }

            @Override
            public g next() {
                return new g(values.next());
            }
        };
    }
}
