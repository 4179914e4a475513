/*
 * A Processing sketch in which a yoyo sprite, pulled by the mouse on a drawn string, knocks frogs
 * out of play while flies swing around the window centre. setup builds the yoyo, three frogs and
 * three flies, and draw then runs every frame. Each frame moves the yoyo, bounces live frogs off
 * the walls, and moves any frog the yoyo touches into deadfrogs, adding a new frog for each one
 * moved. Dead frogs keep moving with no wall checks. All sprites extend sprat, which loads their
 * images and tests collisions by intersecting bounding boxes and then comparing pixel alpha.
 */
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PImage;

public class basho extends PApplet {

	yoyo y;
	HashSet frogs = new HashSet();
	HashSet deadfrogs = new HashSet();
	HashSet flies = new HashSet();
	int frogcount = 3;
	int c;
	
	public void setup() {
		size(400,400);
		y = new yoyo(229,200,"yoyo.gif"); 
		frogs = new HashSet(); 
		deadfrogs = new HashSet(); 
		flies = new HashSet(); 
		for(int i=0; i<frogcount; i++) addFrog();
		String[] frames = { "fly1.gif","fly2.gif" };
		// Flies start at random positions between 100 and 200 on each axis.
		for(int i=0; i<3; i++) flies.add(new fly(round(random(100)+100),round(random(100)+100),frames));
	}
	
	public void draw() {
		background(128);
		// The frame counter's parity picks the fly image, so flies alternate between their two
		// frames each frame.
		c++;
		y.move();
		y.draw();
		int ndead = 0;
		for(Iterator i=frogs.iterator(); i.hasNext();) {
			frog f = (frog) i.next();
			f.bounds();
			f.move();
			f.draw();
			// a frog hit by the yoyo takes on its velocity
			if(y.overlap(f)) {
				f.xs = y.xs;
				f.ys = y.ys;
				// Removing through the iterator keeps the loop valid, and replacement frogs are
				// only added after the loop, since adding to frogs mid-iteration would break the
				// iterator.
				i.remove();
				deadfrogs.add(f);
				ndead++;
			}
		}
		for(int i=0; i<ndead; i++) { addFrog(); }
		for(Iterator i=deadfrogs.iterator(); i.hasNext();) {
			frog f = (frog) i.next();
			f.move();
			f.draw();
		}
		for(Iterator i=flies.iterator(); i.hasNext();) {
			fly f = (fly) i.next();
			f.move();
			f.changeframe(c%2);
			f.draw();
		}
	}
	
	// spawns a frog just outside a random edge of the window, heading inwards
	public void addFrog() {
		float pos = random(400);
		float speed = random(10);
		float drift = random(10);
		// Spawning past the midpoint flips the drift toward the middle; for example, pos 300 on
		// side 0 starts at y 300 with negative ys, so the frog rises.
		if(pos > 200) drift *= -1;
		float fx = 0, fy = 0, xs = 0, ys = 0;
		// Truncating random(4) gives a side from 0 to 3.
		int side = parseInt(random(4));
		if(side == 0) { fx = -5; fy = pos; xs = speed; ys = drift; }
		if(side == 1) { fx = 405; fy = pos; xs = -1 * speed; ys = drift; }
		if(side == 2) { fx = pos; fy = -5; xs = drift; ys = speed; }
		if(side == 3) { fx = pos; fy = 405; xs = drift; ys = -1 * speed; }
		frog f = new frog(round(fx),round(fy),"froglive.gif");
		f.xs = xs;
		f.ys = ys;
		frogs.add(f);
	}
	
	public static void main(String args[]) {
		PApplet.main(new String[] { "basho" });
	}
	
	class yoyo extends sprat {
		
		float fx,fy;
		float xs,ys;
		boolean mOn = true; 
		
		public void move() { 
			// Gravity is added first, then a pull of a tenth of the offset from the mouse to the
			// point 20 px in from the corner, then 0.8 damping. For example, with the mouse 100 px
			// right of it, xs gains 10 and then becomes 8.
			ys += 0.8f; 
			if(mOn) {
				xs += (mouseX-(fx+20))/10; 
				ys += (mouseY-(fy+20))/10; 
			} 
			xs *= 0.8f; 
			ys *= 0.8f; 
			fx += xs; 
			fy += ys; 
			x = round(fx);
			y = round(fy);
		}
		
		public void draw() {
			stroke(0);
			strokeWeight(2);
			line(mouseX,mouseY,fx+20,fy+20);
			super.draw();
		}
		
		yoyo(int x, int y, String f) { 
			super(x,y,f); 
			fx = x; fy = y;
		}
		
	}
	
	class frog extends sprat {
		float xs, ys;
		float fx,fy;
		float sz = 20;
		public void move() {
			ys += 0.1f; 
			fy += ys;
			fx += xs;
			x = round(fx);
			y = round(fy);
		}
		public void bounds() {
			// The left and top edges test the float position, while the right and bottom edges
			// test the rounded x and y, assuming a 40 px wide, 20 px tall frog.
			if(fx < 0) { xs = abs(xs); fx = 0; }
			if(x+sz+sz >= 400) { xs = -abs(xs); fx = 400-sz-sz; }
			if(y < 0) { ys = abs(ys); fy = 0; }
			if(y+sz >= 400) { ys = -abs(ys); fy = 400-sz; }
		}
		frog(int x, int y, String f) { 
			super(x,y,f); 
			fx = x; fy = y;
		}
	}
	
	class fly extends sprat {
		float xs = 0;
		float ys = 0;
		float sz = 20f;
		float fy,fx;
		public void move() {
			
			// Each axis accelerates by 0.3 toward 200 with no damping, so flies keep swinging
			// through the centre.
			if(fx<200) xs += 0.3f; 
			if(fy<200) ys += 0.3f; 
			if(fx>200) xs -= 0.3f; 
			if(fy>200) ys -= 0.3f; 
			fx += xs;
			fy += ys;
			x = round(fx);
			y = round(fy);
			
		}
		fly(int x, int y, String[] f) { 
			super(x,y,f); 
			fx = x; fy = y;
		}
	}
	
	class intWithRef implements Comparable {
		int val;
		Object src;
		/**
		 * Subtraction is enough to order values because they are screen coordinates, far from int
		 * overflow.
		 */
		public int compareTo(Object o) { return val - ((intWithRef)o).val; }
		intWithRef(int val, Object src) { this.val = val; this.src = src; }
	}
	
	class intRange {
		int min,max;
		intRange(int a, int b) { min = a<b?a:b; max = a>b?a:b; }
	}
	
	class sprat {
		int x,y,w,h;
		int framecount;
		int currentframe;
		PImage[] img;
		public void init(int sx, int sy, String[] f) {
			x = sx; y = sy; 
			img = new PImage[f.length];
			for(int i=0; i<f.length; i++) img[i] = loadImage(f[i]);
			changeframe(0);
		}
		public void changeframe(int i) {
			currentframe = i;
			w = img[currentframe].width;
			h = img[currentframe].height;
		}
		public void draw() {
			image(img[currentframe],x,y);
		}
		/**
		 * Maps a screen point to the current frame's pixel index; the point must lie inside the
		 * sprite or the index falls outside that frame.
		 */
		public int pixelAtPhysicalLocation(int loc_x, int loc_y) {
			int dx = loc_x - x;
			int dy = loc_y - y;
			return img[currentframe].pixels[dx+dy*w];
		}
		public boolean overlap(sprat other) {
			intRange vertRange = spratOverlapVert(other);
			intRange horizRange = spratOverlapHoriz(other);
			if(vertRange==null||horizRange==null) return false;
			for(int i=horizRange.min; i<horizRange.max; i++) {
				for(int j=vertRange.min; j<vertRange.max; j++) {
					// Only pixels with alpha above 128 in both sprites count as contact.
					if(alpha(pixelAtPhysicalLocation(i,j)) > 128 && alpha(other.pixelAtPhysicalLocation(i,j)) > 128) return true; 
				}
			}
			return false;
		}
		public intRange spratOverlapHoriz(sprat other) {
			sprat self = this;
			intWithRef[] endvals = {
				new intWithRef(self.x,self),
				new intWithRef(self.x + self.w,self),
				new intWithRef(other.x,other),
				new intWithRef(other.x + other.w,other),
			};
			Arrays.sort(endvals);
			// If the two smallest ends belong to one sprite, it ends before the other begins.
			// Otherwise the middle two ends bound the overlap; for example, self 0 to 40 and other
			// 30 to 70 give 30 to 40.
			if(endvals[0].src==endvals[1].src) return null; 
			return new intRange(endvals[1].val,endvals[2].val);
		}
		public intRange spratOverlapVert(sprat other) {
			sprat self = this;
			intWithRef[] endvals = {
				new intWithRef(self.y,self),
				new intWithRef(self.y + self.h,self),
				new intWithRef(other.y,other),
				new intWithRef(other.y + other.h,other),
			};
			Arrays.sort(endvals);
			if(endvals[0].src==endvals[1].src) return null; 
			return new intRange(endvals[1].val,endvals[2].val);
		}
		/**
		 * A single file name is wrapped into a one-frame array.
		 */
		sprat(int sx, int sy, String f) { String[] s = {f}; init(sx,sy,s); }
		sprat(int sx, int sy, String[] f) { init(sx,sy,f); }
	}
	
}
