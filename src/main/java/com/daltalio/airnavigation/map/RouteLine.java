/*
 * Turns the segment between two points into a four-vertex strip of width around the line, with
 * latitude as x and longitude as y. It stores the vertices and a set of texture coordinates in
 * direct float buffers in native byte order, ready to be read from position 0.
 */
package com.daltalio.airnavigation.map;

import android.graphics.PointF;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class RouteLine implements Overlay {
	
	/**
	 * Three floats per vertex. The constructor overwrites every x and y, and each z stays 0. The
	 * vertex order is start minus offset, start plus offset, end minus offset, end plus offset.
	 */
	private float[] vertices = {
			-1.0f, -1.0f,  0.0f,		
			-1.0f, 1.0f, 0.0f,		

			1.0f, -1.0f,  0.0f,		
			1.0f, 1.0f, 0.0f };

	private PointF start, end;
	
	private float lineWidth = 0.5f;
	private FloatBuffer vertexBuffer;
	FloatBuffer textureBuffer;

	public RouteLine(double p1latitude, double p1longitude, double p2latitude, double p2longitude) {
		start = new PointF((float) p1latitude, (float) p1longitude);
		end = new PointF((float) p2latitude, (float) p2longitude);
		// Offsets perpendicular to the segment, scaled to half the line width
		double ay = p1longitude - p2longitude;
		double ax = p2latitude - p1latitude;
		// When both points are the same, l is 0 and both offsets become NaN. Example: start (0,0)
		// and end (0,2) give ay = -2, ax = 0, l = 2, so deltaX = -0.5 and deltaY = 0, and each end
		// gets x = 0.5 and x = -0.5.
		double l = Math.sqrt(Math.pow(ay, 2) + Math.pow(ax, 2));
		double deltaX = lineWidth * ay / l;
		double deltaY = lineWidth * ax / l;
		
		vertices[0] = (float) (p1latitude - deltaX);
		vertices[1] = (float) (p1longitude - deltaY);
		vertices[3] = (float) (p1latitude + deltaX);
		vertices[4] = (float) (p1longitude + deltaY);
		
		vertices[6] = (float) (p2latitude - deltaX);
		vertices[7] = (float) (p2longitude - deltaY);
		vertices[9] = (float) (p2latitude + deltaX);
		vertices[10] = (float) (p2longitude + deltaY);
		
		// Four bytes per float.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = byteBuffer.asFloatBuffer();
		vertexBuffer.put(vertices);
		// Rewinds the buffer so that readers start at the first vertex rather than after the last
		// one written.
		vertexBuffer.position(0);
		
		float[] textureCoordinates = {
				1.0f, 0.0f, 0.0f,
				1.0f, 0.0f, 1.0f,
				0.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 1.0f};

		byteBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer tc = byteBuffer.asFloatBuffer();
		tc.put(textureCoordinates);
		tc.position(0);
		textureBuffer = tc;
	}
}
