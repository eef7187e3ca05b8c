/*
 * Pins the JSON read helpers in ULTool. Each typed getter returns the value when it can be read as
 * the requested kind, and the default otherwise, including for missing keys and a null object.
 * mergeJson copies the second object's keys into the first and replaces existing ones only when
 * the flag is true.
 */
package cn.norrovia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import org.junit.Test;

public class ULToolTest {
    private final JsonObject obj = Json.parse("{\"s\":\"text\",\"n\":30,\"ns\":\"12\",\"b\":true,\"o\":{\"k\":1}}").asObject();

    @Test
    public void valuesOfTheirKindAndDefaultsForMissingKeysOtherKindsAndNull() {
        assertEquals("text", ULTool.GetJsonVal(obj, "s", "d"));
        // A number read as text comes back as its string form, so 30 gives "30".
        assertEquals("30", ULTool.GetJsonVal(obj, "n", "d"));
        assertEquals("d", ULTool.GetJsonVal(obj, "missing", "d"));
        assertEquals("d", ULTool.GetJsonVal(null, "s", "d"));

        assertEquals(30, ULTool.GetJsonValInt(obj, "n", 7));
        // The numeric string "12" is parsed to 12, while the non-numeric "text" falls back to 7.
        assertEquals(12, ULTool.GetJsonValInt(obj, "ns", 7));
        assertEquals(7, ULTool.GetJsonValInt(obj, "s", 7));
        assertEquals(7, ULTool.GetJsonValInt(obj, "missing", 7));

        assertTrue(ULTool.GetJsonValBoolean(obj, "b", false));
        // A string is not taken as a boolean, so the default false is returned.
        assertFalse(ULTool.GetJsonValBoolean(obj, "s", false));

        assertEquals(1, ULTool.GetJsonValObject(obj, "o", null).getInt("k", 0));
        assertNull(ULTool.GetJsonValObject(obj, "s", null));
        assertNull(ULTool.asObject(null, null));
    }

    @Test
    public void mergeKeepsOrCoversTheFirstObjectsValues() {
        JsonObject b = Json.parse("{\"s\":\"other\",\"new\":1}").asObject();
        JsonObject kept = ULTool.mergeJson(Json.parse("{\"s\":\"text\"}").asObject(), b, false);
        // The first object's keys stay first and new keys are appended, which is why the string
        // comparison holds.
        assertEquals("{\"s\":\"text\",\"new\":1}", kept.toString());
        JsonObject covered = ULTool.mergeJson(Json.parse("{\"s\":\"text\"}").asObject(), b, true);
        assertEquals("{\"s\":\"other\",\"new\":1}", covered.toString());
        // A null second object returns the first object unchanged.
        assertEquals(obj, ULTool.mergeJson(obj, null, true));
    }
}
