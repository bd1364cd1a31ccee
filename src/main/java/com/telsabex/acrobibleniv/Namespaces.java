/*
 * Draws a set of flat vector icons into the application's SVG extension context, and centres named
 * drawing groups across the client width. The nested icon class gets that context from the app
 * passed to its constructor. Every add_path call comes right after a fill or gradient call on the
 * context, which sets the paint for that path. The path is then given as a command string plus
 * parallel x and y coordinate arrays. drawCenter does not use the svg* methods: it reads a width
 * and a group stored under the same name in the icon's widths and groups tables, so both entries
 * must exist before it is called.
 */
package com.telsabex.acrobibleniv;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xsvg;

/**
 * Holds no state of its own, only the nested icon class and a factory method for it.
 */
public final class Namespaces
{

    /**
     * Builds a new icon on every call, each with its own empty widths and groups tables, so
     * entries added to one instance are not seen through another.
     */
    public icon _get_icon(acrobibleniv app) { return new icon(app); }
    // Each svg* method draws its paths into the SVG context and returns the icon's dimensions.
    public static final class icon
    {
        /**
         * Used only for the client width in drawCenter; the SVG context is read from it once, in
         * the constructor.
         */
        acrobibleniv app;
        // sx is a 16.16 fixed-point scale; the group is centered horizontally in the client area.
        void drawCenter(final String name, int x, int y, int sx, int sy) {
            // Multiplies the stored pixel width by the 16.16 scale. The product must stay below
            // 2^31: for a width of 256, sx must be under 8388608 (128.0). Example: width 256 and
            // sx 65536 (1.0) give 16777216.
            int m = sx * (this.widths.get(name).asInt());
            // Shifting right by 16 turns the scaled width back into whole pixels (16777216 >> 16 =
            // 256). Subtracting it from the client width leaves the free space, so a client width
            // of 400 gives 144.
            m = Xgui.get_clientwidth(this.app) - ((m) >> (16));
            // Halves the free space so that equal margins sit on both sides (144 becomes 72). If
            // the group is wider than the client area, m is negative and the arithmetic shift
            // rounds toward minus infinity: -5 becomes -3.
            m = (m) >> (1);
            // Only x is shifted (x + 72 in the example); y, sx and sy pass through unchanged, so
            // the scaling itself is done by the context's drawgroup command.
            this.svgContext.svg(XMixed.New("drawgroup"), this.groups.get(name), XMixed.New(x+m), XMixed.New(y), XMixed.New(sx), XMixed.New(sy));
        }
        /**
         * Draws four paths. The last two repeat the first two moved 10 left and 14 up (x 44
         * becomes 34, y 14 becomes 0). Because the earlier copies are drawn first, the later fill
         * and gradient paths are painted over them.
         */
        XListInt svgBibleFlat() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Each command letter uses a fixed number of points: M and L take one, C takes three, z takes
// none. So MCLCLLLLLz needs 1+3+1+3+5 = 13 points, which matches the 13 entries in each array.
Xsvg.add_path("MCLCLLLLLz", new int[]{44,25,9,9,9,9,25,44,47,47,44,44,44}, new int[]{14,14,30,49,221,240,255,255,255,14,14,14,14});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// The string needs 46 points, which matches both arrays. The first subpath ends at (57,14), back
// at its own start point. The second M is the 13th point (128,35) and begins a subpath inside the
// outline.
Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", new int[]{57,57,173,192,207,207,207,207,192,173,57,57,128,135,140,140,140,166,172,178,178,178,172,166,140,140,140,135,128,122,116,116,116,91,84,79,79,79,84,91,116,116,116,121,128,128}, new int[]{14,255,255,255,240,221,49,30,14,14,14,14,35,35,40,47,73,73,73,78,85,91,97,97,97,173,180,185,185,185,180,173,97,97,97,91,85,78,73,73,73,47,40,35,35,35});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCLCLLLLLz", new int[]{34,15,0,0,0,0,15,34,37,37,34,34,34}, new int[]{0,0,15,34,206,225,241,241,241,0,0,0,0});
// Builds a stop list of five colour strings, each followed by an X.rep value: 256, 225, 137, 59,
// then 0. Every gradient in this class uses the same list; only the four trailing integers differ
// between icons. The handle this returns is needed by the gradient call that follows.
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(83), XMixed.New(-9), XMixed.New(151), XMixed.New(245));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", new int[]{47,47,163,182,197,197,197,197,182,163,47,47,118,125,130,130,130,156,162,168,168,168,162,156,130,130,130,125,118,112,106,106,106,81,74,69,69,69,74,81,106,106,106,111,118,118}, new int[]{0,241,241,241,225,206,34,15,0,0,0,0,21,21,26,33,58,58,58,64,70,77,82,82,82,159,165,171,171,171,165,159,82,82,82,77,70,64,58,58,58,33,26,21,21,21});
// In every svg* method here, the outer number is one more than the largest y drawn and the inner
// one is one more than the largest x. Here that is 255 + 1 = 256 and 207 + 1 = 208.
return X.chain(256, X.chain(208, new XListInt(2)));
        }
        /**
         * Draws five paths with the same fill string first, then four more with a second fill
         * string. These later paths sit about 10 left and 14 to 15 up from the first ones (77,166
         * becomes 67,151). A final gradient path then repeats the fifth shape.
         */
        XListInt svgPlanFlat() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Needs 1 + 16×3 + 1 = 50 points, which matches the 50 entries in each array.
Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", new int[]{77,87,84,96,102,106,106,106,100,94,91,87,87,87,89,96,100,103,103,103,100,96,87,87,79,74,71,71,71,85,96,109,120,120,120,117,111,120,124,124,124,112,96,80,69,69,69,73,77,77}, new int[]{166,166,178,178,178,174,169,162,160,160,160,158,152,147,146,144,143,141,137,133,131,131,131,141,141,141,136,132,122,115,115,115,123,136,141,147,151,154,162,171,185,195,195,195,184,174,169,166,166,166});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Two closed subpaths of 14 points each: an outer one spanning x 131 to 196, and an inner one
// spanning x 149 to 177.
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{163,186,196,196,196,186,163,141,131,131,131,141,163,163,163,174,177,177,177,174,163,152,149,149,149,152,163,163}, new int[]{115,115,135,154,175,195,195,195,175,154,135,115,115,115,178,178,164,154,145,131,131,131,145,154,164,178,178,178});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MLCCLCCLz", new int[]{70,70,70,76,83,91,97,97,97,97,91,83,76,70,70,70}, new int[]{28,50,57,63,63,63,57,50,28,20,14,14,14,20,28,28});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MLCCLCCLz", new int[]{167,167,167,174,181,189,195,195,195,195,189,181,174,167,167,167}, new int[]{28,50,57,63,63,63,57,50,28,20,14,14,14,20,28,28});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Needs 47 points. The second M, at (232,178), starts a 13-point inner subpath after the 34 points
// of the outline.
Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", new int[]{209,209,209,196,181,166,154,154,154,111,111,111,98,83,68,56,56,56,29,9,9,9,9,33,62,203,232,255,255,255,255,235,209,209,232,232,219,203,62,46,32,32,32,232,232,232,232}, new int[]{37,50,65,77,77,77,65,50,37,37,50,65,77,77,77,65,50,37,40,62,88,178,206,229,229,229,229,206,178,88,62,40,37,37,178,194,207,207,207,207,194,178,99,99,178,178,178});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", new int[]{67,77,74,87,92,96,96,96,90,85,81,77,77,77,79,86,90,93,93,93,90,86,77,77,69,64,62,62,62,76,86,99,110,110,110,108,101,110,114,114,114,102,87,71,59,59,59,63,67,67}, new int[]{151,151,163,163,163,159,154,148,146,146,146,143,138,133,131,130,129,127,123,119,117,117,117,126,126,126,122,118,107,100,100,100,108,121,126,132,137,140,147,156,170,180,180,180,170,159,155,151,151,151});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{154,176,186,186,186,176,154,131,121,121,121,131,154,154,154,165,168,168,168,165,154,142,139,139,139,142,154,154}, new int[]{100,100,120,140,160,180,180,180,160,140,120,100,100,100,163,163,150,140,131,117,117,117,131,140,150,163,163,163});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MLCCLCCLz", new int[]{60,60,60,66,73,81,87,87,87,87,81,73,66,60,60,60}, new int[]{13,35,43,49,49,49,43,35,13,6,0,0,0,6,13,13});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MLCCLCCLz", new int[]{158,158,158,164,171,179,185,185,185,185,179,171,164,158,158,158}, new int[]{13,35,43,49,49,49,43,35,13,6,0,0,0,6,13,13});
// Uses the same stop list as every other icon here; only the four trailing integers (93, 10, 152,
// 227) are specific to this shape.
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(93), XMixed.New(10), XMixed.New(152), XMixed.New(227));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", new int[]{199,199,199,187,171,156,144,144,144,101,101,101,89,73,58,46,46,46,20,0,0,0,0,23,52,193,222,246,246,246,246,225,199,199,223,223,209,193,52,36,23,23,23,223,223,223,223}, new int[]{23,35,50,62,62,62,50,35,22,22,35,50,62,62,62,50,35,23,26,47,74,163,192,215,215,215,215,192,163,74,47,26,23,23,163,180,192,192,192,192,180,163,85,85,163,163,163});
return X.chain(230, X.chain(256, new XListInt(2)));
        }
        /**
         * Draws the offset copies of both shapes first: the large outline is moved 10 right and 10
         * down, the narrow strip 9 right and 14 down. Then it draws the strip with a solid fill
         * and the outline with the gradient.
         */
        XListInt svgBookmarksFlat() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Uses 12 points for the outer outline and 16 for the inner subpath that starts at (173,171), so
// both arrays hold 28 entries.
Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", new int[]{179,58,58,179,198,214,214,214,214,198,179,179,173,173,173,173,143,139,133,129,99,99,99,99,99,173,173,173}, new int[]{10,10,255,255,255,240,220,45,26,10,10,10,171,171,171,172,142,139,139,142,172,171,171,171,23,23,171,171});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MCLCLLLLLz", new int[]{44,25,9,9,9,9,25,44,47,47,44,44,44}, new int[]{14,14,30,49,221,240,255,255,255,14,14,14,14});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCLCLLLLLz", new int[]{35,15,0,0,0,0,15,35,38,38,35,35,35}, new int[]{0,0,15,34,206,226,241,241,241,0,0,0,0});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(86), XMixed.New(-9), XMixed.New(157), XMixed.New(245));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", new int[]{169,48,48,169,188,204,204,204,204,188,169,169,163,163,163,163,133,129,123,120,90,90,90,90,90,163,163,163}, new int[]{0,0,241,241,241,226,206,34,15,0,0,0,158,158,158,159,129,126,126,129,159,158,158,158,12,12,158,158});
return X.chain(256, X.chain(215, new XListInt(2)));
        }
        XListInt svgSearchFlat() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Two closed subpaths of 14 points each: an outer loop spanning 10 to 191 and an inner loop
// spanning 37 to 164 on both axes.
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{101,50,10,10,10,50,101,150,191,191,191,150,101,101,101,65,37,37,37,65,101,135,164,164,164,135,101,101}, new int[]{10,10,50,100,151,191,191,191,151,100,50,10,10,10,164,164,135,100,66,37,37,37,66,100,135,164,164,164});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Needs 1+1+3+1+3+3+1 = 13 points, which matches both arrays.
Xsvg.add_path("MLCLCCLz", new int[]{244,194,185,172,157,208,219,235,245,255,255,244,244}, new int[]{206,154,170,183,192,245,255,255,244,233,216,206,206});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{90,40,0,0,0,40,90,140,181,181,181,140,90,90,90,55,27,27,27,55,90,125,154,154,154,125,90,90}, new int[]{0,0,40,91,140,181,181,181,140,91,40,0,0,0,154,154,125,91,55,27,27,27,55,91,125,154,154,154});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(180), XMixed.New(145), XMixed.New(207), XMixed.New(245));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MLCLCCLz", new int[]{234,184,175,162,146,198,208,225,235,245,245,234,234}, new int[]{196,144,160,173,182,235,245,244,234,223,206,196,196});
return X.chain(256, X.chain(256, new XListInt(2)));
        }
        /**
         * Draws the ring's copy and the inner shape's copy about 9 right and 8 down, then the ring
         * with a solid fill, then the inner shape with the gradient.
         */
        XListInt svgDownloadsFlat() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{132,64,9,9,9,64,132,200,255,255,255,200,132,132,132,71,22,22,22,71,132,192,242,242,242,192,132,132}, new int[]{8,8,63,132,200,255,255,255,200,132,63,8,8,8,241,241,192,132,71,22,22,22,71,132,192,241,241,241});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Needs 63 points. The first 14 trace the round outline; the second M at (177,152) begins a
// 49-point subpath made of 15 curves between short lines.
Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", new int[]{132,79,37,37,37,79,132,184,227,227,227,184,132,132,177,132,130,130,87,87,85,84,83,83,84,86,89,92,95,98,100,102,102,114,120,120,120,120,120,122,124,126,129,132,138,143,143,143,143,143,150,161,161,166,173,178,179,180,180,180,179,177,177}, new int[]{37,37,79,132,184,227,227,227,184,132,79,37,37,37,152,195,193,193,151,152,149,147,144,141,138,136,133,132,132,131,133,135,135,147,153,150,87,87,84,82,79,77,76,76,76,81,87,87,139,153,146,135,135,130,131,136,138,141,143,147,149,152,152});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{123,55,0,0,0,55,123,191,246,246,246,191,123,123,123,62,13,13,13,62,123,183,233,233,233,183,123,123}, new int[]{0,0,55,123,191,246,246,246,191,123,55,0,0,0,233,233,184,123,62,13,13,13,62,123,184,233,233,233});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(98), XMixed.New(31), XMixed.New(147), XMixed.New(214));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", new int[]{123,70,28,28,28,70,123,175,218,218,218,175,123,123,168,123,121,121,78,78,76,74,74,74,75,77,79,82,85,89,91,93,93,105,111,111,111,111,111,112,115,117,120,123,129,134,134,134,134,134,141,152,152,157,164,168,170,171,171,171,170,168,168}, new int[]{28,28,71,123,175,218,218,218,175,123,71,28,28,28,142,186,184,184,142,142,141,138,135,132,129,126,124,122,122,122,123,126,126,138,144,141,78,78,76,72,70,68,67,67,67,72,78,78,131,144,137,126,126,121,122,126,128,131,135,137,141,142,142});
return X.chain(256, X.chain(256, new XListInt(2)));
        }
        /**
         * Uses no gradient. Twelve paths share one fill string, and a final ring uses a different
         * one.
         */
        XListInt svgWorldGray() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
// Each of the twelve shapes lies between 35 and 219 on both axes, which is inside the ring's inner
// edge at 19 to 235.
Xsvg.add_path("MCCCCLz", new int[]{182,196,206,212,207,198,187,180,172,162,170,177,182,182}, new int[]{113,106,99,94,80,68,58,62,67,71,83,97,113,113});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCLz", new int[]{154,162,169,175,162,148,132,139,147,154,154}, new int[]{60,56,53,49,42,37,36,42,50,60,60});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCLz", new int[]{170,165,158,150,130,105,78,78,82,87,120,148,170,170}, new int[]{120,103,89,76,85,93,98,115,131,144,140,130,120,120});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCLz", new int[]{93,100,108,116,138,157,173,175,175,173,151,124,93,93}, new int[]{157,170,181,190,188,181,173,159,146,133,144,153,157,157});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCLz", new int[]{111,100,89,77,91,108,125,121,116,111,111}, new int[]{204,205,204,203,212,218,218,214,209,204,204});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCLz", new int[]{80,68,55,42,46,51,57,72,86,100,92,86,80,80}, new int[]{159,160,160,159,169,178,185,189,191,191,182,171,159,159});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCLz", new int[]{216,209,199,185,187,188,187,200,210,217,219,219,216,216}, new int[]{108,113,120,127,139,151,165,156,148,141,130,119,108,108});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCLz", new int[]{180,193,204,210,203,195,185,184,182,180,180}, new int[]{201,192,179,164,170,176,181,187,194,201,201});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCCLz", new int[]{145,148,151,154,157,160,162,166,168,170,157,143,127,135,142,145,145}, new int[]{216,216,215,214,213,212,211,203,196,189,194,199,202,210,215,216,216});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCLCLz", new int[]{74,69,66,65,57,48,39,36,35,38,38,50,62,74,74}, new int[]{146,132,117,100,102,102,103,117,131,146,145,146,146,146,146});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCLz", new int[]{70,59,50,44,51,58,65,65,67,70,70}, new int[]{56,65,76,89,88,88,87,77,67,56,56});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#f0cccccc"));
Xsvg.add_path("MCCCCCLz", new int[]{113,109,105,100,96,91,87,82,80,79,102,124,142,131,120,113,113}, new int[]{37,38,38,40,41,43,45,59,72,84,79,72,65,52,42,37,37});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#ffcccccc"));
// Two closed subpaths: an outer one spanning 0 to 255 and an inner one spanning 19 to 235.
Xsvg.add_path("MCCCCLMCCCCLz", new int[]{127,57,0,0,0,57,127,198,255,255,255,198,127,127,127,187,235,235,235,187,127,68,19,19,19,68,127,127}, new int[]{0,0,56,127,198,255,255,255,198,127,56,0,0,0,19,19,67,127,187,235,235,235,187,127,67,19,19,19});
return X.chain(256, X.chain(256, new XListInt(2)));
        }
        XListInt svgBookmark() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// The command string needs 1 + 9×3 + 7 = 35 points, which matches both arrays.
Xsvg.add_path("MCCCLCLCLCLCLCLCLz", new int[]{116,101,89,89,89,101,115,115,120,124,124,124,118,109,21,13,6,6,7,7,7,7,55,61,70,76,125,125,125,125,125,120,116,116,116}, new int[]{152,153,141,126,111,99,99,99,99,99,26,18,11,11,11,11,18,26,254,254,255,255,207,201,201,207,255,254,254,254,152,152,152,152,152});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", new int[]{187,163,163,163,158,151,145,140,140,140,115,109,104,104,104,109,116,140,140,140,145,152,158,163,163,163,187,194,198,198,198,194,187,187}, new int[]{115,115,90,84,79,79,79,84,90,115,115,115,120,126,132,138,138,138,162,168,173,173,173,168,162,138,137,137,132,126,120,115,115,115});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(24), XMixed.New(-2), XMixed.New(92), XMixed.New(251));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MCCCLCLCLCLCLCLCLz", new int[]{109,94,82,82,82,94,109,109,114,118,118,118,111,103,15,6,0,0,0,0,0,0,48,54,64,70,118,118,118,118,118,114,109,109,109}, new int[]{141,141,129,115,100,88,88,88,88,88,15,7,0,0,0,0,7,15,243,243,243,244,196,190,190,195,244,243,243,242,141,141,141,141,141});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", new int[]{180,156,156,156,151,145,138,133,133,133,109,103,98,98,98,103,109,133,133,133,139,145,151,156,156,156,180,187,192,192,192,187,180,180}, new int[]{103,103,79,73,68,68,68,73,79,104,104,104,109,115,121,126,126,126,151,157,162,162,162,157,151,126,126,126,121,115,109,103,103,103});
return X.chain(256, X.chain(199, new XListInt(2)));
        }
        /**
         * Draws a small tip shape and the three-part body, first as copies and then with a solid
         * fill and the gradient. The copies sit about 9 right and 12 to 13 down.
         */
        XListInt svgPencil() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MCLCCLCCLLLCCLz", new int[]{38,35,30,28,20,20,18,18,17,16,16,9,9,9,10,10,12,13,36,36,39,39,40,40,39,39,38,38}, new int[]{236,235,232,230,223,222,222,222,222,223,223,252,253,254,255,255,255,255,242,242,241,240,239,238,237,237,236,236});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Holds three subpaths of 29, 6 and 11 points: 46 in total. They start at (28,183), (120,62) and
// (188,22).
Xsvg.add_path("MCCCCCCCCLLLLMLLLLLMCLLLCLz", new int[]{28,25,23,22,25,27,29,33,34,33,37,41,44,47,49,48,51,55,59,61,62,63,67,71,74,159,113,28,28,120,167,178,131,120,120,188,175,157,147,139,185,193,203,201,188,188}, new int[]{183,187,192,197,197,197,199,202,205,209,207,207,210,213,216,220,219,219,221,223,226,228,226,223,219,108,73,183,183,62,98,83,48,62,62,22,12,14,27,38,74,63,50,32,22,22});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#706c64"));
Xsvg.add_path("MCLCCLCCLLLCCLz", new int[]{29,26,21,19,11,10,9,9,8,7,7,0,0,0,1,1,3,4,26,26,29,30,30,30,30,30,29,29}, new int[]{224,222,219,218,211,210,210,210,210,210,211,239,241,242,242,243,243,242,230,230,228,228,227,226,225,224,224,224});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(80), XMixed.New(24), XMixed.New(126), XMixed.New(196));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MCCCCCCCCLLLLMLLLLLMCLLLCLz", new int[]{19,16,14,13,16,18,20,24,25,24,28,32,35,38,39,39,42,46,49,52,53,53,58,62,65,150,103,19,19,111,158,168,122,111,111,179,166,148,138,130,176,184,194,192,179,179}, new int[]{171,175,180,184,184,185,187,189,193,197,195,195,198,200,204,207,206,206,209,211,213,215,213,210,206,96,60,171,171,50,85,71,35,50,50,9,0,2,15,26,61,50,37,19,9,9});
return X.chain(256, X.chain(204, new XListInt(2)));
        }
        /**
         * Draws a single shape twice: once with a solid fill, moved about 10 right and 14 down,
         * and once on top with the gradient.
         */
        XListInt svgHome() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
// Needs 40 points for the outline. The second M, at (119,84), starts a 16-point inner subpath.
Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", new int[]{219,142,130,110,98,22,10,10,22,25,25,25,25,25,25,41,60,94,94,94,98,104,140,145,149,149,149,181,201,217,217,217,217,217,217,219,230,230,219,219,119,62,59,55,52,49,49,52,109,112,116,119,122,122,119,119}, new int[]{102,26,14,14,26,102,114,134,146,146,146,147,147,220,240,255,255,255,194,188,184,184,184,184,188,194,255,255,255,240,220,147,147,146,146,146,134,114,102,102,84,141,144,144,141,138,133,130,73,70,70,73,76,81,84,84});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(76), XMixed.New(11), XMixed.New(140), XMixed.New(251));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", new int[]{208,132,120,100,88,12,0,0,12,14,14,14,14,14,14,30,50,84,84,84,88,93,129,134,138,138,138,171,190,207,207,207,207,206,206,208,220,220,208,208,109,52,49,44,41,38,38,41,98,101,106,109,112,112,109,109}, new int[]{88,12,0,0,12,88,100,120,132,132,132,133,133,205,225,241,241,241,179,174,170,170,170,170,174,179,241,241,241,225,205,133,133,132,132,132,120,100,88,88,69,127,129,129,127,124,119,116,59,56,56,59,62,67,69,69});
return X.chain(256, X.chain(231, new XListInt(2)));
        }
        /**
         * The two copies have identical x arrays; the lower one starts about 128 further down (13
         * becomes 141). The gradient then paints both shapes with one call, as two subpaths.
         */
        XListInt svgSplit() {
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MLCLCLCLCLz", new int[]{41,224,241,254,254,254,254,241,224,41,25,11,11,11,11,25,41,41}, new int[]{13,13,13,27,43,96,113,127,127,127,127,113,96,43,27,13,13,13});
this.svgContext.svg(XMixed.New("fill"), XMixed.New("#64000000"));
Xsvg.add_path("MLCLCLCLCLz", new int[]{41,224,241,254,254,254,254,241,224,41,25,11,11,11,11,25,41,41}, new int[]{141,141,141,155,172,225,242,255,255,255,255,242,225,172,155,141,141,141});
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(89), XMixed.New(-5), XMixed.New(156), XMixed.New(252));
this.svgContext.svg(XMixed.New("gradient"), grad);
// Each half has 18 points. The second half starts at (30,128), and its y values run 128 to 129
// below the first half's.
Xsvg.add_path("MLCLCLCLCLMLCLCLCLCLz", new int[]{30,212,229,243,243,243,243,229,212,30,13,0,0,0,0,13,30,30,30,212,229,243,243,243,243,229,212,30,13,0,0,0,0,13,30,30}, new int[]{0,0,0,13,30,83,100,114,114,114,114,100,83,30,13,0,0,0,128,128,128,141,159,212,228,242,242,242,242,228,212,159,141,128,128,128});
return X.chain(256, X.chain(255, new XListInt(2)));
        }
        /**
         * Sets no solid fill and draws no offset copy. It draws one gradient path made of five
         * subpaths, each starting with M: the outline, its folded corner, and three rounded bars.
         */
        XListInt svgNote() {
XMixed grad = this.svgContext.svg(XMixed.New("add"), XMixed.New("linear"), XMixed.New(X.chain("#ffc63d00", X.chain(X.rep(256), X.chain("#ffce4800", X.chain(X.rep(225), X.chain("#ffe26300", X.chain(X.rep(137), X.chain("#ffee7300", X.chain(X.rep(59), X.chain("#fff27900", X.chain(X.rep(0), new XListString(10)))))))))))), XMixed.New(53), XMixed.New(-7), XMixed.New(127), XMixed.New(265));
this.svgContext.svg(XMixed.New("gradient"), grad);
Xsvg.add_path("MCLCCLMCLLCLCLCLLLMLCCLCCLMLCCLCCLMLCCLCCLz", new int[]{131,131,166,190,129,129,129,129,129,130,131,131,131,121,112,112,112,31,13,0,0,0,0,13,31,161,178,192,192,192,131,131,103,39,35,31,31,31,35,39,103,107,111,111,111,107,103,103,154,39,35,31,31,31,35,39,154,158,162,162,162,158,154,154,154,39,35,31,31,31,35,39,154,158,162,162,162,158,154,154}, new int[]{63,63,63,63,1,25,60,60,61,63,63,63,78,78,70,60,0,0,0,13,31,223,241,255,255,255,255,241,223,78,78,78,195,195,195,191,188,183,179,179,179,179,183,188,191,195,195,195,159,159,159,156,151,147,143,143,143,143,147,151,156,159,159,159,124,124,124,120,115,111,107,107,107,107,111,115,120,124,124,124});
return X.chain(256, X.chain(193, new XListInt(2)));
        }
        /**
         * Every fill, add and gradient call goes through this context, while add_path is called
         * statically on Xsvg and is not given the context.
         */
        private XExt svgContext;
        /**
         * Read by drawCenter with asInt as an unscaled pixel width, before the sx scale is
         * applied.
         */
        XArrayMixed widths;
        /**
         * The entry stored under a name is passed unchanged to the context's drawgroup command.
         */
        XArrayMixed groups;
        public icon(acrobibleniv app) {
            this.app = app;
            // Keeps the reference held in app._ext at construction time, so assigning a new value
            // to app._ext afterwards does not change the context this icon draws into.
            this.svgContext = app._ext;
            // Both tables start empty, so any name must be added to widths and to groups before
            // drawCenter uses it.
            this.widths = new XArrayMixed();
            this.groups = new XArrayMixed();
        }
    }

}
