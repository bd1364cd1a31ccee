/*
 * Maps short icon names to vector-drawing resources, building the whole table of eleven instances
 * on the first lookup and returning the same instance on every later lookup of that name. Each
 * nested class describes its icon in realize() as a sequence of layers: a fill call takes either a
 * colour string or the value returned by Xsvg.add_linear, then Xsvg.add_path takes a command
 * string with separate x and y coordinate arrays. After the layers, realize() sets width and
 * height, which in every class here are one more than the largest x and y used by any of its
 * layers. The drawing classes are final and package-private, so code outside the package obtains
 * them through getResource.
 */
package com.telsabex.acrobibleniv;

import com.telsabex.xacute.XSvgResource;
import com.telsabex.xacute.Xsvg;

import java.util.Hashtable;

/**
 * Holds only the lazily built table and the drawing classes, with no instance state, so nothing
 * here needs an XSvgResources object.
 */
public class XSvgResources {

	/**
	 * Stays null until the first getResource call fills it, then keeps exactly the eleven entries
	 * put there, because nothing in this class adds or removes keys afterwards.
	 */
	static Hashtable<String, XSvgResource> cache = null; 

	/**
	 * Returns the resource registered under name, or null when name is not one of the eleven keys.
	 * Lookup is case-sensitive, so "worldgray" finds nothing while "worldGray" does. Hashtable
	 * rejects null keys, so getResource(null) throws NullPointerException instead of returning
	 * null. The same object comes back on every call, so any state a caller changes on it is seen
	 * by later callers of that name.
	 */
	public static XSvgResource getResource(String name) {
		// The null test makes the build happen once. The first call constructs every resource at
		// once, even when only one name is asked for, and this method itself never calls
		// realize().
		if (cache == null) {
			cache = new Hashtable<String, XSvgResource>();
			cache.put("note", new noteSvgResource());
			cache.put("split", new splitSvgResource());
			cache.put("pencil", new pencilSvgResource());
			cache.put("bookmark", new bookmarkSvgResource());
			cache.put("home", new homeSvgResource());
			cache.put("worldGray", new worldGraySvgResource());
			cache.put("downloads", new downloadsSvgResource());
			cache.put("search", new searchSvgResource());
			cache.put("bookmarks", new bookmarksSvgResource());
			cache.put("plan", new planSvgResource());
			cache.put("bible", new bibleSvgResource());
		}

		// A key that is not listed above, such as "plans" instead of "plan", yields null here, and
		// a caller that uses the result unchecked will fail on first use.
		return cache.get(name);
	}
	
	/**
	 * The only icon here built from a single layer, with no offset dark copy and no "#706c64"
	 * layer.
	 */
	final static class noteSvgResource extends XSvgResource {
	
		protected void realize() {
	
			// The stop positions 0, 59, 137, 225 and 256 pair one-to-one with the five colour
			// strings, and every gradient in this class uses this same stop list and these
			// colours. Only the four trailing numbers change from icon to icon; here they are 53,
			// -7, 127, 265, which reach outside the 193 by 256 box.
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					53, -7, 127, 265
					));
			// Each command letter consumes points from both arrays in step: M and L take one
			// point, C takes three and z takes none. The five subpaths here use 12, 20, 16, 16 and
			// 16 points, so each array must hold exactly 80 values. Adding or removing a letter
			// without changing both arrays misaligns every later point.
			Xsvg.add_path("MCLCCLMCLLCLCLCLLLMLCCLCCLMLCCLCCLMLCCLCCLz", 
					new int[]{131,131,166,190,129,129,129,129,129,130,131,131,131,121,112,112,112,31,13,0,0,0,0,13,31,161,178,192,192,192,131,131,103,39,35,31,31,31,35,39,103,107,111,111,111,107,103,103,154,39,35,31,31,31,35,39,154,158,162,162,162,158,154,154,154,39,35,31,31,31,35,39,154,158,162,162,162,158,154,154},
					new int[]{63,63,63,63,1,25,60,60,61,63,63,63,78,78,70,60,0,0,0,13,31,223,241,255,255,255,255,241,223,78,78,78,195,195,195,191,188,183,179,179,179,179,183,188,191,195,195,195,159,159,159,156,151,147,143,143,143,143,147,151,156,159,159,159,124,124,124,120,115,111,107,107,107,107,111,115,120,124,124,124}
					);
			// 256 is the largest y (255) plus one, and 193 is the largest x (192) plus one, so
			// these must be updated whenever the path coordinates change.
			height = 256;
			width = 193;
	
		}
	}
	
	/**
	 * Draws two shapes stacked vertically. In the gradient layer the upper shape spans y 0 to 114
	 * and the lower spans y 128 to 242, and each shape also appears in a "#64000000" layer moved
	 * about 11 right and 13 down.
	 */
	final static class splitSvgResource extends XSvgResource {
	
		protected void realize() {
	
			// The two dark shapes are separate add_path calls, each with its own fill, while the
			// gradient layer below joins both shapes into one path with two M subpaths.
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLCLCLCLCLz", 
					new int[]{41,224,241,254,254,254,254,241,224,41,25,11,11,11,11,25,41,41},
					new int[]{13,13,13,27,43,96,113,127,127,127,127,113,96,43,27,13,13,13}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLCLCLCLCLz", 
					new int[]{41,224,241,254,254,254,254,241,224,41,25,11,11,11,11,25,41,41},
					new int[]{141,141,141,155,172,225,242,255,255,255,255,242,225,172,155,141,141,141}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					89, -5, 156, 252
					));
			// "MLCLCLCLCL" uses 18 points, so the doubled string uses 36. The second half repeats
			// the first half's x values and raises y by about 128, for example 0 becomes 128 and
			// 114 becomes 242.
			Xsvg.add_path("MLCLCLCLCLMLCLCLCLCLz", 
					new int[]{30,212,229,243,243,243,243,229,212,30,13,0,0,0,0,13,30,30,30,212,229,243,243,243,243,229,212,30,13,0,0,0,0,13,30,30},
					new int[]{0,0,0,13,30,83,100,114,114,114,114,100,83,30,13,0,0,0,128,128,128,141,159,212,228,242,242,242,242,228,212,159,141,128,128,128}
					);
			// The width of 255 comes from the dark layers reaching x 254; the gradient layer stops
			// at 243.
			height = 256;
			width = 255;
	
		}
	}
	
	/**
	 * Issues four layers: two dark ones, then "#706c64" and the gradient. Each dark layer repeats
	 * the command string of a later layer with its points moved 9 right and 12 down, for example
	 * (29, 224) becomes (38, 236).
	 */
	final static class pencilSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCLCCLCCLLLCCLz", 
					new int[]{38,35,30,28,20,20,18,18,17,16,16,9,9,9,10,10,12,13,36,36,39,39,40,40,39,39,38,38},
					new int[]{236,235,232,230,223,222,222,222,222,223,223,252,253,254,255,255,255,255,242,242,241,240,239,238,237,237,236,236}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCCCCCLLLLMLLLLLMCLLLCLz", 
					new int[]{28,25,23,22,25,27,29,33,34,33,37,41,44,47,49,48,51,55,59,61,62,63,67,71,74,159,113,28,28,120,167,178,131,120,120,188,175,157,147,139,185,193,203,201,188,188},
					new int[]{183,187,192,197,197,197,199,202,205,209,207,207,210,213,216,220,219,219,221,223,226,228,226,223,219,108,73,183,183,62,98,83,48,62,62,22,12,14,27,38,74,63,50,32,22,22}
					);
			// Uses the first dark layer's command string, so both arrays keep its length of 28
			// points; only the coordinates differ.
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCLCCLCCLLLCCLz", 
					new int[]{29,26,21,19,11,10,9,9,8,7,7,0,0,0,1,1,3,4,26,26,29,30,30,30,30,30,29,29},
					new int[]{224,222,219,218,211,210,210,210,210,210,211,239,241,242,242,243,243,242,230,230,228,228,227,226,225,224,224,224}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					80, 24, 126, 196
					));
			// Three subpaths of 29, 6 and 11 points, 46 in all. The first subpath ends with an
			// explicit L back to its start (19, 171).
			Xsvg.add_path("MCCCCCCCCLLLLMLLLLLMCLLLCLz", 
					new int[]{19,16,14,13,16,18,20,24,25,24,28,32,35,38,39,39,42,46,49,52,53,53,58,62,65,150,103,19,19,111,158,168,122,111,111,179,166,148,138,130,176,184,194,192,179,179},
					new int[]{171,175,180,184,184,185,187,189,193,197,195,195,198,200,204,207,206,206,209,211,213,215,213,210,206,96,60,171,171,50,85,71,35,50,50,9,0,2,15,26,61,50,37,19,9,9}
					);
			// The width of 204 is one more than the dark layer's largest x, 203.
			height = 256;
			width = 204;
	
		}
	}
	
	/**
	 * The dark layers are offset 7 right and 11 to 12 down from their matches. Unlike pencil, the
	 * gradient layer is issued before the "#706c64" layer here.
	 */
	final static class bookmarkSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			// "MCCCLCLCLCLCLCLCLz" needs 35 points. The gradient layer below uses the same string
			// and the same count.
			Xsvg.add_path("MCCCLCLCLCLCLCLCLz", 
					new int[]{116,101,89,89,89,101,115,115,120,124,124,124,118,109,21,13,6,6,7,7,7,7,55,61,70,76,125,125,125,125,125,120,116,116,116},
					new int[]{152,153,141,126,111,99,99,99,99,99,26,18,11,11,11,11,18,26,254,254,255,255,207,201,201,207,255,254,254,254,152,152,152,152,152}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", 
					new int[]{187,163,163,163,158,151,145,140,140,140,115,109,104,104,104,109,116,140,140,140,145,152,158,163,163,163,187,194,198,198,198,194,187,187},
					new int[]{115,115,90,84,79,79,79,84,90,115,115,115,120,126,132,138,138,138,162,168,173,173,173,168,162,138,137,137,132,126,120,115,115,115}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					24, -2, 92, 251
					));
			Xsvg.add_path("MCCCLCLCLCLCLCLCLz", 
					new int[]{109,94,82,82,82,94,109,109,114,118,118,118,111,103,15,6,0,0,0,0,0,0,48,54,64,70,118,118,118,118,118,114,109,109,109},
					new int[]{141,141,129,115,100,88,88,88,88,88,15,7,0,0,0,0,7,15,243,243,243,244,196,190,190,195,244,243,243,242,141,141,141,141,141}
					);
			// "MLLCCLLCCLLCCLLCCLz" needs 34 points: one for M and then, four times, two L and two
			// C points, plus the final L.
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MLLCCLLCCLLCCLLCCLz", 
					new int[]{180,156,156,156,151,145,138,133,133,133,109,103,98,98,98,103,109,133,133,133,139,145,151,156,156,156,180,187,192,192,192,187,180,180},
					new int[]{103,103,79,73,68,68,68,73,79,104,104,104,109,115,121,126,126,126,151,157,162,162,162,157,151,126,126,126,121,115,109,103,103,103}
					);
			// The width of 199 is the dark layers' largest x, 198, plus one.
			height = 256;
			width = 199;
	
		}
	}
	
	/**
	 * Issues two layers, both filled with "#ffd9cf62" and neither using a gradient. The first
	 * packs twelve separate M subpaths into one add_path call.
	 */
	final static class worldGraySvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#ffd9cf62" );
			Xsvg.add_path("MCCCCLMCCCLMCCCCLMCCCCLMCCCLMCCCCLMCCCCLMCCCLMCCCCCLMCCCLCLMCCCLMCCCCCLz", 
					new int[]{180,194,204,210,205,196,186,179,171,161,169,176,180,180,154,161,168,174,162,148,133,139,146,154,154,169,165,158,150,130,106,80,80,84,89,120,148,169,169,95,101,109,117,138,156,172,174,174,172,151,125,95,95,111,101,90,79,92,109,126,122,117,111,111,81,70,58,45,48,54,60,74,88,101,94,87,81,81,214,207,197,184,186,187,186,198,208,215,216,216,214,214,179,192,202,208,201,193,184,183,181,179,179,145,148,151,154,157,159,162,165,167,169,157,143,127,135,142,145,145,76,71,68,67,59,51,42,39,38,41,41,53,65,76,76,72,61,53,47,54,61,67,68,69,72,72,114,110,106,102,97,93,89,84,81,80,103,124,142,131,121,114,114},
					new int[]{114,107,100,95,81,70,61,64,69,73,85,98,114,114,62,59,55,52,45,40,39,45,53,62,62,120,104,90,78,86,95,99,116,131,144,140,130,120,120,157,169,180,188,186,179,172,158,145,133,143,153,157,157,202,203,202,201,210,215,216,212,207,202,202,158,159,159,159,168,176,184,188,189,189,180,170,158,158,109,114,121,127,139,151,164,156,147,141,130,120,109,109,199,190,177,163,169,175,179,186,192,199,199,214,213,213,212,211,210,209,201,194,187,192,197,200,207,212,214,214,145,132,117,101,103,103,104,117,131,145,145,146,146,145,145,59,67,78,91,90,89,88,79,69,59,59,40,41,41,43,44,46,48,61,74,86,81,74,67,54,45,40,40}
					);
			Xsvg.fill( "#ffd9cf62" );
			// The command string needs 60 points across three subpaths of 29, 27 and 4 points.
			Xsvg.add_path("MCCCCCCCCCLMCCCCCLCCCLMLLLz", 
					new int[]{91,59,33,18,3,0,9,19,40,70,99,133,164,196,222,237,247,252,252,252,250,246,236,215,185,156,123,91,91,79,54,36,27,19,22,35,48,70,97,123,152,177,201,220,228,228,236,234,221,207,185,159,132,103,79,79,246,246,246,246},
					new int[]{9,18,40,69,99,132,164,195,222,237,253,255,246,236,214,185,167,147,127,115,103,91,59,33,17,2,0,9,9,220,207,185,159,131,103,78,53,35,27,19,21,34,47,69,96,96,123,151,176,201,219,227,236,233,220,220,91,91,91,91}
					);
			// The width of 253 comes from the second path reaching x 252.
			height = 256;
			width = 253;
	
		}
	}
	
	/**
	 * Issues four layers in the order dark, dark, "#706c64", gradient, with the dark copies offset
	 * 9 right and 8 down. "MCCCCLMCCCCL" describes an outer loop and an inner loop of 14 points
	 * each.
	 */
	final static class downloadsSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{132,64,9,9,9,64,132,200,255,255,255,200,132,132,132,71,22,22,22,71,132,192,242,242,242,192,132,132},
					new int[]{8,8,63,132,200,255,255,255,200,132,63,8,8,8,241,241,192,132,71,22,22,22,71,132,192,241,241,241}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", 
					new int[]{132,79,37,37,37,79,132,184,227,227,227,184,132,132,177,132,130,130,87,87,85,84,83,83,84,86,89,92,95,98,100,102,102,114,120,120,120,120,120,122,124,126,129,132,138,143,143,143,143,143,150,161,161,166,173,178,179,180,180,180,179,177,177},
					new int[]{37,37,79,132,184,227,227,227,184,132,79,37,37,37,152,195,193,193,151,152,149,147,144,141,138,136,133,132,132,131,133,135,135,147,153,150,87,87,84,82,79,77,76,76,76,81,87,87,139,153,146,135,135,130,131,136,138,141,143,147,149,152,152}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{123,55,0,0,0,55,123,191,246,246,246,191,123,123,123,62,13,13,13,62,123,183,233,233,233,183,123,123},
					new int[]{0,0,55,123,191,246,246,246,191,123,55,0,0,0,233,233,184,123,62,13,13,13,62,123,184,233,233,233}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					98, 31, 147, 214
					));
			// The first subpath uses 14 points and the second uses 49 (M, two L, fifteen C and a
			// final L), 63 in all.
			Xsvg.add_path("MCCCCLMLLCCCCCCCCCCCCCCCLz", 
					new int[]{123,70,28,28,28,70,123,175,218,218,218,175,123,123,168,123,121,121,78,78,76,74,74,74,75,77,79,82,85,89,91,93,93,105,111,111,111,111,111,112,115,117,120,123,129,134,134,134,134,134,141,152,152,157,164,168,170,171,171,171,170,168,168},
					new int[]{28,28,71,123,175,218,218,218,175,123,71,28,28,28,142,186,184,184,142,142,141,138,135,132,129,126,124,122,122,122,123,126,126,138,144,141,78,78,76,72,70,68,67,67,67,72,78,78,131,144,137,126,126,121,122,126,128,131,135,137,141,142,142}
					);
			// Both values are 256 because the dark layers reach 255 on each axis.
			height = 256;
			width = 256;
	
		}
	}
	
	/**
	 * Issues only two layers, the dark copy offset 11 right and 14 down, then the gradient.
	 */
	final static class homeSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", 
					new int[]{219,142,130,110,98,22,10,10,22,25,25,25,25,25,25,41,60,94,94,94,98,104,140,145,149,149,149,181,201,217,217,217,217,217,217,219,230,230,219,219,119,62,59,55,52,49,49,52,109,112,116,119,122,122,119,119},
					new int[]{102,26,14,14,26,102,114,134,146,146,146,147,147,220,240,255,255,255,194,188,184,184,184,184,188,194,255,255,255,240,220,147,147,146,146,146,134,114,102,102,84,141,144,144,141,138,133,130,73,70,70,73,76,81,84,84}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					76, 11, 140, 251
					));
			Xsvg.add_path("MLCLCLCLCLLCLCLLCLCLCLMLCCLCCLz", 
					new int[]{208,132,120,100,88,12,0,0,12,14,14,14,14,14,14,30,50,84,84,84,88,93,129,134,138,138,138,171,190,207,207,207,207,206,206,208,220,220,208,208,109,52,49,44,41,38,38,41,98,101,106,109,112,112,109,109},
					new int[]{88,12,0,0,12,88,100,120,132,132,132,133,133,205,225,241,241,241,179,174,170,170,170,170,174,179,241,241,241,225,205,133,133,132,132,132,120,100,88,88,69,127,129,129,127,124,119,116,59,56,56,59,62,67,69,69}
					);
			// Width is assigned before height here, which is harmless because nothing is drawn
			// between the two assignments. The width of 231 is the dark layer's largest x, 230,
			// plus one.
			width = 231;
			height = 256;
	
		}
	}
	
	/**
	 * The two-loop shape gets only the flat "#706c64" fill, and the gradient is applied only to
	 * the smaller "MLCLCCLz" shape spanning x 146 to 245. The dark copies are offset about 10 to
	 * 11 on each axis.
	 */
	final static class searchSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{101,50,10,10,10,50,101,150,191,191,191,150,101,101,101,65,37,37,37,65,101,135,164,164,164,135,101,101},
					new int[]{10,10,50,100,151,191,191,191,151,100,50,10,10,10,164,164,135,100,66,37,37,37,66,100,135,164,164,164}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLCLCCLz", 
					new int[]{244,194,185,172,157,208,219,235,245,255,255,244,244},
					new int[]{206,154,170,183,192,245,255,255,244,233,216,206,206}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{90,40,0,0,0,40,90,140,181,181,181,140,90,90,90,55,27,27,27,55,90,125,154,154,154,125,90,90},
					new int[]{0,0,40,91,140,181,181,181,140,91,40,0,0,0,154,154,125,91,55,27,27,27,55,91,125,154,154,154}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					180, 145, 207, 245
					));
			// "MLCLCCLz" uses 13 points, and the four trailing gradient numbers above (180, 145,
			// 207, 245) fall within this shape's bounds.
			Xsvg.add_path("MLCLCCLz", 
					new int[]{234,184,175,162,146,198,208,225,235,245,245,234,234},
					new int[]{196,144,160,173,182,235,245,244,234,223,206,196,196}
					);
			// Both values are 256 because the dark layers reach 255 on each axis.
			height = 256;
			width = 256;
	
		}
	}
	
	/**
	 * Issues layers in the order dark strip, dark main shape, "#706c64" strip, gradient main
	 * shape, with the dark copies moved 10 right and 14 down.
	 */
	final static class bibleSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			// "MCLCLLLLLz" uses 13 points. Bookmarks reuses these arrays unchanged for its dark
			// strip.
			Xsvg.add_path("MCLCLLLLLz", 
					new int[]{44,25,9,9,9,9,25,44,47,47,44,44,44},
					new int[]{14,14,30,49,221,240,255,255,255,14,14,14,14}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", 
					new int[]{57,57,173,192,207,207,207,207,192,173,57,57,128,135,140,140,140,166,172,178,178,178,172,166,140,140,140,135,128,122,116,116,116,91,84,79,79,79,84,91,116,116,116,121,128,128},
					new int[]{14,255,255,255,240,221,49,30,14,14,14,14,35,35,40,47,73,73,73,78,85,91,97,97,97,173,180,185,185,185,180,173,97,97,97,91,85,78,73,73,73,47,40,35,35,35}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCLCLLLLLz", 
					new int[]{34,15,0,0,0,0,15,34,37,37,34,34,34},
					new int[]{0,0,15,34,206,225,241,241,241,0,0,0,0}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					83, -9, 151, 245
					));
			// Two subpaths of 12 and 34 points, 46 in all. The second is cut out of the same path
			// rather than drawn as a separate add_path call.
			Xsvg.add_path("MLLCLCLLMCLLCCLLCCLLCCLLCLz", 
					new int[]{47,47,163,182,197,197,197,197,182,163,47,47,118,125,130,130,130,156,162,168,168,168,162,156,130,130,130,125,118,112,106,106,106,81,74,69,69,69,74,81,106,106,106,111,118,118},
					new int[]{0,241,241,241,225,206,34,15,0,0,0,0,21,21,26,33,58,58,58,64,70,77,82,82,82,159,165,171,171,171,165,159,82,82,82,77,70,64,58,58,58,33,26,21,21,21}
					);
			// The width of 208 is the dark layer's largest x, 207, plus one.
			height = 256;
			width = 208;
	
		}
	}
	
	/**
	 * Issues layers in the order dark main shape, dark strip, "#706c64" strip, gradient main
	 * shape.
	 */
	final static class bookmarksSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			// "MLLLCLCLMCLCLCLLLLz" splits into subpaths of 12 and 16 points, 28 in all.
			Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", 
					new int[]{179,58,58,179,198,214,214,214,214,198,179,179,173,173,173,173,143,139,133,129,99,99,99,99,99,173,173,173},
					new int[]{10,10,255,255,255,240,220,45,26,10,10,10,171,171,171,172,142,139,139,142,172,171,171,171,23,23,171,171}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCLCLLLLLz", 
					new int[]{44,25,9,9,9,9,25,44,47,47,44,44,44},
					new int[]{14,14,30,49,221,240,255,255,255,14,14,14,14}
					);
			Xsvg.fill( "#706c64" );
			// Unlike the dark strip, this strip does not match bible's copy: its x values reach 38
			// instead of 37, and one y is 226 instead of 225.
			Xsvg.add_path("MCLCLLLLLz", 
					new int[]{35,15,0,0,0,0,15,35,38,38,35,35,35},
					new int[]{0,0,15,34,206,226,241,241,241,0,0,0,0}
					);
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					86, -9, 157, 245
					));
			Xsvg.add_path("MLLLCLCLMCLCLCLLLLz", 
					new int[]{169,48,48,169,188,204,204,204,204,188,169,169,163,163,163,163,133,129,123,120,90,90,90,90,90,163,163,163},
					new int[]{0,0,241,241,241,226,206,34,15,0,0,0,158,158,158,159,129,126,126,129,159,158,158,158,12,12,158,158}
					);
			// The width of 215 is the dark layer's largest x, 214, plus one.
			height = 256;
			width = 215;
	
		}
	}
	
	/**
	 * Issues five dark layers, four "#706c64" layers and one gradient layer. Each dark layer
	 * matches a later layer moved about 9 to 10 right and 14 to 15 down, for example (67, 151)
	 * becomes (77, 166).
	 */
	final static class planSvgResource extends XSvgResource {
	
		protected void realize() {
	
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", 
					new int[]{77,87,84,96,102,106,106,106,100,94,91,87,87,87,89,96,100,103,103,103,100,96,87,87,79,74,71,71,71,85,96,109,120,120,120,117,111,120,124,124,124,112,96,80,69,69,69,73,77,77},
					new int[]{166,166,178,178,178,174,169,162,160,160,160,158,152,147,146,144,143,141,137,133,131,131,131,141,141,141,136,132,122,115,115,115,123,136,141,147,151,154,162,171,185,195,195,195,184,174,169,166,166,166}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{163,186,196,196,196,186,163,141,131,131,131,141,163,163,163,174,177,177,177,174,163,152,149,149,149,152,163,163},
					new int[]{115,115,135,154,175,195,195,195,175,154,135,115,115,115,178,178,164,154,145,131,131,131,145,154,164,178,178,178}
					);
			Xsvg.fill( "#64000000" );
			// This shape and the next share one y array and differ only in x, shifted by about 97
			// (70 becomes 167). The two "#706c64" copies below keep the same pairing.
			Xsvg.add_path("MLCCLCCLz", 
					new int[]{70,70,70,76,83,91,97,97,97,97,91,83,76,70,70,70},
					new int[]{28,50,57,63,63,63,57,50,28,20,14,14,14,20,28,28}
					);
			Xsvg.fill( "#64000000" );
			Xsvg.add_path("MLCCLCCLz", 
					new int[]{167,167,167,174,181,189,195,195,195,195,189,181,174,167,167,167},
					new int[]{28,50,57,63,63,63,57,50,28,20,14,14,14,20,28,28}
					);
			Xsvg.fill( "#64000000" );
			// "MLCCLLLCCLCLCLCLCLMCLCLLLLLz" needs 47 points, 34 for the outer subpath and 13 for
			// the inner one. The gradient layer reuses this string.
			Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", 
					new int[]{209,209,209,196,181,166,154,154,154,111,111,111,98,83,68,56,56,56,29,9,9,9,9,33,62,203,232,255,255,255,255,235,209,209,232,232,219,203,62,46,32,32,32,232,232,232,232},
					new int[]{37,50,65,77,77,77,65,50,37,37,50,65,77,77,77,65,50,37,40,62,88,178,206,229,229,229,229,206,178,88,62,40,37,37,178,194,207,207,207,207,194,178,99,99,178,178,178}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCCCCCCCCCCCCCCCCLz", 
					new int[]{67,77,74,87,92,96,96,96,90,85,81,77,77,77,79,86,90,93,93,93,90,86,77,77,69,64,62,62,62,76,86,99,110,110,110,108,101,110,114,114,114,102,87,71,59,59,59,63,67,67},
					new int[]{151,151,163,163,163,159,154,148,146,146,146,143,138,133,131,130,129,127,123,119,117,117,117,126,126,126,122,118,107,100,100,100,108,121,126,132,137,140,147,156,170,180,180,180,170,159,155,151,151,151}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MCCCCLMCCCCLz", 
					new int[]{154,176,186,186,186,176,154,131,121,121,121,131,154,154,154,165,168,168,168,165,154,142,139,139,139,142,154,154},
					new int[]{100,100,120,140,160,180,180,180,160,140,120,100,100,100,163,163,150,140,131,117,117,117,131,140,150,163,163,163}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MLCCLCCLz", 
					new int[]{60,60,60,66,73,81,87,87,87,87,81,73,66,60,60,60},
					new int[]{13,35,43,49,49,49,43,35,13,6,0,0,0,6,13,13}
					);
			Xsvg.fill( "#706c64" );
			Xsvg.add_path("MLCCLCCLz", 
					new int[]{158,158,158,164,171,179,185,185,185,185,179,171,164,158,158,158},
					new int[]{13,35,43,49,49,49,43,35,13,6,0,0,0,6,13,13}
					);
			// Only the largest shape gets the gradient; the four smaller shapes stay flat
			// "#706c64".
			Xsvg.fill( Xsvg.add_linear(  // linear gradient
					new int[]{0,59,137,225,256},
					new String[]{"#fff27900", "#ffee7300", "#ffe26300", "#ffce4800", "#ffc63d00"},
					93, 10, 152, 227
					));
			Xsvg.add_path("MLCCLLLCCLCLCLCLCLMCLCLLLLLz", 
					new int[]{199,199,199,187,171,156,144,144,144,101,101,101,89,73,58,46,46,46,20,0,0,0,0,23,52,193,222,246,246,246,246,225,199,199,223,223,209,193,52,36,23,23,23,223,223,223,223},
					new int[]{23,35,50,62,62,62,50,35,22,22,35,50,62,62,62,50,35,23,26,47,74,163,192,215,215,215,215,192,163,74,47,26,23,23,163,180,192,192,192,192,180,163,85,85,163,163,163}
					);
			// The only icon here whose height is not 256: the largest y across all layers is 229
			// and the largest x is 255.
			height = 230;
			width = 256;
	
		}
	}
}
