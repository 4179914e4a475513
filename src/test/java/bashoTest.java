/*
 * Tests the Processing sketch basho through JUnit by launching one instance, letting it render at
 * least five frames, then stopping its loop so each test can drive it by hand. Before every test
 * setup() rebuilds the sprites. Tests then call move, bounds, overlap and draw directly and check
 * positions, speeds, frames and frog lists. Every test shares the one static sketch, so each
 * relies on setup() resetting it.
 */
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Iterator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;

public class bashoTest {

	static basho b;

	@BeforeClass
	public static void start() throws Exception {
		b = new basho();
		PApplet.runSketch(new String[] { "basho" }, b);
		// Polls every 50 ms, up to 200 times (about ten seconds), until the sketch has drawn five
		// frames.
		for(int i=0; i<200 && b.frameCount < 5; i++) Thread.sleep(50);
		assertTrue(b.frameCount >= 5);
		// After noLoop the sketch only draws when a test calls draw(). The pause gives any frame
		// already under way time to finish.
		b.noLoop();
		Thread.sleep(200);
	}

	@Before
	public void fresh() {
		// The sketch is shared, so without this call sprites moved by one test would carry into
		// the next.
		b.setup();
	}

	// puts a sprite at x,y at rest
	static void put(basho.sprat s, int x, int y) {
		s.x = x; s.y = y;
		// Sets the float position as well as the int one and zeroes the speeds, so move() and
		// bounds() start from a still sprite.
		if(s instanceof basho.frog) { basho.frog f = (basho.frog) s; f.fx = x; f.fy = y; f.xs = f.ys = 0; }
		if(s instanceof basho.fly) { basho.fly f = (basho.fly) s; f.fx = x; f.fy = y; f.xs = f.ys = 0; }
		if(s instanceof basho.yoyo) { basho.yoyo f = (basho.yoyo) s; f.fx = x; f.fy = y; f.xs = f.ys = 0; }
	}

	@Test
	public void setupMakesSpritesTheSizeOfTheirImages() {
		assertEquals(3, b.frogs.size());
		assertEquals(3, b.flies.size());
		HashSet sprites = new HashSet(b.frogs);
		sprites.addAll(b.flies);
		sprites.add(b.y);
		for(Iterator i=sprites.iterator(); i.hasNext();) {
			basho.sprat s = (basho.sprat) i.next();
			assertTrue(s.w > 0);
			assertEquals(s.img[s.currentframe].width, s.w);
			assertEquals(s.img[s.currentframe].height, s.h);
		}
	}

	@Test
	public void yoyoStartsWhereSetupPutsIt() {
		b.mouseX = 249; b.mouseY = 220;
		b.y.move();
		assertEquals(229, b.y.fx, 0.01);
		assertEquals(200.64, b.y.fy, 0.01);
	}

	@Test
	public void yoyoRestsJustBelowTheMouse() {
		b.mouseX = 100; b.mouseY = 300;
		for(int i=0; i<300; i++) b.y.move();
		assertEquals(100, b.y.fx + 20, 0.1);
		assertEquals(308, b.y.fy + 20, 0.1);
	}

	@Test
	public void frogsComeInFromEachEdgeAndBounceBack() {
		b.randomSeed(1);
		HashSet sides = new HashSet();
		for(int n=0; n<40; n++) {
			HashSet before = new HashSet(b.frogs);
			b.addFrog();
			HashSet added = new HashSet(b.frogs);
			added.removeAll(before);
			basho.frog f = (basho.frog) added.iterator().next();
			// A new frog starts 5 pixels outside one edge of the 400-pixel field and moves inward
			// or not at all. With seed 1, 40 frogs must cover all four edges.
			if(f.fx == -5 && f.xs >= 0) sides.add("left");
			else if(f.fx == 405 && f.xs <= 0) sides.add("right");
			else if(f.fy == -5 && f.ys >= 0) sides.add("top");
			else if(f.fy == 405 && f.ys <= 0) sides.add("bottom");
			else fail("frog at " + f.fx + "," + f.fy + " moving " + f.xs + "," + f.ys);
		}
		assertEquals(4, sides.size());

		basho.frog f = (basho.frog) b.frogs.iterator().next();
		// Each case pushes the frog past an edge. The frog must reverse and end up back inside;
		// the checks assume it is 40 wide and 20 high.
		put(f, -3, 100); f.xs = -2; f.bounds();
		assertTrue(f.xs > 0 && f.fx >= 0);
		put(f, 370, 100); f.xs = 2; f.bounds();
		assertTrue(f.xs < 0 && f.fx + 40 <= 400);
		put(f, 100, -3); f.ys = -2; f.bounds();
		assertTrue(f.ys > 0 && f.fy >= 0);
		put(f, 100, 385); f.ys = 2; f.bounds();
		assertTrue(f.ys < 0 && f.fy + 20 <= 400);
	}

	@Test
	public void fliesSwingTowardsTheCentre() {
		basho.fly f = (basho.fly) b.flies.iterator().next();
		put(f, 100, 150);
		f.move();
		assertTrue(f.xs > 0 && f.ys > 0);
		put(f, 300, 250);
		f.move();
		assertTrue(f.xs < 0 && f.ys < 0);
	}

	@Test
	public void fliesShowTheirTwoFramesInTurn() {
		basho.fly f = (basho.fly) b.flies.iterator().next();
		b.draw();
		int first = f.currentframe;
		assertEquals(b.c % 2, first);
		b.draw();
		assertEquals(1 - first, f.currentframe);
		for(Iterator i=b.flies.iterator(); i.hasNext();) assertEquals(b.c % 2, ((basho.fly) i.next()).currentframe);
	}

	@Test
	public void overlapSpanAndPixels() {
		Iterator i = b.flies.iterator();
		basho.fly a = (basho.fly) i.next(), o = (basho.fly) i.next();
		put(a, 10, 10);
		put(o, 25, 25);
		// The flies sit at 10 and 25 and both spans run from 25 to 30, which fits flies 20 pixels
		// across.
		basho.intRange h = a.spratOverlapHoriz(o), v = o.spratOverlapVert(a);
		assertEquals(25, h.min);
		assertEquals(30, h.max);
		assertEquals(25, v.min);
		assertEquals(30, v.max);
		put(o, 50, 25);
		assertNull(a.spratOverlapHoriz(o));
		put(o, 25, 50);
		assertNull(a.spratOverlapVert(o));

		basho.frog f = (basho.frog) b.frogs.iterator().next();
		put(b.y, 100, 100);
		put(f, 130, 130);
		assertTrue(b.y.overlap(f));
		// Clearing the alpha bits makes the frog fully transparent, so overlap() must fail even
		// though the boxes still meet.
		for(int p=0; p<f.img[0].pixels.length; p++) f.img[0].pixels[p] &= 0x00FFFFFF;
		assertFalse(b.y.overlap(f));
	}

	@Test
	public void aHitFrogIsKnockedAwayAndReplaced() {
		b.mouseX = 220; b.mouseY = 220;
		put(b.y, 200, 200);
		int n = 0;
		// Puts frogs at (10,10), (10,110) and (10,210), clear of the yoyo at (200,200).
		for(Iterator i=b.frogs.iterator(); i.hasNext(); n++) put((basho.sprat) i.next(), 10, 10 + 100*n);
		HashSet before = new HashSet(b.frogs);
		b.draw();
		assertEquals(before, b.frogs);
		assertTrue(b.deadfrogs.isEmpty());

		basho.frog hit = (basho.frog) b.frogs.iterator().next();
		put(hit, 200, 210);
		// The hit frog is expected to take on this speed.
		b.y.xs = 3;
		b.draw();
		assertTrue(b.deadfrogs.contains(hit));
		assertFalse(b.frogs.contains(hit));
		assertEquals(3, b.frogs.size());
		assertEquals(b.y.xs, hit.xs, 0);
		float fx = hit.fx;
		// A dead frog keeps moving on later frames.
		b.draw();
		assertTrue(hit.fx != fx);
	}
}
