// Stand-in for Minecraft's BlockState (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

import java.util.Map;
import java.util.StringJoiner;

/** One per block and set of values; printed the way /setblock reads it, e.g. minecraft:piston[facing=up,extended=false]. */
public class class_2680 extends class_4970.class_4971 {
    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
        super(block, entries);
    }

    @Override
    protected class_2680 withEntries(Map<class_2769<?>, Comparable<?>> entries) {
        return this.owner.state(entries);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public String toString() {
        StringJoiner values = new StringJoiner(",", "[", "]").setEmptyValue("");
        for (Map.Entry<class_2769<?>, Comparable<?>> entry : getEntries().entrySet()) {
            values.add(entry.getKey().getName() + "=" + ((class_2769) entry.getKey()).name(entry.getValue()));
        }
        // The game prints Block{id}[...]; here the bare id comes first.
        return class_7923.field_41175.method_10221(this.owner) + values.toString();
    }
}
