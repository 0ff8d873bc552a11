// Stand-in for Minecraft's Chunk (yarn name), written for this project's build and tests; not the game's code.
package net.minecraft;

public abstract class class_2791 implements class_5539 {
    private final class_1923 pos;
    private final class_5539 heightLimitView;
    private final class_2826[] sections;

    protected class_2791(class_1923 pos, class_5539 heightLimitView) {
        this.pos = pos;
        this.heightLimitView = heightLimitView;
        this.sections = new class_2826[(heightLimitView.method_31600() - heightLimitView.method_31607() + 1) >> 4];
        for (int i = 0; i < this.sections.length; i++) {
            this.sections[i] = new class_2826();
        }
    }

    public class_1923 method_12004() {
        return this.pos;
    }

    public class_2826[] method_12006() {
        return this.sections;
    }

    @Override
    public int method_31607() {
        return this.heightLimitView.method_31607();
    }

    @Override
    public int method_31600() {
        return this.heightLimitView.method_31600();
    }

    protected class_2826 section(int y) {
        return this.sections[(y >> 4) - (method_31607() >> 4)];
    }
}
