/*
 * Runs a tap-driven train animation on one screen, driven by a shared integer stage. The click
 * handler, two door-animation listeners and the sound completion callback all read and change that
 * stage. The train rolls in and stops with a car in a fixed slot. A door slides open to show an
 * animal picture while its sound, its spoken name and its word image appear; then the door closes
 * and the train shifts one car left for the next animal. After the third animal the cars roll off,
 * and a later tap starts the cycle again, with each step ignoring taps until the animation it
 * waits on has ended.
 */
package com.obtetix.toddlertrainfarmlite;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {

	/**
	 * The local ypos computed in onCreate shadows this field, so the animations built there use
	 * the screen-derived value, not 0.15.
	 */
	float ypos = 0.15f;
	/**
	 * These four arrays are parallel, indexed 0 to 2 in the order the animals appear: cargo
	 * picture, word image, animal sound and spoken name for one animal share an index, which the
	 * door-open listener computes from stage.
	 */
	private int[] images = {R.drawable.train_dog, R.drawable.train_cat, R.drawable.train_chicken};
	private int[] animal_names = {R.drawable.dog_word, R.drawable.cat_word, R.drawable.rooster_word};
	private int[] sounds = {R.raw.dog, R.raw.cat, R.raw.chicken};
	private int[] sounds_name = {R.raw.dog_name, R.raw.cat_name, R.raw.chicken_name};
	/**
	 * Tap-ready values are 0, 10, 13, 20, 23, 30, 33 and 40; 16, 26 and 36 mark a closing door.
	 * 14, 24 and 34 hold while an animal sound plays, so taps do nothing until playSound's
	 * completion callback steps stage back down.
	 */
	int stage;
	/**
	 * True on Honeycomb or later; only then do the engine wheels use a frame animation and does
	 * the background zoom while a door is open.
	 */
	boolean android30 = false;
	int anim_duration;
	/**
	 * Stays null unless android30 is true, which is why every start and stop on it is guarded by
	 * that flag.
	 */
	AnimationDrawable wheelAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this and the fullscreen flag
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//Set the content view
		setContentView(R.layout.activity_main);
		//Set the volume to match the media volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//Check if this is an android 3.0 tablet
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		android30=true;
		else
		android30=false;
		
		//Load the image and get sizing information
		//Sizing is based on screen width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Cars are 80% of screen width, and their height follows from this fixed aspect ratio; on
		// a 1280 by 800 screen car_width is 1024 and car_height is (int)(1024 / 1.826087) = 560.
		float car_ratio = 1.826087f; 
		final int car_width = (int) (0.8 * dm.widthPixels);
		final int car_height = (int) (car_width / car_ratio);
		final int door_width = (int) (1.0 * car_width);
		final int door_height = (int) (1.0 * car_height);
		// This is the cars' top edge as a fraction of parent height, centring them vertically:
		// with height 800 and car height 560, 0.5 * (800 - 560) / 800 = 0.15.
		final float ypos = (float) (0.5 * (dm.heightPixels-car_height)/dm.heightPixels);		
		
		//Set Background image
		final RelativeLayout backGround = (RelativeLayout) findViewById(R.id.background);
		backGround.setBackgroundResource(R.drawable.train_background);

		//Set the animation duration
		anim_duration = 4000;
				
		//Set Title
		final ImageView title = (ImageView) findViewById(R.id.train_title);
		title.setImageResource(R.drawable.train_title);
		title.getLayoutParams().width = car_width;
		title.getLayoutParams().height = car_width/2;
		// At 1 ms with fill-after, this simply pins the title at 10% across and 10% down until the
		// first tap.
		final TranslateAnimation title_init = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f);
		title_init.setFillAfter(true);
		title_init.setDuration(1);
		// The title slides off to the left over 8500 ms, the same length as train_init, so it
		// leaves while the train enters.
		final TranslateAnimation title_move = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.6f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f);
		title_move.setFillAfter(true);
		title_move.setDuration(8500);		
				
		//Set Animal Words
		final ImageView animal_word = (ImageView) findViewById(R.id.animal_word);
		animal_word.setImageResource(R.drawable.blank);
		animal_word.getLayoutParams().width = car_width/3;
		// The word strip is a third of a car wide and 0.169 of that tall; for car_width 1024 that
		// gives 341 by 57 px.
		animal_word.getLayoutParams().height = (int) (0.169 * car_width/3);
		// Lasting 1 ms, this parks the word at 40% across and 70% down; it stays blank until a
		// door finishes opening.
		final TranslateAnimation animal_word_appear = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.4f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.7f);
		animal_word_appear.setFillAfter(true);
		animal_word_appear.setDuration(1);
		
		//Set Engine
		final ImageView engine = (ImageView) findViewById(R.id.engine);

		engine.getLayoutParams().width = car_width;
		engine.getLayoutParams().height = (int) (0.97 * car_height);
		// The frame animation is set as the background, and the background is cast back to get the
		// AnimationDrawable that the click handler restarts.
		if (android30)
		{
			engine.setBackgroundResource(R.anim.engine_anim);
			wheelAnimation = (AnimationDrawable) engine.getBackground();
		}
		if (!android30)
		engine.setBackgroundResource(R.drawable.engine);
		
		// Entry offsets are 0.8 apart: the engine and first two cars start at 1.0, 1.8 and 2.6 and
		// end at -0.7, 0.1 and 0.9. That spacing matches car_width of 0.8 screen widths, so the
		// cars sit end to end, and all three run 8500 ms so they move together.
		final TranslateAnimation train_init = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		train_init.setFillAfter(true);
		train_init.setDuration(8500);
		
		final TranslateAnimation car_init = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.8f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,	
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		car_init.setFillAfter(true);
		car_init.setDuration(8500);

		final TranslateAnimation car2_init = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 2.6f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,	
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		car2_init.setFillAfter(true);
		car2_init.setDuration(8500);
		
		//Train Movement 
		//1.0 is the right edge of the screen, 0.0 is the left edge of the screen
		final TranslateAnimation train_move1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		train_move1.setFillAfter(true);
		train_move1.setDuration(anim_duration);
		final TranslateAnimation train_move2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		train_move2.setFillAfter(true);
		train_move2.setDuration(anim_duration);
		final TranslateAnimation train_move3 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.7f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		train_move3.setFillAfter(true);
		train_move3.setDuration(anim_duration);
		final TranslateAnimation train_move4 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -0.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		train_move4.setFillAfter(true);
		train_move4.setDuration(anim_duration);	
		
		//Coast to the end
		final TranslateAnimation engine_final = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -0.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.5f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		engine_final.setFillAfter(true);
		engine_final.setDuration(anim_duration);

		// In the run-off, each car starts from the slot it reached after the third animal and
		// travels about 2.4 to 2.5 parent widths in roughly 12 s. That is 3 x 4000 ms, or 2.9 x
		// 4000 = 11600 ms for the caboose, so all move at close to the same speed.
		final TranslateAnimation car1_final = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -0.7f,
				TranslateAnimation.RELATIVE_TO_PARENT, -3.1f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		car1_final.setFillAfter(true);
		car1_final.setDuration(3*anim_duration);
		
		final TranslateAnimation car2_final = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -2.4f,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		car2_final.setFillAfter(true);
		car2_final.setDuration(3*anim_duration);		
		
		final TranslateAnimation caboose_final = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.5f,	
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
                TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		caboose_final.setFillAfter(true);
		caboose_final.setDuration((long) (2.9f *anim_duration));
		
		//Load the cargo doors
		final TranslateAnimation door_open = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.2f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		door_open.setFillAfter(true);
		door_open.setDuration(1000);
		final TranslateAnimation door_close = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -0.2f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		door_close.setFillAfter(true);
		door_close.setDuration(1000);
		
		final TranslateAnimation door_open2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, -0.35f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		door_open2.setFillAfter(true);
		door_open2.setDuration(1000);
		final TranslateAnimation door_close2 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -0.35f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		door_close2.setFillAfter(true);
		door_close2.setDuration(1000);
		
		//Load the cargo images
		final ImageView cargo = (ImageView) findViewById(R.id.cargo);
		cargo.setImageResource(images[0]);
		cargo.getLayoutParams().width = car_width;
		cargo.getLayoutParams().height = car_height;
		// With zero duration and fill-after, cargo_on snaps the picture into the 0.1 slot behind
		// the door, and cargo_off snaps it to 1.0, whose left edge is the parent's right edge.
		final TranslateAnimation cargo_on = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.1f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		cargo_on.setFillAfter(true);
		cargo_on.setDuration(0);
		final TranslateAnimation cargo_off = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos,
				TranslateAnimation.RELATIVE_TO_PARENT, ypos);
		cargo_off.setFillAfter(true);
		cargo_off.setDuration(0);
		
		//Load the zoomed background
		final ScaleAnimation zoom = new ScaleAnimation(1,1.5f,1,1.5f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		zoom.setDuration(1000);
		zoom.setFillAfter(true);
		final ScaleAnimation unzoom = new ScaleAnimation(1.5f,1,1.5f,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		unzoom.setDuration(1000);
		unzoom.setFillAfter(true);
		
		//Set Train Cars
		final ImageView car1 = (ImageView) findViewById(R.id.car1);
		car1.setImageResource(R.drawable.train_car_blue);
		car1.getLayoutParams().width = car_width;
		car1.getLayoutParams().height = car_height;
		final ImageView car2 = (ImageView) findViewById(R.id.car2);
		car2.setImageResource(R.drawable.train_car_red);
		car2.getLayoutParams().width = car_width;
		car2.getLayoutParams().height = car_height;
		final ImageView car3 = (ImageView) findViewById(R.id.car3);
		car3.setImageResource(R.drawable.train_car_green);
		car3.getLayoutParams().width = car_width;
		car3.getLayoutParams().height = car_height;
		final ImageView car4 = (ImageView) findViewById(R.id.car4);
		car4.setImageResource(R.drawable.caboose);
		car4.getLayoutParams().width = car_width;
		car4.getLayoutParams().height = car_height;
		final ImageView door1 = (ImageView) findViewById(R.id.door1);
		door1.setImageResource(R.drawable.train_door_blue);
		door1.getLayoutParams().width = door_width;
		door1.getLayoutParams().height = door_height;
		final ImageView door2 = (ImageView) findViewById(R.id.door2);
		door2.setImageResource(R.drawable.train_door_red);
		door2.getLayoutParams().width = door_width;
		door2.getLayoutParams().height = door_height;
		
		// Stage 0 means only the title and word are shown, and the first tap brings the train in.
		stage = 0;
		
		//Make Images visible and start animations
		title.setVisibility(2);
		title.startAnimation(title_init);
		animal_word.setVisibility(2);
		animal_word.startAnimation(animal_word_appear);
		
		// The checks are separate ifs, not else-if, so a tap that advances stage falls into the
		// next check in the same call. That check asks hasEnded of an animation just started, and
		// startAnimation resets it to false, so each tap advances at most one step.
		backGround.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// trigger the next appropriate stage of the animation 
					if (stage == 0)
				   	{
					   	title.startAnimation(title_move);
					   	engine.setVisibility(2);
						car1.setVisibility(2);
						engine.startAnimation(train_init);
						car1.startAnimation(car_init);
						car2.startAnimation(car2_init);
						car2.setVisibility(2);
						door1.setVisibility(2);
						// Stopping first makes start replay the wheel frames, since
						// AnimationDrawable.start has no effect while it is already running.
						if (android30)
						wheelAnimation.stop();
						if (android30)
						wheelAnimation.start();
						door1.startAnimation(car_init);
						playSound2(R.raw.train_sound2);
						car3.setImageResource(R.drawable.train_car_green);
						stage = 10;	
					}				
					if (stage == 10)
					{
						// Until the train has finished entering, taps at stage 10 do nothing.
						if (car2_init.hasEnded())
						{
							cargo.setVisibility(2);
							cargo.setImageResource(images[0]);
							// The first animal's picture is placed behind door1, which sits over
							// car1 in the 0.1 slot.
							cargo.startAnimation(cargo_on);
							door1.startAnimation(door_open);
							if (android30)
							backGround.startAnimation(zoom);
							stage = 13;
						}
					}					
					if (stage==13)
					{
						// door_open only reports ended after its listener has run, and that
						// listener raises stage to 14 until the animal sound finishes. So a tap
						// here closes the door only after that first sound.
						if (door_open.hasEnded())
						{
							door1.startAnimation(door_close);
							// Blanking the word and its background hides it again until the next
							// door opens.
							animal_word.setImageResource(R.drawable.blank);
							animal_word.setBackgroundResource(R.drawable.blank);
							if (android30)
							backGround.startAnimation(unzoom);
							stage=16;
						}
					}					
					// For the second animal, door2 now sits in the 0.1 slot after the shift made
					// when stage 16 closed.
					if (stage == 20)
					{
						if (train_move2.hasEnded())
						{
							cargo.startAnimation(cargo_on);
							cargo.setImageResource(images[1]);
							door2.startAnimation(door_open);
							if (android30)
							backGround.startAnimation(zoom);
							stage = 23;
						}
					}				
					if (stage==23)
					{
						if (door_open.hasEnded())
						{
							door2.startAnimation(door_close);
							animal_word.setImageResource(R.drawable.blank);
							animal_word.setBackgroundResource(R.drawable.blank);
							if (android30)
							backGround.startAnimation(unzoom);
							stage=26;
						}
					}				
					if (stage == 30)
					{
						if (train_move2.hasEnded())
						{
							cargo.startAnimation(cargo_on);
							cargo.setImageResource(images[2]);
							door1.startAnimation(door_open);
							if (android30)
							backGround.startAnimation(zoom);
							stage = 33;
						}
					}	
					if (stage==33)
					{
						if (door_open.hasEnded())
						{
							door1.startAnimation(door_close);
							animal_word.setImageResource(R.drawable.blank);
							animal_word.setBackgroundResource(R.drawable.blank);
							if (android30)
							backGround.startAnimation(unzoom);
							stage=36;
						}
					}				
					if (stage==40)
					{
						// After the run-off, this brings the engine and first two cars back,
						// resets both door colours and returns to stage 10, so the next tap again
						// waits on car2_init. Stage 0 is not revisited, so the title stays off
						// screen.
						if (caboose_final.hasEnded())
						{
							engine.startAnimation(train_init);
							car1.startAnimation(car_init);
							car2.startAnimation(car2_init);
							if (android30)
							wheelAnimation.stop();
							if (android30)
							wheelAnimation.start();
							door1.startAnimation(car_init);
							playSound2(R.raw.train_sound2);
							door1.setImageResource(R.drawable.train_door_blue);
							door2.setImageResource(R.drawable.train_door_red);
							stage=10;
						}
					}					
			}
		});	
		
			door_open.setAnimationListener(new Animation.AnimationListener() 
			{

				public void onAnimationEnd(Animation animation) {
					
					// Integer division maps the open stages to an array index: (13-13)/10 = 0,
					// (23-13)/10 = 1 and (33-13)/10 = 2. This holds because door_open is started
					// only by the taps that set stage to 13, 23 or 33.
					int sound_item = (stage-13)/10;
						
						
					playSound(sounds[sound_item],sounds_name[sound_item]);
					animal_word.setImageResource(animal_names[sound_item]);
					animal_word.setBackgroundResource(R.drawable.word_bg);
					
					// Raising stage to 14, 24 or 34 blocks the close step in the click handler
					// until playSound's completion callback lowers it again.
					stage++;
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationStart(Animation animation) {
					
				}
			});
			
			door_close.setAnimationListener(new Animation.AnimationListener() 
			{

				public void onAnimationEnd(Animation animation) {
					
					// The departure sound plays after every close except the last, which gets the
					// caboose sound below.
					if (stage != 36)
					playSound2(R.raw.train_sound1);
					cargo.startAnimation(cargo_off);	
					
					// The first animal is done: car3 and door2 join, and everything shifts one
					// slot left, bringing car2 and door2 into the 0.1 slot. door2 is brought to
					// the front so it draws above the other views.
					if (stage==16)
					{
						stage = 20;
						cargo.startAnimation(cargo_off);
						car3.setVisibility(2);
						door2.setVisibility(2);
						door2.bringToFront();
						engine.startAnimation(engine_final);
						car1.startAnimation(train_move3);
						car2.startAnimation(train_move2);
						car3.startAnimation(train_move1);
						door1.startAnimation(train_move3);
						door2.startAnimation(train_move2);
					}
					else if (stage==26)
					{
						// car4 joins, and door1 is recoloured green and moved with car3 into the
						// 0.1 slot, while door2 follows car2 one slot further left.
						stage = 30;
						car4.setVisibility(2);
						door1.bringToFront();
						door1.setImageResource(R.drawable.train_door_green);
						car1.startAnimation(train_move4);
						car2.startAnimation(train_move3);
						car3.startAnimation(train_move2);
						car4.startAnimation(train_move1);
						door1.startAnimation(train_move2);
						door2.startAnimation(train_move3);
					}
					else if (stage==36)
					{
						// The engine and car1 already sit off the left edge at -1.5, so only the
						// remaining cars and both doors roll off here. Stage 40 then waits for
						// caboose_final.
						stage = 40;
						door2.setImageResource(R.drawable.train_door_purple);
						car2.startAnimation(car1_final);
						car3.startAnimation(car2_final);
						car4.startAnimation(caboose_final);
						door1.startAnimation(car2_final);
						door2.startAnimation(car1_final);
						playSound2(R.raw.caboose_sound);
					}
					
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationStart(Animation animation) {
					
				}
			});		
	}	
	
	/**
	 * Returning true lets the inflated menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
		/**
		 * This plays an animal sound, then in its completion callback lowers stage and chains the
		 * spoken name through playSound2. Each player releases itself when its clip ends.
		 */
		public void playSound(int resId, final int resId_name) { 
		    MediaPlayer mp = MediaPlayer.create(this, resId); 
		    mp.start(); 
		    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		    {
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                // This undoes the door-open listener's stage++, so the two must stay
		                // paired, or stage would be left one too high or too low.
		                stage--;
		                playSound2(resId_name);  
		                mp.release();
		                }
		    });
		}

		/**
		 * Fire-and-forget playback is used for the train, caboose and name sounds; nothing waits
		 * on it, and the player is released when the clip ends.
		 */
		public void playSound2(int resId) { 
		    MediaPlayer mp = MediaPlayer.create(this, resId); 
		    mp.start();
		    
		    
		    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		    {
		                @Override
		                public void onCompletion(MediaPlayer mp) {
		                            mp.release();
		                }

		    });
		}
}
