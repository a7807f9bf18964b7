/*
 * Turns one airspace zone's packed shape bytes into an Android Path and paints it onto a single
 * bitmap that all zones share. Callers set the static projection with setReference and create the
 * target with initBitmap before any Zone is built, because the constructor converts every
 * coordinate to pixels at that moment through geoToPixel. drawZone then builds a throwaway Zone
 * and strokes its border. It next draws a wide stroke clipped to the path, which leaves a tinted
 * band just inside the edge; danger, prohibited and restricted zones use the pattern from
 * loadShaderBitmap instead of a color. getBitmap mirrors the finished picture vertically and
 * closeBitmap releases it.
 */
package com.daltalio.airnavigation.zones;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;

import com.daltalio.airnavigation.map.Overlay;
import com.daltalio.airnavigation.map.RouteLine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class Zone {

	private static final String TAG = "Zone";
	private static final boolean DEBUG = false; 
	
	/*
	 * Constants describing ZONE coordinate structure:
	 * 1 byte for DC (Direction Command)
	 * 8 bytes - double - for geo screenX
	 * 8 bytes - double - for geo screenY
	 * 
	 * 8 bytes for 2 floats - start and end angle
	 * 4 bytes for float - radius
	 * 1 byte - boolean
	 */
	private static final byte DC_LINE_TO_POINT = 0;
	/**
	 * Every record starts with a 17-byte header: the command byte plus two little-endian doubles.
	 * An arc adds 13 more bytes (three floats and a flag byte), an ellipse adds 4, and move and
	 * line add nothing.
	 */
	private static final byte DC_MOVE_TO_POINT = 1;
	private static final byte DC_ARC           = 2;
	private static final byte DC_ELLIPSE       = 3;
	
	
	/** Border alpha value, about 85% opaque */
	static final int BORDER_ALPHA_VALUE = 0xD8000000;
	
	/** Inner alpha value, about 15% opaque */
	static final int INNER_ALPHA_VALUE = 0x26000000;

	/* Colors per each Zone type.*/
	static int[] zoneColors = new int[31];
	/**
	 * The colors are ARGB ints with alpha 0xD8. Any of the 31 slots not assigned here stays 0,
	 * which is fully transparent.
	 */
	static 
	{
		zoneColors[AirspaceZone.AIRSPACE_CLASS_CTR.index()] =					0xD80000FF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_TMZ.index()] =					0xD8FF7F00; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_A.index()] =					0xD8FF0000; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_B.index()] =					0xD8FF0000; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_C.index()] =					0xD80000FF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_D.index()] =					0xD80000FF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_E.index()] =					0xD80000FF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_F.index()] =					0xD80000FF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_G.index()] =					0xD8FF7F00; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_RESTRICTED.index()] =			0xD8FF0000; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_PROHIBITED.index()] =			0xD8FF0000; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_GLIDER_PROHIBITED.index()] =	0xD87F7FFF; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_DANGER.index()] =				0xD8FF0000; 
		zoneColors[AirspaceZone.AIRSPACE_CLASS_WW.index()] =					0xD87F7F7F;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_TSA.index()] =					0xD8993F99;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_TRA.index()] =					0xD8993F99;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_MATZ.index()] =				0xD8996600;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_RECREATIONAL.index()] =		0xD86699CC;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_NATURE_RESERVE.index()] =		0xD83F7E00;
		zoneColors[AirspaceZone.AIRSPACE_CLASS_FIR.index()] =            		0xD8FFFF00; 
	}

	/*
	 * Color parameters for the 'inner' view of airspace zone
	 */
	static int[] zoneInnerColors = new int[31];
	/**
	 * Same RGB as the border table but with alpha 0x26. Classes E and F have alpha 00, so their
	 * inner band is drawn invisible.
	 */
	static
	{
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_CTR.index()] =					0x260000FF;
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_TMZ.index()] =					0x26FF7F00; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_A.index()] =					0x26FF0000; 	
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_B.index()] =					0x26FF0000; 	
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_C.index()] =					0x260000FF; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_D.index()] =					0x260000FF; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_E.index()] =					0x000000FF; 	
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_F.index()] =					0x000000FF; 	
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_G.index()] =					0x26FF7F00; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_RESTRICTED.index()] =			0x26FF0000; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_PROHIBITED.index()] =			0x26FF0000; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_GLIDER_PROHIBITED.index()] =	0x267F7FFF; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_DANGER.index()] =				0x26FF0000; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_WW.index()] =					0x267F7F7F; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_TSA.index()] =					0x26993F99; 
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_TRA.index()] =					0x26993F99;
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_MATZ.index()] =					0x26996600;
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_RECREATIONAL.index()] =			0x266699CC;
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_NATURE_RESERVE.index()] =		0x263F7E00;
		zoneInnerColors[AirspaceZone.AIRSPACE_CLASS_FIR.index()] =            		0x26FFFF00; 
	}
	
	/* Pen width and color config. */
	static final private float INNER_PEN_WIDTH = 25f; 
	static final private float INNER_PEN_WIDTH_FAA_VERY_THICK = 45f;
	static final private float INNER_PEN_WIDTH_FAA_THICK = 28f;
	static final private float INNER_PEN_WIDTH_FAA_THIN = 15f;
	static final private float BORDER_PEN_WIDTH = 2f;
	/**
	 * The only constructor sets this to 0, so id() returns 0 for every Zone.
	 */
	private final int id;
	
	/* geoX, geoY, geoWidth, geoHeight, pixelWidth and pixelHeight - the 
	 * components needed by geoToPixel().
	 *  currentScale describes the current zoom level for scale factor 
	 *  calculations. */
	static double currentScale, geoX, geoY, geoWidth, geoHeight, pixelWidth, pixelHeight;
	/**
	 * Set by initBitmap. geoToPixel subtracts from it, so initBitmap must run before any Zone is
	 * built.
	 */
	static int height; //for y coordinate inversion

	private AirspaceZone zone;  
	
	private int pathColor, pathColorInner;

	/*
	 * A collection of Overlay objects for drawing route
	 */
	private final LinkedList mPoints = new LinkedList();
	
    /* Path built from the zone's shape data. */
    private final Path mPath = new Path();

	/**
	 *  Creates a Zone from its encoded shape and airspace class.
	 *  
	 *  @param points
	 *  	The byte representation of the shape
	 *  @param zoneClass 
	 *  	The type of the airspace zone; as defined in the AirspaceZone 
	 *  	enum	
	 */
	public Zone(byte[] points, int zoneClass)
	{
		id = 0;
		
		try
		{
			/* Retrieve the Zone class' relative enum. */ 
			this.zone = AirspaceZone.fromIndex(zoneClass);
			
		} 
		catch (ArrayIndexOutOfBoundsException e)
		{
			/* Not found */
			this.zone = AirspaceZone.AIRSPACE_CLASS_NONE;
		}
		
		// Indexed by the raw class number, not the enum. A number outside 0..30, including a
		// negative one, falls back to the default red pair; one inside the range but never
		// assigned gets 0, a transparent color.
		try
		{
		    /* Retrieve the relative pathColor integer for the path & 
		     * innerColor. */   
			this.pathColor = zoneColors[zoneClass];     
			this.pathColorInner = zoneInnerColors[zoneClass]; 
		} 
		catch (ArrayIndexOutOfBoundsException e)
		{
			/* Not found, default colors. */
			this.pathColor = 0xAAFF0000;
			this.pathColorInner = 0x33FF0000;
		}
		
		/* Load path points. */
		prepareFromDataEx(points);
	}
	
	/**
	 * Method returning the Zone's id.
	 * 
	 * @return The zones' id.
	 */
	public int id()
	{
		return id;
	}
	
	/**
	 *  Converts geo coordinates to pixel coordinates using the current reference.
	 *
	 *  @param screenX the geo x coordinate
	 *  @param screenY the geo y coordinate
	 *  @return the pixel position, with the y coordinate inverted
	 */
	public static PointF geoToPixel(double screenX, double screenY)
	{
		// Linear mapping. With geoX 10, geoWidth 2 and pixelWidth 1000, an x of 11 gives fx 0.5
		// and pixel x 500. A zero geoWidth produces an infinite or NaN coordinate, not an
		// exception.
		final double fx = (screenX - geoX) / geoWidth;
		final double fy = (screenY - geoY) / geoHeight;
		
		// With geoY 40, geoHeight 1, pixelHeight 800 and height 800, a y of 40.25 gives 200 before
		// inversion and 600 after.
		final PointF result = new PointF((float) (fx * pixelWidth),
								 (float) (fy * pixelHeight));
		
		/* Invert the y coordinate, so we can draw correctly. */
		result.y = height - result.y;
		return result;
	}
	
	/**
	 * Sets the outer and inner zone colors.
	 * 
	 * @param outerColor
	 * 	The border color.
	 * @param innerColor
	 * 	The inner color.
	 */
	
	public void setColor(int outerColor, int innerColor)
	{
	    // drawZone is static and builds its own Zone, so colors set here on another instance never
	    // reach the shared bitmap.
	    this.pathColor = outerColor;
	    this.pathColorInner = innerColor;
	}
	
	/**
	 *  Used to convert the encoded shape bytes to a Path object that can
	 *  be drawn on the screen.
	 *  Each point is stored in-line with a DC byte (which
	 * 	determines the direction command for that Point).
	 * 
	 *  This is where the main bulk of Lines/Arcs/Circles will be drawn.
	 */
	private void prepareFromDataEx(byte[] path)
	{
		/* Ensure that the Paths and the Shapes related to the Zone class 
		 * are flushed. */
		mPath.reset();
		// mPoints collects one RouteLine for each line command that has a known previous point.
		mPoints.clear();
		
		/* Previous point; -1 marks that there is none. */
		final PointF prevPoint = new PointF(-1f, -1f);
		
		/* Given our path, we will parse all relative values as necessary. */
		if (path != null)
		{	
			final LittleEndianInputStream stream = new LittleEndianInputStream(
							new ByteArrayInputStream(path));
			// Any IOException ends parsing. This includes the EOFException that readFully throws
			// when the bytes run out partway through a record, so a trailing partial record is
			// dropped silently.
			try
			{
				/* Reads until the data runs out and an IOException ends the loop. */
				while(true)
				{
					// Reading at the exact end of the data throws here; this is the normal way out
					// of the loop.
					byte dc = stream.readByte();
					
					/* Read the geo coordinates, and transform them to pixel coordinates. */
					double x = stream.readDouble();
					double y = stream.readDouble();
					// Converted using the static reference in force now. A later setReference does
					// not move a path that is already built.
					PointF currentPoint = geoToPixel(x,y);

					// An unknown command consumes only the 17-byte header, so any payload it
					// carries would be read as the next record.
					switch (dc)
					{
						case DC_MOVE_TO_POINT:
						{
							/* Update the currently referenced Point coordinates. */
							prevPoint.x = currentPoint.x;
							prevPoint.y = currentPoint.y;
							
							// Starts a new contour and records no RouteLine.
							mPath.moveTo(currentPoint.x, currentPoint.y);
							
						}break;
						// The RouteLine is skipped when either previous coordinate equals -1, but
						// lineTo still adds the segment to the Path.
						case DC_LINE_TO_POINT:
						{
							/* Add a new line to this zone's point mPath. */
							if(prevPoint.x != -1f && prevPoint.y != -1f )
							{
								addShape(new RouteLine(prevPoint.x, prevPoint.y, currentPoint.x, currentPoint.y));
							}
							
							mPath.lineTo(currentPoint.x, currentPoint.y);
							
							/* Update the currently referenced Point coordinates. */
							prevPoint.x = currentPoint.x;
							prevPoint.y = currentPoint.y;
						}break;
						case DC_ARC:
						{
							/* In order to get the desired result, specify the a starting and ending angle
							 * for the arc, and also the radius of the arc.
							 * 
							 *  parsedpath in: float, float, float, byte */
							float  angle_1 = stream.readFloat();
							float  angle_2 = stream.readFloat();
							// The radius is scaled by currentScale and divided by 1852.0. A stored
							// 1852 with currentScale 10 gives r = 10 pixels.
							float r = (float) (stream.readFloat() * currentScale / 1852.0);
							// The horizontal radius is widened by 1/cos(y in degrees). At y = 60,
							// cos is 0.5 and rx is 20 when r is 10. As y nears 90, rx grows
							// without bound.
							float rx = (float) (r / Math.cos(Math.toRadians(y)));
							
							// Any non-zero byte means true.
							boolean rotateLeft = stream.readByte() != 0 ? true : false;
							
							// prevPoint becomes the centre moved one unit toward angle_2, so a
							// following line command starts its RouteLine there.
							prevPoint.x = (float) (currentPoint.x + Math.cos(Math.toRadians(angle_2)));
							prevPoint.y = (float) (currentPoint.y + Math.sin(Math.toRadians(angle_2)));
							
							final RectF arcRect = new RectF (currentPoint.x -rx, 
								    						 currentPoint.y -r,  
								    						 currentPoint.x +rx, 
								    						 currentPoint.y +r);
							
							// Equal angles give 0 in both branches: no arc is swept, only the
							// connecting line arcTo adds.
							float angleDiff = angle_1 - angle_2;
							if (rotateLeft)
							{
								// Example: angle_1 0 and angle_2 90 give -90, raised to a positive
								// sweep of 270, starting at 450 degrees (the same as 90).
								if (angleDiff < 0f)
									angleDiff += 360f;
								/* Angle is anti-clockwise. Have to start from angle_1 as 
								 * clockwise but is now 360 - angle_1 + 90 degrees, which is the position of
								 * angle_1 if it is anti-clockwise. And also have to to reverse sweep. */
								mPath.arcTo(arcRect, 360f-angle_1+90f, angleDiff);
							}
							else
							{
								// Example: angle_1 90 and angle_2 0 give 90, lowered to -270, a
								// negative (counter-clockwise) sweep starting at 360.
								if (angleDiff > 0f)
									angleDiff -= 360f;
								/* Case is easy. Just convert to clockwise. */
								mPath.arcTo(arcRect, 360f-angle_1+90f, angleDiff);
							}
						}break;
						case DC_ELLIPSE:
						{
							// Cleared so the next line command adds no RouteLine.
							prevPoint.x = prevPoint.y = -1f;
							// Scaled like the arc radius; b is the horizontal half-axis, widened
							// by 1/cos(y).
							float  a = (float) (stream.readFloat() * currentScale / 1852.0);
							float  b = (float) (a / Math.cos(Math.toRadians(y)));
							final RectF bounds = new RectF(currentPoint.x - b,
									currentPoint.y - a,
									currentPoint.x + b,
									currentPoint.y + a);
			
							// Without forceMoveTo, arcTo first joins the last point to the ellipse
							// start with a straight line. The 359-degree sweep stops one degree
							// short of a full turn.
							mPath.arcTo(bounds, 0, 359);
						}break;
						default:
						{
							/* Unknown direction command; skip it. */
						}
					}
				}
			}
			catch(IOException e)
			{				
				/* Reached the end of the zone path bytes. */
				mPath.close();
			}
			finally  
			{ 
				/* Close the stream. */
				try { stream.close(); } 
				catch (IOException e) { e.printStackTrace(); }		
			}
		}
	}
	
	/**
	 * Adds the shape to this zone's collection.
	 */
	private void addShape(Overlay overlay)
	{
		mPoints.add(overlay);
	}
	
	private static BitmapShader sShader=null;
	
	
	public static void loadShaderBitmap(Bitmap bitmap) {
		
		// REPEAT on both axes tiles the bitmap. The unit scale maps one bitmap pixel to one canvas
		// pixel. Until this is called sShader is null, and the pattern branch of drawZone strokes
		// its inner band in the border color.
		sShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Matrix shaderMatrix= new Matrix();
		shaderMatrix.setScale(1.0f, 1.0f);
		sShader.setLocalMatrix(shaderMatrix);
	}
	
	/**
	 *  Debug logging hook; does nothing.
	 *  
	 *  @param tag A string with the required name for the owner class.
	 *  @param msg The relative log message.
	 */
	private static void debugOutput(String tag, String msg)
	{
	}

	/**
	 * public method that returns the zone class of the Zone instance which was previously created through its constructor.
	 */
	public int getZoneClass() {
		// For a class that wasn't found, this returns AIRSPACE_CLASS_NONE's value, not the number
		// passed to the constructor.
		return this.zone.value;
	}

	/**
	 * Shared bitmap, canvas and paint that drawZone and drawNotam draw on.
	 */
	static Bitmap airspacesBitmap = null;
	static Canvas airspacesCanvas = null;
	static Paint airspacesPaint = null;

	/**
	 * Must run before drawZone or drawNotam, which use the canvas and paint created here. It also
	 * sets the height that geoToPixel inverts against.
	 */
	public static void initBitmap(int width, int height) {
		Log.v("Zone", "Creating bitmap of size " + width + ", " + height);
		Zone.height = height; // for y coordinate inversion
		airspacesBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		airspacesCanvas = new Canvas(airspacesBitmap);
		airspacesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Mirrors the image top to bottom with a -1 y scale. The result replaces airspacesBitmap, and
	 * the old bitmap is recycled when createBitmap returned a new object, so each call flips the
	 * stored image again.
	 */
	public static Bitmap getBitmap() {
		Bitmap tmp = airspacesBitmap;
		Matrix mtx = new Matrix();
		
		int afwidth = airspacesBitmap.getWidth();
	    int afheight = airspacesBitmap.getHeight();
		mtx.preScale(1.0f, -1.0f);
	
		airspacesBitmap = Bitmap.createBitmap(airspacesBitmap, 0, 0, afwidth, afheight, mtx, true);
		if (airspacesBitmap != tmp) {
			tmp.recycle();
			tmp = null;
		}		
		return airspacesBitmap;	 
	}

	public static void closeBitmap() {
		// Needs a prior initBitmap, since it dereferences the bitmap. Afterwards canvas and paint
		// are null, so drawing requires initBitmap again.
		airspacesBitmap.recycle();
		airspacesBitmap = null;
		airspacesCanvas = null;
		airspacesPaint = null;
	}

	/**
	 * Sets the reference used to convert geo coordinates to pixels.
	 * 
	 * @param currentScale
	 * @param geoX
	 * @param geoY
	 * @param geoWidth
	 * @param geoHeight
	 * @param pixelWidth
	 * @param pixelHeight
	 */
	public static void setReference(double currentScale, double geoX,
			double geoY, double geoWidth, double geoHeight, double pixelWidth,
			double pixelHeight) {
		// Must precede building any Zone, because coordinates are converted once, in the
		// constructor.
		Zone.currentScale = currentScale;
		Zone.geoX = geoX; // the components needed by
		Zone.geoY = geoY; // the geoToPixel() method
		Zone.geoWidth = geoWidth;
		Zone.geoHeight = geoHeight;
		Zone.pixelWidth = pixelWidth;
		Zone.pixelHeight = pixelHeight;

	}

	/**
	 * Draws a dashed oval between two geo corner points.
	 * 
	 * @param l2
	 *            The first corner's geo x coordinate
	 * @param lon1
	 *            The first corner's geo y coordinate
	 * @param l1
	 *            The second corner's geo x coordinate
	 * @param lon2
	 *            The second corner's geo y coordinate
	 */
	public static void drawNotam(float l2, float lon1, float l1, float lon2) {
		Path path = new Path();
		// The corners are converted like zone points, so the oval uses the same projection and y
		// inversion.
		PointF p1 = geoToPixel(l2, lon1);
		PointF p2 = geoToPixel(l1, lon2);

		path.addOval(new RectF(p1.x, p1.y, p2.x, p2.y), Path.Direction.CW);

		path.close();

		airspacesPaint.setStyle(Paint.Style.STROKE);
		airspacesPaint.setColor(0xD8FF0000);
		airspacesPaint.setStrokeWidth(8f);
		// Dashes of 10 pixels on and 4 off, starting at phase 0.
		airspacesPaint.setPathEffect(new DashPathEffect(new float[] { 10, 4 }, 0));

		airspacesPaint.setAntiAlias(true);
		airspacesCanvas.drawPath(path, airspacesPaint);
	}
	
	/**
	 * Draws a zone on an internal bitmap.
	 * 
	 * @param path byte array 
	 * @param zoneClass  1 byte
	 */
	public static void drawZone(byte[] path, int zoneClass) {
	    
	    // A fresh Zone is parsed on every call, using the static reference in force at that
	    // moment.
	    Zone z = new Zone(path, zoneClass);
	    Path p = z.mPath;
	    
	    // Only danger, prohibited and restricted zones take the pattern branch below; every other
	    // class gets a colored band.
	    if(z.zone != AirspaceZone.AIRSPACE_CLASS_DANGER &&
	        	z.zone != AirspaceZone.AIRSPACE_CLASS_PROHIBITED &&
	        	z.zone != AirspaceZone.AIRSPACE_CLASS_RESTRICTED) {				
	    		
				
				/* Set the 'path' rendering attributes. */
				airspacesPaint.setStyle(Paint.Style.STROKE);
				airspacesPaint.setColor(z.pathColor);
				airspacesPaint.setStrokeWidth(BORDER_PEN_WIDTH);
				airspacesPaint.setAntiAlias(true);
				
				/* Draw the outline path. */
				airspacesCanvas.drawPath(p, airspacesPaint);
				
				/* Set the mCanvas clip to only the area we want to draw in. */
				airspacesCanvas.save();
				// The 25-pixel stroke is centred on the border, so clipping to the path leaves
				// only its inner half, about 12.5 pixels, as a band inside the zone.
				airspacesCanvas.clipPath(p);
				
				/* Color in the entire mPath with the inner color. */
				airspacesPaint.setStyle(Paint.Style.STROKE);
				airspacesPaint.setColor(z.pathColorInner);
				
				/* The class' inner color overrides the zone's own inner color. */
				airspacesPaint.setColor(z.zoneInnerColors[z.zone.index()]);
	    		
				/* Apply the appropriate STROKE width. */
				airspacesPaint.setStrokeWidth(INNER_PEN_WIDTH);
				airspacesPaint.setAntiAlias(true);
				
				/* Draw the path on our doctored mCanvas. */
				airspacesCanvas.drawPath(p, airspacesPaint);
				
				/* Restore the mCanvas. */
				airspacesCanvas.restore();
				
				/* Clear the shader for future use. */
				airspacesPaint.setShader(null);
				
	}  else  {
	
			/* Set the 'path' rendering attributes. */
			airspacesPaint.setStyle(Paint.Style.STROKE);
			airspacesPaint.setColor(z.pathColor);
			airspacesPaint.setStrokeWidth(BORDER_PEN_WIDTH);
			airspacesPaint.setAntiAlias(true);
			
			/* Draw the outline path. */
			airspacesCanvas.drawPath(p, airspacesPaint);
			
			/* Set the mCanvas clip to only the area we want to draw in. */
			airspacesCanvas.save();
			// Same clipped inner band as the other branch, painted with the tiled pattern instead
			// of a solid color.
			airspacesCanvas.clipPath(p);
			airspacesPaint.setFilterBitmap(true);

	
			/* Fill the inner edge with the shader pattern. */
			airspacesPaint.setStyle(Paint.Style.STROKE);
						
			airspacesPaint.setShader(sShader);

			/* Apply the appropriate STROKE width. */
			airspacesPaint.setStrokeWidth(INNER_PEN_WIDTH);
			
			/* Draw the path on our doctored mCanvas. */			
			airspacesCanvas.drawPath(p, airspacesPaint);
			airspacesCanvas.setDrawFilter(null);
			airspacesPaint.setFilterBitmap(false);

			/* Clear the shader. */
			airspacesPaint.setShader(null);
			
			/* Restore the mCanvas. */
			airspacesCanvas.restore();
	
		
	}
	
		
	}
	

}
