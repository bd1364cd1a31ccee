package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Vector;

public final class Xsvg implements View.OnFocusChangeListener, View.OnClickListener
{
    /*
     * Internal style container, only exists while currently being built.
     */
    private static class Style
    {
	/**
	 * The colors are kept by reset() and matter only while the matching do* flag is true.
	 */
	public int strokeColor;		//!< Stroke color
	public int fillColor;		//!< Fill color
	public boolean doStroke;	//!< Is stroke valid and should be drawn?
	public boolean doFill;		//!< Is fill valid and should be drawn?
	public SvgGrad fillGrad;        //!< Gradient for fill

	/*
	 * Constructor, does a simple reset.
	 */
	public Style()
	{
	    reset();
	}

	/*
	 * Reset appearance to default values.
	 */
	public void reset()
	{
	    doStroke = doFill = false;
	    fillGrad = null;
	}
    } // end of style class

    /*
     * Abstract class for all gradient types (base class) to use for styles.
     */
    private static abstract class SvgGrad
    {
	public int[] colors;	    //!< Array of gradient colors
	public float[] stops;       //!< Array of stop locations, 0-1
	public float x1, y1, x2, y2;//!< Line points (details vary by type)
	public boolean hasVector;   //!< True if we have a vector for rendering, false if only data for a list

	private float[] line;	    //!< For temp storage for transform calculations

	/* Constructor for use by a file load, with a list of data points */
	SvgGrad(XListMixed spec)
	{
	    // The spec is a flat list of (position, color) pairs, so n is half the size. A trailing
	    // unpaired element is ignored.
	    int n = spec.size() >> 1;

	    line  = new float[4];
	    colors = new int[n];
	    stops = new float[n];
	    for (int i = 0; i < n; i++)
	    {
		// Positions are in 1/256 units, so 256 maps to the gradient end. For example, (0,
		// "#FF0000", 128, "#00FF00", 256, "#0000FF") gives stops 0, 0.5 and 1.
		stops[i] = (float)spec.element( i << 1 ).asInt() / 256.f;
		colors[i] = Xgui.mkColor( spec.elementString( (i << 1) + 1 ) );
	    }
	    hasVector = false;	// No line vector
	}

	/* Constructor with complete info, for use by Create */
	SvgGrad(int[] pos, String[] clr)
	{
	    int n = pos.length;

	    line  = new float[4];
	    colors = new int[n];
	    stops = new float[n];
	    for (int i = 0; i < n; i++)
	    {
		stops[i] = (float)pos[i] / 256.f;
		colors[i] = Xgui.mkColor( clr[i] );
	    }
	    hasVector = false;	// No line vector
	}

	/*
	 * Creates and returns a new shader appropriate for this gradient.
	 * The passed in transform matrix is used to map the vector points
	 * to the area in space where this will be used.
	 */
	Shader getShader(Matrix m)
	{
	    // The line array is shared scratch space reused on every call. With a null matrix, the raw
	    // vector points are used.
	    line[0] = x1;
	    line[1] = y1;
	    line[2] = x2;
	    line[3] = y2;

	    if (m != null)
	    {
		m.mapPoints(line);
	    }

	    return( getShader(line[0], line[1], line[2], line[3]) );
	}

	/*
	 * Abstract implementaion which constructs and returns the shader
	 * class.  Since the android constructors are considered "final" they
	 * our constructors can't be forced to have one for use by our Create()
	 * classes.  Hence the need for wrappers everywhere it seems.
	 */
	protected abstract Shader getShader(float a, float b, float c, float d);
    }

    /*
     * SVG implementation of linear gradients. 
     */
    private static class SvgLinear extends SvgGrad
    {
	SvgLinear(XListMixed spec)
	{
	    super(spec);
	}

	SvgLinear(int[] pos, String[] clr, float x1, float y1, float x2, float y2)
	{
	    super(pos, clr);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;	// We have a vector
	}

	SvgLinear(XListMixed spec, float x1, float y1, float x2, float y2)
	{
	    super(spec);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;	// We have a vector
	}

	@Override
	protected Shader getShader(float a, float b, float c, float d)
	{
	    return( new LinearGradient(a, b, c, d, colors, stops, Shader.TileMode.CLAMP) );
	}
    } // end of linear class

    /*
     * SVG implementation of radial gradients. 
     */
    private static class SvgRadial extends SvgGrad
    {
	SvgRadial(XListMixed spec)
	{
	    super(spec);
	}

	SvgRadial(int[] pos, String[] clr, float x1, float y1, float x2, float y2)
	{
	    super(pos, clr);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;	// We have a vector
	}

	SvgRadial(XListMixed spec, float x1, float y1, float x2, float y2)
	{
	    super(spec);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;	// We have a vector
	}

	@Override
	protected Shader getShader(float a, float b, float c, float d)
	{
	    // Android only supports circular radials, so we try to fit into the available
	    // rectangle(ish) provided.
	    float wr = (c-a)/2.f;
	    float hr = (d-b)/2.f;
	    // Android radial gradients are circles. The circle is centered in the box and its radius
	    // is the larger half-extent. For example, (0,0)-(4,2) gives center (2,1) and radius 2.
	    // RadialGradient throws if the radius is not positive, so x2 > x1 or y2 > y1 is required.
	    float rad = ((wr > hr) ? wr : hr);

	    return( new RadialGradient(a + wr, b + hr, rad, colors, stops, Shader.TileMode.CLAMP) );
	}
    } // end of radial class

    /*
     * VecObj - Stores data for a single path or text element.
     * A collection of these is used to store in the set of elements for a Xsvg group.
     * VecObj's support being converted into Drawables which do most of the actual
     * work during a canvas draw call.
     */
    private static class VecObj
    {
	private Style	style;	    //!< Style for this vector object (ref, NOT copied)
	private Path	path;	    //!< The path or outline if a text element
	private Paint	paint;      //!< A ready paint object for use with this path
	private Paint	outline;    //!< Outline paint object, if we need to do a separate fill/outline pass
	/* These next fields are used only if the Path object is null and
	 * its a text element instead.  In this case this item is not
	 * really a path but is text instead.
	 */
	private float textSize;	    //!< Size in points for text, used for pattern text
	private float left;	    //!< Left position if text in pixels
	private float top;	    //!< Top position if text in pixels
	private String text;	    //!< Text element, or null
	int fitW;		    //!< If positive, the width to fit text into
	int fitH;		    //!< If positive, the height to fit text into
	private Paint.FontMetrics fm;	//!< Metrics for text based on paint
	private StaticLayout layout;	//!< If using fit, a single layout for the entire object

	/*
	 * Constructor, note that a style is required always.
	 */
	public VecObj()
	{
	    style = null;
	    path  = null;
	    paint = outline = null;
	    // Large start values let the first path point win the minimum tests. setText overwrites
	    // them for text elements.
	    left = top = 99999.f;
	    text = null;
	    fm = null;
	    layout = null;
	}

	/*
	 * Set the style for this item.  Note that the style is always a global style
	 * shared by multiple items, so its NOT copied, only the reference to this new
	 * style is stored here.
	 */
	public void setStyle(Style s)
	{
	    style = s;
	}

	/*
	 * Configure a text element for use as opposed to a path element.
	 * left/top is the position in pixels, size is the font point size.
	 * fw/fh are the width and height to fit the text into if given.
	 * If fw is negative, then fh is ignored and instead a single line of
	 * text is drawn without wrapping.  If fw is positive, then both fw
	 * and fh are used to determine a text box area, which includes multiline
	 * wrapping and will be vertically balanced within the selected region.
	 */
	public void setText(String s, float x, float y, float size, int fw, int fh)
	{
	    text = s;
	    left = x;
	    top = y;
	    textSize = size;
	    fitW = fw;
	    fitH = fh;
	}

	/*
	 * Add subpath data to existing path, or create a new one.
	 * SVG subpaths are filled based on ALL data, so there is no way to 
	 * have a stroked path and a filled hole in it unless the full outlines
	 * of both the outside AND inside polygons are included, including overlaps.
	 * This capability can be used to make donuts or fill text.
	 */
	public void addPath(XListMixed cmdlist)
	{
	    if (path == null)
	    {
		path = new Path();
	    }

	    for (int i = 0; i < cmdlist.size(); i++)
	    {
		XMixed cmd = cmdlist.element(i);

		// Operands are consumed by advancing i, so each command must be followed by exactly its
		// operand count: M and L take 2, C takes 6, z takes 0. Unrecognised entries are skipped
		// one at a time.
		if ( cmd.equals("M") )
		{
		    float x = (float)cmdlist.element( ++i ).asInt();
		    float y = (float)cmdlist.element( ++i ).asInt();
		    
		    /* Scaled to normalize viewport */
		    x /= 256.f;
		    y /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.moveTo(x, y);
		}
		else if ( cmd.equals("C") )
		{
		    // Only the first control point and the end point feed left/top. The second control
		    // point (x2, y2) never does.
		    float x1 = (float)cmdlist.element( ++i ).asInt();
		    float y1 = (float)cmdlist.element( ++i ).asInt();
		    float x2 = (float)cmdlist.element( ++i ).asInt();
		    float y2 = (float)cmdlist.element( ++i ).asInt();
		    float x3 = (float)cmdlist.element( ++i ).asInt();
		    float y3 = (float)cmdlist.element( ++i ).asInt();

		    /* Scaled to normalize viewport */
		    x1 /= 256.f;
		    y1 /= 256.f;
		    x2 /= 256.f;
		    y2 /= 256.f;
		    x3 /= 256.f;
		    y3 /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x1 < left) left = x1;
		    if (y1 < top) top = y1;
		    if (x3 < left) left = x3;
		    if (y3 < top) top = y3;
		    path.cubicTo(x1, y1, x2, y2, x3, y3);
		}
		else if ( cmd.equals("L") )
		{
		    float x = (float)cmdlist.element( ++i ).asInt();
		    float y = (float)cmdlist.element( ++i ).asInt();
		    
		    /* Scaled to normalize viewport */
		    x /= 256.f;
		    y /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.lineTo(x, y);
		}
		else if ( cmd.equals("z") )
		{
		    path.close();
		}
	    }
	}

	/*
	 * Same as above, but uses arrays of numbers instead of a Xlist.
	 */
	public void addPath(String cmd, int[] xpts, int[] ypts)
	{
	    int pts = 0;

	    if (path == null)
	    {
		path = new Path();
	    }

	    // Points are consumed in order: one per M or L, three per C, none for z. For example,
	    // "MCLz" needs five entries in both xpts and ypts. Other characters are ignored.
	    for (int i = 0; i < cmd.length(); i++)
	    {
		switch( cmd.charAt(i) )
		{
		case 'M':
		{
		    float x = xpts[pts];
		    float y = ypts[pts];
		    
		    /* Scaled to normalize viewport */
		    x /= 256.f;
		    y /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.moveTo(x, y);
		    pts++;
		}
		break;
		case 'L':
		{
		    float x = xpts[pts];
		    float y = ypts[pts];
		    
		    /* Scaled to normalize viewport */
		    x /= 256.f;
		    y /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.lineTo(x, y);
		    pts++;
		}
		break;
		case 'C':
		{
		    float x1 = xpts[pts];
		    float y1 = ypts[pts];
		    float x2 = xpts[pts + 1];
		    float y2 = ypts[pts + 1];
		    float x3 = xpts[pts + 2];
		    float y3 = ypts[pts + 2];

		    /* Scaled to normalize viewport */
		    x1 /= 256.f;
		    y1 /= 256.f;
		    x2 /= 256.f;
		    y2 /= 256.f;
		    x3 /= 256.f;
		    y3 /= 256.f;
		    /* Update left and top as needed for text use later */
		    if (x1 < left) left = x1;
		    if (y1 < top) top = y1;
		    if (x3 < left) left = x3;
		    if (y3 < top) top = y3;
		    path.cubicTo(x1, y1, x2, y2, x3, y3);
		    pts += 3;
		}
		break;
		case 'z':
		{
		    path.close();
		}
		}
	    }
	}

	/*
	 * Draw the path using the current strokes and fills and the currently
	 * set transformation matrix.  If a separate paint for stroking is also
	 * needed then one will be prepared and used for that step.
	 */
	public void draw(Canvas canvas)
	{
	    /* Create paint if needed */
	    if (paint == null)
	    {
		paint = getPaint(null, false);
		// The paints are built on first draw from the style at that moment and are then kept. An
		// item with both fill and stroke gets a second stroke paint.
		if ( style.doFill && style.doStroke)
		{
		    /* Also need one for outlining */
		    outline = getPaint(null, true);
		}
	    }

	    /* do the draw operation */
	    if (path != null)
	    {
		// The fill is drawn before the outline so the stroke lies on top. A path takes precedence
		// over text.
		canvas.drawPath(path, paint);
		if (outline != null)
		{
		    canvas.drawPath(path, outline);
		}
	    }
	    else if (text != null)	// text
	    {
		if (fm == null)
		{
		    fm = new Paint.FontMetrics();
		    // Note that this is slightly off because the various metrics start at different
		    // points relative to the origin point of the paint.  However they are used as
		    // sets of values not as a series, this makes the math easier.
		    paint.getFontMetrics(fm);
		}
		// Ascent is negative, so this is a positive offset from the top to a baseline. For
		// example, ascent -9, descent 2 and bottom 3 give 8.
		float baseline = fm.descent - fm.ascent - fm.bottom;

		if (fitW < 0)	// Single line of screen baseline
		{
		    canvas.drawText(text, left, top + baseline, paint);
		}
		else
		{
		    /* Multiline Text! */
		    float lh = paint.getFontSpacing();
		    float y;

		    if (layout == null)
		    {
			layoutText();
		    }

		    for (int i = 0; i < layout.getLineCount(); i++)
		    {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			float x = left + layout.getLineLeft(i);
			y = top + layout.getLineBaseline(i);
			canvas.drawText(text, start, end, x, y, paint);
			y += lh;
		    }
		}
	    }
	}

	/*
	 * Prepare a paint that matches the color and stroke attributes
	 * as well as transform it according to the current matrix.
	 * If transform is null then the paint will contain its attributes
	 * in the configuration that they were loaded.
	 */
	public Paint getPaint(Matrix transform, boolean outline)
	{
	    Paint p = new Paint();

	    p.setAntiAlias(true);	// always true for Android!?
	    // For the outline paint, the fill branch is skipped so that the stroke settings are used.
	    // With neither fill nor stroke set, Paint defaults remain.
	    if (style.doFill && !outline)
	    {
		if (style.fillGrad == null)	// Simple color fill?
		{
		    p.setColor(style.fillColor);
		    p.setStyle(Paint.Style.FILL);
		}
		else	// gradient fill?
		{
		    Shader shad = style.fillGrad.getShader(transform);
		    p.setShader( shad );
		    p.setStyle(Paint.Style.FILL);
		}
	    }
	    else if (style.doStroke)
	    {
		p.setColor(style.strokeColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1.f);
	    }
	    /* Set text size if needed */
	    if (text != null)
	    {
		if (transform == null)
		{
		    p.setTextSize( textSize );
		}
		else	// scale to fit
		{
		    float[] pt = new float[2];
		    pt[0] = pt[1] = textSize;
		    // This maps the point (textSize, textSize) and keeps only y, so text follows the
		    // vertical scale. For example, 12 points at h = 512 (scale 2) become 24. It is correct
		    // only for pure scale matrices like those built in place() and scaledDraw(), because
		    // any translation would be added to the size.
		    transform.mapPoints(pt);	// Use only the second element
		    p.setTextSize( pt[1] );
		}
	    }
	    return p;
	}

	/*
	 * If this paint uses a gradiant for a fill, then update it according
	 * to the new matrix.  If a transform is null then the paint will be
	 * setup for its loaded positions.
	 */
	public void updatePaint(Paint p, Matrix transform)
	{
	    if (style.doFill && style.fillGrad != null)
	    {
		Shader shad = style.fillGrad.getShader(transform);
		p.setShader( shad );
	    }
	    /* Set text size if needed */
	    if (text != null)
	    {
		if (transform == null)
		{
		    p.setTextSize( textSize );
		}
		else	// scale to fit
		{
		    float[] pt = new float[2];
		    pt[0] = pt[1] = textSize;
		    transform.mapPoints(pt);	// Use only the second element
		    p.setTextSize( pt[1] );
		}
	    }
	}

	/*
	 * Handle removing extra lines if a multiline hint was set.
	 * Center box vertically on text in case its shorter then the
	 * box we were given to fit it into originally.
	 */
	private void layoutText()
	{
	    /* Create paint if needed */
	    if (paint == null)
	    {
		paint = getPaint(null, false);
	    }

	    TextPaint tp = new TextPaint(paint);
	    layout = new StaticLayout(text, tp, fitW, Layout.Alignment.ALIGN_CENTER, 1.f, 0.f, false);
	    if (fitH >= 0)	// may need to vertically move to center
	    {
		float lh = paint.getFontSpacing();
		float y = lh * layout.getLineCount();	    // num lines = text height, approx
		// This shifts top by half the unused box height. For example, fitH 100 with two lines at
		// 20 spacing gives top += 30. Text taller than the box gives a negative shift and moves it
		// up. Since top is changed in place, this must run only once per object, which the null
		// layout check in draw ensures.
		top += ((int)(fitH - y) >> 1);		    // center by adding 1/2 spare space
	    }
	}

    } // end of vecobj class

    /*
     * A drawable implementation which is used for the placed image.
     * This is basically a wrapper for a collection of Path's and Paints
     * so that each Path using the proper drawing attributes when called.
     * Its size can be adjusted by setting a different matrix which will
     * rebuild the transformed line details.
     */
    private class XsvgDrawable extends Drawable
    {
	private int alpha = 255;
	private Vector<Path>   paths;	//!< Collection of paths
	private Vector<Paint>  paints;	//!< Paints, collection corresponds with paths
	private Vector<Paint>  outlines;	//!< Outline paints or null, collection corresponds with paths
	private Paint.FontMetrics fm;	//!< Used for text
	public float[] size;		//!< Left/Right, Top/Bottom raw data sizes.

	/*
	 * Construction prepares the array of paths by cloning them and
	 * calculates the bounds required by all of the elements using a "best
	 * guess".  The matrix is not stored and is released as soon as we have
	 * created the paths.
	 */
	public XsvgDrawable(Matrix matrix)
	{
	    // Text elements get a null path placeholder so that indices stay aligned with objs.
	    // FontMetrics is allocated only when such an element exists, and draw() uses it only for
	    // those elements.
	    paths = new Vector<Path>(objs.size());
	    paints = new Vector<Paint>(objs.size());
	    outlines = new Vector<Paint>(objs.size());
	    fm = null;

	    for (int i = 0; i < objs.size(); i++)
	    {
		VecObj obj = objs.elementAt(i);

		if (obj.path != null)	// Add transformed path to list
		{
		    Path p = new Path();
		    obj.path.transform(matrix, p);
		    paths.add(p);
		}
		else
		{
		    paths.add(null);	// Placeholder
		    if (fm == null) fm = new Paint.FontMetrics();
		}
		paints.add( obj.getPaint(matrix, false) );
		outlines.add( (obj.style.doFill && obj.style.doStroke) ? obj.getPaint(matrix, true) : null );
	    }

	    /* Compute the bounding box size */
	    size = new float[2];
	    // computeSize only grows these values, so they must be reset to 0 first. The box always
	    // starts at (0,0), and content at negative coordinates adds nothing.
	    size[0] = size[1] = 0.f;
	    computeSize();

	}	// end of xsvgdrawable constructor

	/*
	 * Set an entirely new matrix, this WILL change size!
	 */
	public void setMatrix(Matrix matrix)
	{
	    Path p;

	    for (int i = 0; i < paths.size(); i++)
	    {
		VecObj obj = objs.elementAt(i);

		// The paths and paints entries line up index for index with objs as they were at
		// construction. Elements emitted afterwards have no entry here.
		p = paths.elementAt(i);
		if (p != null)
		{
		    p.reset();
		    obj.path.transform(matrix, p);
		}
		obj.updatePaint( paints.elementAt(i), matrix );
	    }

	    /* Compute the bounding box size */
	    size[0] = size[1] = 0.f;
	    computeSize();
	}

	/*
	 * Set alpha blend.
	 */
	@Override
	public void setAlpha(int _alpha)
	{
	    alpha = _alpha;
	}

	/*
	 * Query overall opacity.
	 */
	@Override
	public int getOpacity()
	{
	    return PixelFormat.TRANSLUCENT;
	}

	/*
	 * Stub for color filter support, currently unused here.
	 */
	@Override
	public void setColorFilter(ColorFilter cf)
	{
	    /* NO-OP */
	}

	/*
	 * Draw the current image on this canvas.  The space for the canvas
	 * should already have been established by the caller.  It should
	 * also get a draw context that matches the current transformation
	 * matrix too.
	 */
	@Override
	public void draw(Canvas canvas)
	{
	    for (int i = 0; i < paths.size(); i++)
	    {
		Path p = paths.elementAt(i);
		Paint paint = paints.elementAt(i);

		if (p != null)
		{
		    canvas.drawPath(p, paint);
		    Paint o = outlines.elementAt(i);
		    if (o != null)
		    {
			canvas.drawPath(p, o);
		    }
		}
		else	// handle text
		{
		    VecObj obj = objs.elementAt(i);

		    if (obj.text != null)
		    {
			paint.getFontMetrics(fm);
			float baseline = fm.descent - fm.ascent - fm.bottom;
			canvas.drawText(obj.text, obj.left, obj.top + baseline, paint);
		    }
		}
	    }
	}

	/*
	 * Compute a bounding rectangle, (0,0)-(right, bottom) size.
	 * Use per path bounding boxes and just save the right and bottom values.
	 */
	private void computeSize()
	{
	    RectF rt = new RectF();
	    for (int i = 0; i < paths.size(); i++)
	    {
		Path p = paths.elementAt(i);

		if (p != null)
		{
		    p.computeBounds(rt, true);
		    if (rt.right > size[0])
		    {
			size[0] = rt.right;
		    }
		    if (rt.bottom > size[1])
		    {
			size[1] = rt.bottom;
		    }
		}
		else	// handle text
		{
		    VecObj obj = objs.elementAt(i);

		    if (obj.text != null)
		    {
			Paint paint = paints.elementAt(i);
			// A text element is measured as one line: its advance width and a single font spacing
			// below top.
			float rr = obj.left + paint.measureText( obj.text );
			float bb = obj.top + paint.getFontSpacing();
			
			if (rr > size[0])
			{
			    size[0] = rr;
			}
			if (bb > size[1])
			{
			    size[1] = bb;
			}
		    }
		}
	    }
	}
    } // end of xsvgdrawable class

    private Style   style = new Style();
    Vector<VecObj> objs = new Vector<VecObj>();
    private XsvgDrawable placed    = null;
    private View    placedView = null;
    private Paint   background = null;
    private XsvgDrawable lastScaled = null;
    private int lastScaleX, lastScaleY;

    int bgW, bgH;
    private String navName;
    public  static Xsvg active;

    /*
     * Private methods used by the static methods that call these
     * methods from the UI server.
     */

    /*
     * Clear out all the SVG data and reset internal state.
     * Unplaces if needed, sets to empty, reconfigures as needed.
     */
    private void clear()
    {
	// objs is emptied before unplace() and before lastScaled is dropped. Both drawables hold
	// per-index data tied to objs.
	style.reset();
	objs.clear();
	unplace();
	lastScaled = null;
    }

    /*
     * Do a draw of this SVG data onto the canvas
     */
    private void doDraw(Canvas canvas)
    {
	// The background covers (0,0)-(bgW,bgH) and is drawn before every element.
	if (background != null)
	{
	    canvas.drawRect(0.f, 0.f, bgW, bgH, background);
	}

	for (int i = 0; i < objs.size(); i++)
	{
	    objs.elementAt(i).draw(canvas);
	}
    }

    /*
     * Emit a new vecobj and send it into the collected array
     * The current style will be applied to the element, and then
     * a new clean and empty one is restarted in its place.  That
     * way all styles are shared by elements until they are modified
     * again.   This saves lots of memory, but does mean that all
     * modifications must always be done intelligently.
     */
    private void emit(VecObj obj)
    {
	// The item keeps this Style and a fresh reset one replaces it. Every element therefore starts
	// with no stroke and no fill, and stroke()/fill() must be called again before each add_*.
	obj.setStyle(style);
	objs.add(obj);
	style = new Style();
    }

    /*
     * Draw a scaled copy of this graphic. If needed we create
     * a fake drawable here to use.  Different from the placed drawable
     * which uses a view.  This uses a transform and maintains actual
     * resolution throughout, so even scaling down will still provide
     * sharp full resolution good looking results.
     */
    private void scaledDraw(Canvas canvas, int w, int h)
    {
	// The scaled drawable is rebuilt only when the requested size changes. clear() drops it,
	// because its path list is indexed in step with objs.
	if (lastScaled == null || lastScaleX != w || lastScaleY != h)
	{
	    Matrix mat = new Matrix();
	    mat.setScale( (float)w / 256.f, (float)h / 256.f );
	    lastScaled = new XsvgDrawable(mat);
	}

	lastScaled.draw(canvas);
    }

    /*
     * Place this group and get a view object for later use in animations
     * and for reference needed when unplacing.
     */
    private void place(int x, int y, int w, int h)
    {
	Matrix mat = new Matrix();
	mat.setScale( (float)w / 256.f, (float)h / 256.f );
	if (placed == null)
	{
	    placed = new XsvgDrawable(mat);
	    // The view size comes from the transformed content bounds, not from the requested w and h,
	    // which only set the scale. For example, a right edge of 99.6 gives a width of 100.
	    w = (int)placed.size[0] + 1;	// Always a minimum of +1 for edges
	    h = (int)placed.size[1] + 1;
	    // Positions arrive in 1/256 pixel units and are rounded by adding 127 and shifting right
	    // by 8. For example, 640 gives 2 and 641 gives 3. Negative values floor because the shift
	    // is arithmetic.
	    placedView = XApp.self.placeView(null, placed, (x + 127) >> 8, (y + 127) >> 8, w, h);
	    placedView.setOnClickListener(this);
	}
	else
	{
	    placed.setMatrix(mat);
	    w = (int)placed.size[0] + 1;	// Always a minimum of +1 for edges
	    h = (int)placed.size[1] + 1;
	    placedView = XApp.self.placeView(placedView, placed, (x + 127) >> 8, (y + 127) >> 8, w, h);
	}
    }

    /*
     * Animate this SVG.  The SVG must already have been placed or nothing happens.
     * The spec is a list of commands and parameters.  Note that all animations will
     * apply at the same time.
     * Values inside of the list must ALWAYS be numbers for display to work properly.
     * The following animation types are understood:
     *  ("a", fromvalue, toValue, durationms) = alpha fade animation, values in 1/256 units.
     *	ie: ("a", 0, 256, 3000)
     */
    private void animate(XListMixed spec)
    {
	if (placedView != null)
	{
	    for (int i = 0; i < spec.size(); i++)
	    {
		XMixed cmd = spec.element(i);

		if (cmd.equals("a"))
		{
		    // Alpha values are in 1/256 units, so 256 is fully opaque. Each "a" entry starts a new
		    // animation on the view.
		    float start = (float)spec.element(++i).asInt();
		    float end   = (float)spec.element(++i).asInt();
		    start /= 256.f;
		    end   /= 256.f;
		    AlphaAnimation anim = new AlphaAnimation(start, end);
		    long dur = spec.element(++i).asInt();
		    anim.setDuration(dur);
		    placedView.startAnimation(anim);
		}
	    }
	}
	
    }

    /*
     * Name the object, gives a string to know what surface this represents.
     * When clicked the specified string will be sent with the "click" signal.
     * The view object must be placed first of course.
     */
    private void setName(String name)
    {
	navName = name;
    }

    /*
     * Set state of this object to navigable by the device's hardware.
     * Once it has the focus it can generate events that will be sent back
     * to the server via the "focusin", "focusout" and "click" signals.
     * The surface object "name" is sent as the string with the various events
     * and should identify this surface uniquely.
     */
    private void setNavigate(boolean en)
    {
	if (placedView != null)
	{
	    // The focus listener is attached even when navigation is disabled. navName may still be
	    // null and is passed on as is.
	    placedView.setOnFocusChangeListener(this);
	    placedView.setFocusable(en);
	}
    }

    /*
     * Handle click/focus events as they occur be relaying them to the
     * proper UI handlers.
     */
    @Override
    public void onClick(View v)
    {
	if (navName != null)
	{
	    XApp.self.raise_signal("click", navName);
	}
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
	if (hasFocus)
	{
	    XApp.self.raise_signal("focusin", navName);
	}
	else
	{
	    XApp.self.raise_signal("focusout", navName);
	}
    }

    /*
     * Take back the view back from the UI
     */
    private void unplace()
    {
	if (placed != null)
	{
	    // After this, placedView is null, so animate() and setNavigate() do nothing until the
	    // object is placed again.
	    XApp.self.unplaceView(placedView);
	    placed = null;
	    placedView = null;
	}
    }

    /*
     * Create a color integer from a string color.
     * Supports only "#RRGGBB" or "#AARRGGBB" for now.
     *
     * PARAMETERS
     *  color = string color as above
     *
     * RETURNS
     *  integer result, (0 if unable to convert)
     */
    static int parseColor(String color)
    {
	int ret = 0;

	if (color.charAt(0) == '#')
	{
	    /* Normal style color RGB or ARGB */
	    if (color.length() < 9)	// RRGGBB = rgb + alpha
	    {
		// Strings shorter than nine characters are taken as RGB and forced fully opaque. Malformed
		// hex digits throw NumberFormatException. The result is 0 only when the string does not
		// start with '#'.
		ret = 0xff000000 | Integer.parseInt( color.substring(1), 16 );
	    }
	    else	// Assume ARGB
	    {
		ret = Integer.parseInt( color.substring(3), 16 );
		// The alpha byte is parsed apart from the RGB digits and shifted into place.
		// Integer.parseInt throws NumberFormatException for any hex value above 0x7FFFFFFF, so
		// parsing all eight digits at once would fail for every alpha of 0x80 or more. For
		// example, "#80FF0000" gives (0x80 << 24) | 0xFF0000 = 0x80FF0000.
		ret |= Integer.parseInt( color.substring(1, 3), 16 ) << 24;
	    }
	}
	return ret;
    }

    /*
     * Activate a stroke style.  Currently closed arcs or open line segments.
     * Either a color (#RRRRRR or #AARRGGBB) or ("highlight") for the theme color.
     */
    public static void stroke(String color)
    {
	// An empty string throws here. Strings that are neither '#' colors nor "highlight" leave the
	// style unchanged.
	if (color.charAt(0) == '#')	// color of some kind?
	{
	    active.style.strokeColor = parseColor(color);
	    active.style.doStroke = true;
	}
	else if ( color.compareToIgnoreCase("highlight") == 0)
	{
	    /* Treat highlight as black on android */
	    active.style.strokeColor = 0xFF000000;	// black
	    active.style.doStroke = true;
	}
    }

    /*
     * Activate a solid fill style (no gradient)
     * Either a color (#RRRRRR or #AARRGGBB) or ("highlight") for the theme color.
     */
    public static void fill(String color)
    {
	if (color.charAt(0) == '#')
	{
	    active.style.fillColor = parseColor(color);
	    active.style.doFill = true;
	}
	else if ( color.compareToIgnoreCase("highlight") == 0)
	{
	    /* Treat highlight as amber on Android */
	    active.style.fillColor = 0xffffb600;
	    active.style.doFill = true;
	}
    }

    /*
     * Set a grdient as the fill for future drawn segments.
     * It must be a suitable object returning by the gradient creation
     * code and must be bound to the proper number of stops.
     */
    public static void fill(Object grad)
    {
	// The argument must be an object returned by add_linear or add_radial, or the cast throws
	// ClassCastException. A gradient takes precedence over fillColor in getPaint.
	active.style.fillGrad = (SvgGrad)grad;
	active.style.doFill = true;
    }

    /*
     * Create a new path based on current styles and add it to the
     * current collection.  There is only one form of this command, to
     * produce and add one path at a time.
     */
    public static void add_path(XListMixed path)
    {
	VecObj item = new VecObj();

	item.addPath(path);
	active.emit(item);
    }

    public static void add_path(String cmds, int[] xpts, int[] ypts)
    {
	VecObj item = new VecObj();

	item.addPath(cmds, xpts, ypts);
	active.emit(item);
    }

    /*
     * Create a new text element at the specified position with the specified
     * text.  The size is given in points to make it easy and the X,Y values
     * are the left/top corner of the baseline.  If hinting is given as a box
     * width and height, justification will occur.  If hinting is given only as
     * just a width, then multiline will do wordwrap, otherwise does full text
     * line without multiline capability.  Line positioning is based on lineheight
     * anyway only justifcation may be needed and this does get supported.
     */
    public static void add_text(String text, int x, int y, int w, int h, int ptsize)
    {
	VecObj item = new VecObj();

	// Text position and size are stored as given, without the 1/256 scaling applied to paths.
	item.setText(text, x, y, ptsize, w, h);
	active.emit(item);
    }

    /*
     * Add a linear gradient to the system.  Gradientsare complete objects which
     * can be filled with different colors and used on different blocks.
     */
    public static Object add_linear(int[] stops, String[] colors, int x1, int y1, int x2, int y2)
    {
	// Gradient endpoints are in 1/256 units. For example, 2560 becomes 10.0.
	float fx1 = (float)x1 / 256.f;
	float fy1 = (float)y1 / 256.f;
	float fx2 = (float)x2 / 256.f;
	float fy2 = (float)y2 / 256.f;
	return( new SvgLinear(stops, colors, fx1, fy1, fx2, fy2) );
    }

    public static Object add_linear(XListMixed spec, int x1, int y1, int x2, int y2)
    {
	float fx1 = (float)x1 / 256.f;
	float fy1 = (float)y1 / 256.f;
	float fx2 = (float)x2 / 256.f;
	float fy2 = (float)y2 / 256.f;
	return( new SvgLinear(spec, fx1, fy1, fx2, fy2) );
    }

    public static Object add_radial(int[] stops, String[] colors, int x1, int y1, int x2, int y2)
    {
	float fx1 = (float)x1 / 256.f;
	float fy1 = (float)y1 / 256.f;
	float fx2 = (float)x2 / 256.f;
	float fy2 = (float)y2 / 256.f;
	return( new SvgRadial(stops, colors, fx1, fy1, fx2, fy2) );
    }

    public static Object add_radial(XListMixed spec, int x1, int y1, int x2, int y2)
    {
	float fx1 = (float)x1 / 256.f;
	float fy1 = (float)y1 / 256.f;
	float fx2 = (float)x2 / 256.f;
	float fy2 = (float)y2 / 256.f;
	return( new SvgRadial(spec, fx1, fy1, fx2, fy2) );
    }

    /*
     * Create a completely new scene to contain one or more SVG documents.
     * Individual SVG documents within a scene can also be created, place
     * and destroyed independently of one another.
     * The passed scene object can be used by any or all of these methods
     * to operate on the object it contains.
     * This class only defines static methods which act on the object that
     * they are passed in.  The system has no "state", it exists via the
     * individual objects that it generates.
     *
     * PARAMETERS
     *  width = width in pixels
     *	height = height in pixels
     *  color = string color for background color or "" for none/transparent
     *
     * RETURNS
     *  object that contains this scene
     */
    public static Object create(int width, int height, String color)
    {
	// The static style and path calls all act on this active object, so one must be created or
	// selected before they are used.
	active = new Xsvg();

	// The length check comes first because charAt(0) on an empty string throws. Anything not
	// starting with '#' means no background.
	if (color.length() > 0 && color.charAt(0) == '#')
	{
	    active.background = new Paint();
	    active.background.setColor( parseColor(color) );
	    active.background.setStyle(Paint.Style.FILL);
	}
	active.bgW = width;
	active.bgH = height;
	return active;
    }

    /*
     * Create a standalone, in fact anonymous XSVG document
     */
    public static Object group()
    {
	active = new Xsvg();
	return active;
    }

    /*
     * Make a particular scene the active scene.  Do nothing else.
     * Allows for partial management of multiple scenes.
     */
    public static void scene(Object scn)
    {
	active = (Xsvg)scn;
    }

    /*
     * Clear out the passed in scene, resetting it to empty.
     * This wipes out any SVG groups or data that it may currently
     * hold.  WARNING, do not attempt to place or animate a clear scene!
     */
    public static void clear(Object scene)
    {
	Xsvg scn = (Xsvg)scene;
	scn.clear();
    }

    /*
     * Place a group onto the display.  Only one instance can be placed at
     * any time.  To place multiple elements, create more than one scene.
     *
     * PARAMETERS
     *   group = group object to place
     *	 x, y = screen location in pixels
     *	 w, h = width and height in pixels that the element will occupy
     */
    public static void place(Object grp, int x, int y, int w, int h)
    {
	Xsvg group = (Xsvg)grp;

	group.place(x, y, w, h);
    }

    /*
     * Animate a group that has been placed.
     * The animation "spec" tells what kind of animation will be applied to
     * the group.  Only valid animations to an object which has been placed
     * will do something.  All values should be sent as numbers whenever possible.
     * The following animation types can be specified:
     *  ("a", fromvalue, toValue, durationms) = alpha fade animation, values in 1/256 units.
     *	ie: ("a", 0, 256, 3000)
     */
    public static void animate(Object grp, XListMixed spec)
    {
	Xsvg group = (Xsvg)grp;

	group.animate(spec);
    }

    /*
     * Name an object that has been placed.  When a name has been set then
     * click events will get sent to the server, and focus in and out
     * events once navigation is enabled.
     * The surface name is the same name string as set here.
     */
    public static void name(Object grp, String name)
    {
	Xsvg group = (Xsvg)grp;

	group.setName(name);
    }

    /*
     * Set navigate behavior on or off.
     * When set, the given group can take the focus and sends ui events.
     * The surface itself must be set to a svgname value for the events.
     */
    public static void navigate(Object grp, boolean en)
    {
	Xsvg group = (Xsvg)grp;
	
	group.setNavigate(en);
    }

    /*
     * Unplace a group that has been placed.
     * This will remove it from the display, becoming invisible again.
     * Animations are not reset though and re-placing should show the same animation.
     * Use another command to reset animation or to change it.
     */
    public static void unplace(Object grp)
    {
	Xsvg group = (Xsvg)grp;

	group.unplace();
    }

    /*
     * Delete a scene or group, releasing everything in it.
     */
    public static void delete(Object grp)
    {
	Xsvg group = (Xsvg)grp;

	group.clear();
    }

    /*
     * Implementation methods for actual drawing of a scene or group.
     *
     * These methods require and operate on an internal object created via the
     * 'create' method.  Anything using this method must already have had its
     * "create()" contructors called first to provide this context.
     * This same scene can be used across multiple different Views
     * for displaying the same, but that is not automatic and must be done carefully.
     * A scene that will be drawn onto more than one view must be used on only one at a time.
     *
     * SetScene can be called at any time to allow you to manage your scenes.  Calling
     * create() or group() also makes the new object active.
     *
     * DrawScene will do a 1 to 1 mapping of the entire scene onto the specified canvas and at the
     * given x,y location.  This is the most performance method to call.  This is the only method
     * which a scene may be drawn into more than one view.
     *
     * DrawGroup will automatically size the provided group into the size requested.  If the size
     * is different from original, this is handled via a transform which also transforms the vector
     * data as well as any gradient vectors as well.  This can take more time so use it more sparingly
     * than the scene method which avoids all recomputation.  This will prevent multiple use just like
     * the placed view above, other operations must use a copy.
     */

    /*
     * Draw the current scene onto the canvas.  The canvas context must already be setup
     * so that 1x1 draws without any clipping or other effects will display the scene properly.
     */
    public static void draw(Canvas canvas, int x, int y)
    {
	// save/restore keeps the translation from leaking into the caller's canvas state.
	canvas.save();
	canvas.translate(x, y);
	active.doDraw(canvas);
	canvas.restore();
    }

    /*
     * Draw the current group onto the canvas.  The group is scaled to fit the
     * provided region exactly as requested.  This does more work than the above draw,
     * but does resize on the fly to the dimensions provided.
     */
    public static void drawGroup(Canvas canvas, Object grp, int x, int y, int w, int h)
    {
	Xsvg group = (Xsvg)grp;
	canvas.save();
	canvas.translate(x, y);
	group.scaledDraw(canvas, w, h);
	canvas.restore();
    }
}
