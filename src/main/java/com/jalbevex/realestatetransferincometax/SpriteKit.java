/*
 * Gives the calculator screen drawable sprites: each one paints a resource image in its bounds
 * with optional text lines, answers hit tests, and can keep its drawing in a bitmap cache. Sprites
 * made by newSprite share the creating sprite's draw and touch lists and are added to both.
 * addChild and addChildLayer only position another sprite next to this one. Every sprite made or
 * placed goes into children, so release marks the whole tree dead, and dead sprites fail every hit
 * test.
 */
package com.jalbevex.realestatetransferincometax;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.jalbevex.realestatetransferincometax.AppUtils.ArgHolder;
import com.jalbevex.realestatetransferincometax.AppUtils.Cursor;
import com.jalbevex.realestatetransferincometax.AppUtils.DialogActionListener;
import com.jalbevex.realestatetransferincometax.AppUtils.StringList;

/**
 * The calculator screen's sprites: images with text labels, drawn on the SurfaceView and hit by
 * touches.
 */
public class SpriteKit {

	public static class Sprite {
		Drawable image;
		int x, y, width, height;
		/**
		 * dead is set by release; centred switches the labels from posX/posY placement to
		 * centring.
		 */
		boolean dead, centred;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap cache;
		
		/**
		 * Shared with every sprite made through newSprite, which appends to them.
		 */
		ArgHolder<Sprite> drawList, touchList;
		// Sprites made by newSprite or placed by addChild/addChildLayer; release() kills them too.
		ArgHolder<Sprite> children = new ArgHolder<>();
		
		public int drawOrder, touchOrder;
		public boolean useCache;
		public StringList labels;
		public int posX, posY;		// where the labels are drawn
		public Runnable touchDownAction, touchUpAction;
		
		public Sprite(int drawableResId, int width, int height) {
			// AppState's resources must be set before any sprite is made.
			image = AppState.getInstance().resources.getDrawable(drawableResId, null);
			this.width = width;
			this.height = height;
		}
		
		public void attachLists(ArgHolder<Sprite> drawList, ArgHolder<Sprite> touchList) {
			this.drawList = drawList;
			this.touchList = touchList;
		}
		
		/**
		 * A sprite sharing this sprite's lists, added to both.
		 */
		public Sprite newSprite(int drawableResId, int width, int height) {
			// This sprite must have its lists attached first; newSprite passes them on to the new
			// sprite.
			Sprite spr = new Sprite(drawableResId, width, height);
			spr.attachLists(drawList, touchList);
			drawList.add(spr);
			touchList.add(spr);
			children.add(spr);
			return spr;
		}
		
		public void setTextStyle(float percentOfScreenHeight, int color) {
			// Text size is a percentage of screen height: 2.5 on a 1920-pixel screen gives 48
			// pixels.
			paint.setTextSize(AppUtils.scaledSize(AppState.getInstance().screenHeight, percentOfScreenHeight));
			paint.setColor(color);
		}
		
		/**
		 * Centres the labels in the sprite, line by line.
		 */
		public void applyLabel() {
			centred = true;
		}
		
		public void setPosition(int x, int y) {
			this.x = x;
			this.y = y;
		}
		
		public int getX() { return x; }
		public int getY() { return y; }
		public int getRight() { return x + width; }
		
		/**
		 * Puts child directly below this sprite; sameSize gives it this sprite's size.
		 */
		public void addChild(Sprite child, boolean sameSize) {
			place(child, x, y + height, sameSize);
		}
		
		/**
		 * Puts child directly to the right of this sprite; sameSize gives it this sprite's size.
		 */
		public void addChildLayer(Sprite child, boolean sameSize) {
			place(child, x + width, y, sameSize);
		}
		
		void place(Sprite child, int cx, int cy, boolean sameSize) {
			child.setPosition(cx, cy);
			if(sameSize) {
				child.width = width;
				child.height = height;
			}
			
			children.add(child);
		}
		
		public void setOffset(int dx, int dy) {
			// Only this sprite moves; children placed earlier keep their positions.
			x += dx;
			y += dy;
		}
		
		/**
		 * A touch that ends on the sprite calls the listener.
		 */
		public void setOnClickListener(final DialogActionListener listener) {
			// Replaces any earlier touch-up action; the listener gets an empty holder.
			touchUpAction = new Runnable() {
				
				@Override
				public void run() {
					listener.onTouchEvent(new ArgHolder<Object>());
				}
			};
		}
		
		public boolean hitTest(int tx, int ty) {
			// The bounds are half-open: with x 10 and width 20, touches at 10 to 29 hit and 30
			// misses.
			return !dead && tx >= x && tx < x + width && ty >= y && ty < y + height;
		}
		
		public void draw(Canvas c) {
			paint(c, x, y);
		}
		
		/**
		 * The image in the bounds whose top left is (left, top), then the labels.
		 */
		void paint(Canvas c, int left, int top) {
			if(image != null) {
				image.setBounds(left, top, left + width, top + height);
				image.draw(c);
			}
			
			String[] lines = labels != null ? labels.toArray() : null;
			if(lines == null)
				return;
			
			Paint.FontMetrics fm = paint.getFontMetrics();
			float lineHeight = fm.descent - fm.ascent;
			// Centred text forms a block in the middle: a height of 100 with two 30-pixel lines
			// starts at top + 20. Otherwise the text starts posY below the top.
			float lineTop = centred ? top + (height - lineHeight * lines.length) / 2 : top + posY;
			
			for(String line : lines) {
				if(line != null) {
					float lineX = centred ? left + (width - paint.measureText(line)) / 2 : left + posX;
					// drawText takes a baseline, and ascent is negative, so subtracting it puts
					// the top of the glyphs at lineTop.
					c.drawText(line, lineX, lineTop - fm.ascent, paint);
				}
				
				lineTop += lineHeight;
			}
		}
		
		public void buildCache() {
			// The bitmap is made once at the current size; later size changes do not resize it.
			if(cache == null && width > 0 && height > 0)
				cache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		
		public void updateCache() {
			if(cache == null)
				return;
			
			// Clearing to transparent first stops earlier labels from showing through the new
			// ones.
			cache.eraseColor(0);
			paint(new Canvas(cache), 0, 0);
		}
		
		public void drawCached(Canvas c) {
			if(cache != null)
				c.drawBitmap(cache, x, y, null);
		}
		
		/**
		 * Kills this sprite and every sprite it made or placed.
		 */
		public void release() {
			dead = true;
			
			Cursor cursor = new Cursor();
			Sprite child;
			// Children are released depth first; released sprites stay in the draw and touch lists
			// and are only marked dead.
			while((child = children.next(cursor)) != null)
				child.release();
		}
		
		public boolean isDead() { return dead; }
	}
}
