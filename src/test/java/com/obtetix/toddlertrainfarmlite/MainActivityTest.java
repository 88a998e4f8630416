/*
 * Robolectric tests that launch the app's launcher activity, tap its background view and advance
 * the main looper's clock to check what the screen shows, where views sit and which clips play.
 * Before each launch, a media info provider records every clip the shadow media player looks up,
 * as its raw resource name, in the order asked. The helpers chain into the game's cycle: arrive,
 * then unload and moveOn in turn for each car. Positions are read from each view's running
 * animation at the current animation time. The tests also check the game's internal stage counter,
 * which holds values such as 10, 13, 14, 20 and 40.
 */
package com.obtetix.toddlertrainfarmlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Plays MainActivity under Robolectric as a child would: taps on the screen, and waits. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// The media stand-in gives every clip this length.
	static final int clip_duration = 1500;
	/**
	 * How long a test waits after a tap for the train to pull in.
	 */
	static final int arrive_duration = 8500;
	static final int door_duration = 1000;
	static final int move_duration = 4000;

	/**
	 * Each test gets a new instance, so the activity and the played list start afresh every time.
	 */
	MainActivity activity;
	Intent launch;
	List<String> played = new ArrayList<String>();

	@Before
	public void launchFromTheLauncher() throws Exception {
		// The provider is installed before the activity is built, so any clip looked up during
		// startup is recorded too.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(clipName(source));
			return new ShadowMediaPlayer.MediaInfo(clip_duration, 0);
		});
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		// The activity class comes from the manifest's launch intent, so the launch only works if
		// that entry is an Activity, and the cast below fails if it is not MainActivity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
	}

	@Test
	public void startShowsTheTitleFullScreen() {
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertEquals(R.drawable.train_background, resourceOf(view(R.id.background).getBackground()));
		assertShows(R.id.train_title, R.drawable.train_title);
		assertShows(R.id.animal_word, R.drawable.blank);
		assertEquals(View.INVISIBLE, view(R.id.engine).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.cargo).getVisibility());
		assertTrue(played.isEmpty());
	}

	@Test
	public void firstTapBringsTheTrain() {
		tap();
		assertTrue(((AnimationDrawable) view(R.id.engine).getBackground()).isRunning());
		assertEquals(Arrays.asList("train_sound2"), played);
		pass(arrive_duration);
		// The title's right edge is left of zero, so it has slid fully off the screen.
		assertTrue(xOf(R.id.train_title) + view(R.id.train_title).getWidth() < 0);
		assertEquals(View.VISIBLE, view(R.id.engine).getVisibility());
		// Read as a fraction of the screen's width: on a 1000-pixel screen, -0.7 puts the engine's
		// left edge at x = -700.
		assertEquals(-0.7f, placeOf(R.id.engine), 0.01f);
		assertShows(R.id.car1, R.drawable.train_car_blue);
		assertEquals(0.1f, placeOf(R.id.car1), 0.01f);
		assertShows(R.id.door1, R.drawable.train_door_blue);
		assertEquals(0.1f, placeOf(R.id.door1), 0.01f);
		assertShows(R.id.car2, R.drawable.train_car_red);
		assertEquals(0.9f, placeOf(R.id.car2), 0.01f);
	}

	@Test
	public void tapOpensTheDoorAndTheAnimalSpeaks() {
		arrive();
		tap();
		assertShows(R.id.cargo, R.drawable.train_dog);
		pass(door_duration);
		assertEquals(-0.2f, placeOf(R.id.door1), 0.01f);
		// A scale of 1.5 means the background is zoomed in while the door is open.
		assertEquals(1.5f, scaleOf(R.id.background), 0.01f);
		assertEquals(Arrays.asList("train_sound2", "dog"), played);
		assertShows(R.id.animal_word, R.drawable.dog_word);
		assertEquals(R.drawable.word_bg, resourceOf(view(R.id.animal_word).getBackground()));
		// One clip length later, the animal's name follows its sound.
		pass(clip_duration);
		assertEquals(Arrays.asList("train_sound2", "dog", "dog_name"), played);
	}

	@Test
	public void tapAfterTheSoundsMovesTheTrainOn() {
		arrive();
		unload();
		tap();
		assertShows(R.id.animal_word, R.drawable.blank);
		assertEquals(R.drawable.blank, resourceOf(view(R.id.animal_word).getBackground()));
		// The door closes first, and then the next car moves into place.
		pass(door_duration + move_duration);
		assertEquals("train_sound1", played.get(played.size() - 1));
		assertEquals(1.0f, scaleOf(R.id.background), 0.01f);
		assertEquals(0.1f, placeOf(R.id.car2), 0.01f);
		assertEquals(0.1f, placeOf(R.id.door2), 0.01f);
		assertShows(R.id.car3, R.drawable.train_car_green);
		unload();
		assertShows(R.id.cargo, R.drawable.train_cat);
		assertEquals(-0.2f, placeOf(R.id.door2), 0.01f);
		assertShows(R.id.animal_word, R.drawable.cat_word);
		moveOn();
		assertEquals(0.1f, placeOf(R.id.car3), 0.01f);
		assertShows(R.id.door1, R.drawable.train_door_green);
		assertEquals(0.1f, placeOf(R.id.door1), 0.01f);
		unload();
		assertShows(R.id.cargo, R.drawable.train_chicken);
		assertShows(R.id.animal_word, R.drawable.rooster_word);
		assertEquals(Arrays.asList("train_sound2", "dog", "dog_name", "train_sound1", "cat", "cat_name",
				"train_sound1", "chicken", "chicken_name"), played);
	}

	@Test
	public void trainLeavesAndComesBack() {
		arrive();
		unload();
		moveOn();
		unload();
		moveOn();
		unload();
		tap();
		pass(door_duration);
		assertEquals("caboose_sound", played.get(played.size() - 1));
		assertShows(R.id.door2, R.drawable.train_door_purple);
		// The caboose needs three move times to carry the whole train off the left side.
		pass(3 * move_duration);
		assertTrue(placeOf(R.id.car4) + 0.8f < 0);
		tap();
		assertEquals("train_sound2", played.get(played.size() - 1));
		assertShows(R.id.door1, R.drawable.train_door_blue);
		assertShows(R.id.door2, R.drawable.train_door_red);
		pass(arrive_duration);
		unload();
		assertShows(R.id.cargo, R.drawable.train_dog);
		// The first trip plays nine clips (indices 0 to 8), so the caboose sound is at index 9 and
		// the new trip's clips are at 10 to 12.
		assertEquals(Arrays.asList("caboose_sound", "train_sound2", "dog", "dog_name"), played.subList(9, 13));
	}

	@Test
	public void earlyTapsDoNothing() {
		tap();
		// Before the train has arrived
		tap();
		// The extra tap left the stage at 10 and did not show any cargo.
		assertEquals(10, activity.stage);
		assertEquals(View.INVISIBLE, view(R.id.cargo).getVisibility());
		pass(arrive_duration);
		tap();
		// While the door opens
		tap();
		assertEquals(13, activity.stage);
		// Stepping task by task stops while the sound is still playing; passing a length of time
		// could run past this stage.
		stepTo(14);
		// While the animal sound plays
		tap();
		assertEquals(14, activity.stage);
		pass(2 * clip_duration);
		tap();
		stepTo(20);
		// Before the next car has stopped
		tap();
		assertEquals(20, activity.stage);
		pass(move_duration);
		unload();
		moveOn();
		unload();
		tap();
		stepTo(40);
		// Before the caboose has gone
		tap();
		assertEquals(40, activity.stage);
		assertEquals("caboose_sound", played.get(played.size() - 1));
	}

	@Test
	public void stageComesBackOnlyWhenTheSoundEnds() {
		arrive();
		for (int animal = 0; animal < 3; animal++)
		{
			tap();
			pass(door_duration);
			// For the second animal (animal = 1) the stage is 24 here and drops to 23 below.
			assertEquals(14 + 10 * animal, activity.stage);
			// Half a clip in, the stage has not moved.
			pass(clip_duration / 2);
			assertEquals(14 + 10 * animal, activity.stage);
			pass(clip_duration);
			assertEquals(13 + 10 * animal, activity.stage);
			// One more clip length lets the name finish before the train moves on.
			pass(clip_duration);
			moveOn();
		}
		// Three cars unloaded and moved on leaves the game at stage 40.
		assertEquals(40, activity.stage);
	}

	@Test
	public void optionsMenuHoldsSettings() {
		// A PopupMenu supplies an empty Menu for the activity to fill.
		Menu menu = new PopupMenu(activity, view(R.id.background)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.menu_settings);
		assertNotNull(settings);
		assertEquals(activity.getString(R.string.menu_settings), settings.getTitle().toString());
		assertEquals(1, menu.size());
	}

	private void arrive() {
		tap();
		pass(arrive_duration);
	}

	/** Opens the door of the car that has stopped and waits until the animal and its name have sounded. */
	private void unload() {
		tap();
		// Waits one door time plus two clip lengths, one for the animal's sound and one for its
		// name.
		pass(door_duration + 2 * clip_duration);
	}

	/** Closes the door and waits until the next car has stopped. */
	private void moveOn() {
		tap();
		pass(door_duration + move_duration);
	}

	/** Runs the main looper one task at a time until the game reaches the stage. */
	private void stepTo(int stage) {
		// The cap of 10000 tasks stops the loop if the stage is never reached; the assertion below
		// then fails.
		for (int task = 0; activity.stage != stage && task < 10000; task++)
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(stage, activity.stage);
	}

	private void tap() {
		view(R.id.background).performClick();
	}

	private void pass(long millis) {
		// Moves the looper's clock forward and runs every task that falls due, including delayed
		// posts and animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void assertShows(int id, int drawable) {
		assertEquals(View.VISIBLE, view(id).getVisibility());
		assertEquals(drawable, resourceOf(((ImageView) view(id)).getDrawable()));
	}

	private static int resourceOf(Drawable drawable) {
		// Robolectric's drawable shadow keeps the resource id the drawable was loaded from, so
		// tests compare ids rather than images.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Where the view's animation holds it now, as a matrix. */
	private float[] matrixOf(int id) {
		// With no animation the transformation keeps its identity matrix, so the view reads as
		// unmoved at scale 1.
		Transformation place = new Transformation();
		if (view(id).getAnimation() != null)
		view(id).getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), place);
		float[] values = new float[9];
		place.getMatrix().getValues(values);
		return values;
	}

	private float xOf(int id) {
		// The layout position plus the animation's translation, in pixels.
		return view(id).getLeft() + matrixOf(id)[Matrix.MTRANS_X];
	}

	/** The left edge of the view as a fraction of the screen's width: 0 is the left edge, 1 the right. */
	private float placeOf(int id) {
		// Divides by the background's width; x = 100 on a 1000-pixel background gives 0.1.
		return xOf(id) / view(R.id.background).getWidth();
	}

	private float scaleOf(int id) {
		return matrixOf(id)[Matrix.MSCALE_X];
	}

	private String clipName(DataSource source) {
		// Each public static int field of R.raw is a clip id; its field name is what the tests
		// compare against.
		for (Field clip : R.raw.class.getFields())
		{
			try
			{
				// Builds the android.resource URI for that id and compares it with the data source
				// the player was given.
				if (DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + clip.getInt(null)).equals(source))
				return clip.getName();
			}
			catch (IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
		}
		// A source that matches no raw clip is recorded by its own text, so unexpected clips still
		// show up in assertions.
		return source.toString();
	}
}
