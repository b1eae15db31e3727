/*
 * Runs an animated countdown live wallpaper: the engine scales a background bitmap to cover the
 * surface, moves particle sprites across it in one of eight directions, and draws the number of
 * days until December 25 on top. Settings come from several SharedPreferences files and are read
 * in Init, which rebuilds paints, bitmaps and the flake list; Init runs from onSurfaceChanged and
 * from the first few visibility changes. A Handler keeps posting MSG_UPDATE_TIME to itself so Draw
 * runs frame after frame while the wallpaper is visible. The loop stops when that message is
 * removed on hiding, on surface loss or on destroy.
 */
package com.quanotra.countdown.template;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Wallpaper service whose only job is to hand the system a new MyWallpaperEngine for each
 * wallpaper instance.
 */
public class MyWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {

        return new MyWallpaperEngine();

    }

    /**
     * Engine that owns the flake list, bitmaps and settings: Init fills them, the movement methods
     * update flakes in place, and Draw renders them.
     */
    private class MyWallpaperEngine extends Engine {
        /**
         * Drives the frame loop; because each handled message schedules the next, drawing
         * continues until its pending messages are removed or the wallpaper is hidden.
         */
        Handler update;
        boolean[] array;

        /**
         * Background after Init has scaled it to cover the surface; Draw centres it, so any
         * overhang is cropped evenly on both sides.
         */
        Bitmap bg;
        Bitmap particle;
        /**
         * Label images chosen by DrawText: days for counts other than one, day for exactly one,
         * merry when the count is zero.
         */
        Bitmap day, merry, days;
        /**
         * now is midnight today and next is midnight on the next December 25; CountDays
         * recomputes both on every frame, and daysToGo is the whole-day gap between them.
         */
        Calendar now, next;
        int daysToGo = 0;

        /**
         * Live sprites. Init refills this to numOfFlakes, touches append more, and the movement
         * methods drop the surplus once the list holds more than numOfFlakes plus ten.
         */
        ArrayList<Flake> flakes = new ArrayList<>();
        /**
         * Particle bitmaps that flakes draw from; one is picked at random whenever a flake is
         * created or restarted.
         */
        ArrayList<Bitmap> particles = new ArrayList<>();
        /**
         * prevTime is the time of the last frame and yields each frame's elapsed seconds; Init
         * resets it, so the first frame after a rebuild moves almost nothing.
         */
        long startTime, prevTime;
        /**
         * width and height are the surface size from onSurfaceChanged; direction selects one of
         * the eight movement methods (1 to 8); num is how many particle drawables are considered,
         * and bgNum selects drawable bg<bgNum>.
         */
        int width, height, direction, num, bgNum, speed, size, numOfFlakes;
        /**
         * Reused for every flake; each draw starts with setTranslate, which replaces the previous
         * transform, so no rotation carries over from one flake to the next.
         */
        Matrix m = new Matrix();
        Paint bgPaint, textPaint;
        /**
         * Display density, passed along to every Flake creation and restart.
         */
        float screenDensity;

        /**
         * Resets counter c in preference file cc to 1, which lets onVisibilityChanged rerun Init
         * on the next three occasions the wallpaper becomes visible.
         */
        MyWallpaperEngine() {
            MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", "1").apply();
            screenDensity = getResources().getDisplayMetrics().density;
            // Each MSG_UPDATE_TIME draws one frame and, if the wallpaper is still visible, queues
            // the next with no delay, so frames follow as fast as the queue and lockCanvas allow;
            // once the wallpaper is hidden, the chain ends by itself.
            update = new Handler() {
                @Override
                public void handleMessage(Message m) {
                    switch (m.what) {
                        case MSG_UPDATE_TIME:
                            Draw();
                            if (!isVisible()) {
                                return;
                            }
                            update.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 0);
                            break;
                    }
                }
            };
        }

        /**
         * Draws one frame: clear, background, flake movement, flakes, countdown text, then post.
         * lockCanvas may return null when no surface is ready, and then nothing is moved or drawn.
         */
        private void Draw() {
            SurfaceHolder h = getSurfaceHolder();
            Canvas canvas = h.lockCanvas();

            if (null != canvas) {
                // Clears the whole canvas first so no pixels from the previous frame remain.
                canvas.drawColor(0x000000, PorterDuff.Mode.CLEAR);

                Matrix matrix = new Matrix();
                // Centres the background: with width 1080 and a bg 1280 pixels wide, the offset is
                // (1080 - 1280) / 2 = -100, trimming 100 pixels from each side.
                matrix.setTranslate((width - bg.getWidth()) / 2, (height - bg.getHeight()) / 2);
                canvas.drawBitmap(bg, matrix, bgPaint);

                long millisPassed = System.currentTimeMillis();
                // Seconds since the last frame, e.g. 16 ms gives 0.016; movement methods multiply
                // speeds by it, so motion follows real time rather than frame count.
                float elapsedSeconds = (millisPassed - prevTime) / 1000.0F;
                prevTime = millisPassed;

                // vi is 1 only on the first frame after the wallpaper was hidden; skipping
                // movement then keeps the long hidden interval from jumping every flake forward at
                // once. The flag is set back to 0 at the end of this frame.
                if (MyWallpaper.this.getSharedPreferences("visibility", MODE_PRIVATE).getInt("vi", 0) == 0) {
                    // j is passed along so a movement method can remove that flake from the list.
                    for (int j = 0; j < flakes.size(); j++) {
                        Flake flake = flakes.get(j);
                        switch (direction) {
                            case 1:
                                TopToBottom(flake, elapsedSeconds, j);
                                break;
                            case 2:
                                BottomToTop(flake, elapsedSeconds, j);
                                break;
                            case 3:
                                LeftToRight(flake, elapsedSeconds, j);
                                break;
                            case 4:
                                RightToLeft(flake, elapsedSeconds, j);
                                break;
                            case 5:
                                TopLeftToBottomRight(flake, elapsedSeconds, j);
                                break;
                            case 6:
                                BottomRightToTopLeft(flake, elapsedSeconds, j);
                                break;
                            case 7:
                                TopRightToBottomLeft(flake, elapsedSeconds, j);
                                break;
                            case 8:
                                BottomLeftToTopRight(flake, elapsedSeconds, j);
                                break;
                        }

                    }
                }


                // Preset wallpapers (type 1) always draw sprites rotated, while custom ones rotate
                // only when the rotation setting is 1.
                for (int l = 0; l < flakes.size(); l++) {
                    Flake flake = flakes.get(l);
                    String type = MyWallpaper.this.getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0");
                    if (type.equals("1")) {
                        // Rotates about the sprite's centre: move the centre to the origin,
                        // rotate, then move it to x + width/2, y + height/2, so the unrotated
                        // top-left corner sits at (x, y).
                        m.setTranslate(-flake.width / 2, -flake.height / 2);
                        m.postRotate(flake.rotation);
                        m.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                    } else {
                        String rotation = MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("rotation", "0");
                        int rotate = Integer.parseInt(rotation);
                        if (rotate == 1) {
                            m.setTranslate(-flake.width / 2, -flake.height / 2);
                            m.postRotate(flake.rotation);
                            m.postTranslate(flake.width / 2 + flake.x, flake.height / 2 + flake.y);
                        } else {
                            // Without rotation, the sprite's top-left corner is simply placed at
                            // (x, y).
                            m.setTranslate(flake.x, flake.y);
                        }
                    }
                    canvas.drawBitmap(flake.bitmap, m, null);
                }

                // Text is drawn last so the countdown stays above the background and the flakes.
                DrawText(canvas);

                MyWallpaper.this.getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 0).apply();
                // Posting is wrapped so that a failure is printed rather than thrown out of
                // handleMessage.
                try {
                    h.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Appends how_many flakes built by Flake.createFlake from the current surface size and
         * settings, each with a random particle bitmap; callers must make sure particles is
         * non-empty, because an empty list makes get(0) throw.
         */
        void addFlakes(int how_many) {
            for (int i = 0; i < how_many; i++) {
                flakes.add(Flake.createFlake(width, height, particles.get((int) (Math.random() * particles.size())), direction, speed, size, numOfFlakes, screenDensity));
            }
        }

        /**
         * Recomputes daysToGo from midnight today to midnight on December 25 of the current year;
         * once that date has passed, the gap is negative and the length of the next year is
         * added. Example: on December 26 before a 365-day year the gap is -1, giving 364; on
         * December 25 itself it is 0.
         */
        private void CountDays() {
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);


            next = Calendar.getInstance();
            next.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
            next.set(Calendar.MILLISECOND, 0);
            // 1000 * 60 * 60 * 24 = 86,400,000 ms per day; the gap is rounded to whole days, as a
            // clock change makes it an hour longer or shorter.
            daysToGo = (int) Math.round((next.getTimeInMillis() - now.getTimeInMillis()) / (1000.0 * 60 * 60 * 24));
            if (daysToGo < 0) {
                next.add(Calendar.YEAR, 1);
                daysToGo += next.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

        }

        /**
         * Draws the countdown: a number with a drop shadow and the days or day label below it, or
         * the merry image in place of both when daysToGo is 0.
         */
        private void DrawText(Canvas canvas) {
            CountDays();
            Rect r = new Rect();
            if (daysToGo != 0) {
                String text = String.valueOf(daysToGo);
                // Size 140 is set every frame, overriding the 300 that Init sets.
                textPaint.setTextSize(140);
                try {
                    // The font is loaded from assets every frame; if loading fails, the error is
                    // printed and the previous typeface stays in use.
                    Typeface tf = Typeface.createFromAsset(MyWallpaper.this.getAssets(), MyWallpaper.this.getString(R.string.font_numbers));
                    textPaint.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The digit bounds give both the centring offset and the baseline, which sits at
                // twice the text height: digits 100 pixels high get baseline 200.
                textPaint.getTextBounds(text, 0, text.length(), r);
                // Black copy first, shifted 5 pixels right and down, then the white copy on top,
                // which gives a shadow.
                textPaint.setColor(Color.BLACK);
                canvas.drawText(text, canvas.getWidth() / 2 - r.width() / 2 + 5, r.height() * 2 + 5, textPaint);
                textPaint.setColor(Color.WHITE);
                canvas.drawText(text, canvas.getWidth() / 2 - r.width() / 2, r.height() * 2, textPaint);
                if (daysToGo != 1) {
                    // The label's top edge is placed at the text baseline, just below the number.
                    canvas.drawBitmap(days, canvas.getWidth() / 2 - days.getWidth() / 2, r.height() * 2, textPaint);
                } else {
                    canvas.drawBitmap(day, canvas.getWidth() / 2 - day.getWidth() / 2, r.height() * 2, textPaint);
                }
            }else{
                // With zero days left only the merry image is shown, centred horizontally with its
                // top at half its own height.
                canvas.drawBitmap(merry, canvas.getWidth() / 2 - merry.getWidth() / 2, merry.getHeight() / 2, textPaint);
            }

        }

        /**
         * When interactive is 1 (the default), each touch-down spawns one extra flake at the touch
         * point; extras beyond numOfFlakes + 10 are pruned as they leave the screen.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            if (Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("interactive", "1")) == 1) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (particles.size() > 0) {
                        flakes.add(Flake.createFlake(particles.get((int) (Math.random() * particles.size())), event.getX(), event.getY(), speed, size, numOfFlakes, screenDensity));
                    }
                }
            }
        }

        /**
         * On showing, reruns Init while the cc counter is below 4 and restarts the frame loop; on
         * hiding, sets vi so the first frame back skips movement, then stops the loop. Counter
         * trace: starting at 1, Init runs at 1, 2 and 3; c then reaches 4, and later showings only
         * restart drawing.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            int c = Integer.parseInt(MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE).getString("c", "1"));
            if (visible)
            {
                if (c < 4) {
                    try {
                        Init();
                    } catch (IllegalArgumentException e) {
                    }
                    c++;
                    MyWallpaper.this.getSharedPreferences("cc", MODE_PRIVATE).edit().putString("c", String.valueOf(c)).apply();
                }
                update.sendEmptyMessage(MSG_UPDATE_TIME);
            } else {
                MyWallpaper.this.getSharedPreferences("visibility", MODE_PRIVATE).edit().putInt("vi", 1).apply();
                update.removeMessages(MSG_UPDATE_TIME);
            }
        }

        /**
         * Stores the new surface size and rebuilds everything from it, since background scale,
         * flake placement and the edge limits in the movement methods all depend on width and
         * height.
         */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int frmt, int w, int h) {
            Log.e("TAG", "SURFACE CHANGE");
            width = w;
            height = h;
            Log.e("Screen width and height", String.valueOf(width) + "  " + String.valueOf(height));
            try {
                Init();
            } catch (IllegalArgumentException e) {

            }
        }

        /**
         * Stops the frame loop, since there is no surface left to lock.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder h) {
            super.onSurfaceDestroyed(h);
            update.removeMessages(MSG_UPDATE_TIME);
            Log.e("TAG", "SURFACE");
        }

        /**
         * Stops drawing first so that no queued frame touches bitmaps after they are recycled,
         * then frees every decoded bitmap and clears Flake's shared bitmapMap.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            update.removeMessages(MSG_UPDATE_TIME);

            for (Bitmap b : particles) {
                if (b != null) {
                    b.recycle();
                }
            }
            for (Flake f : flakes) {
                if (f.bitmap != null) {
                    f.bitmap.recycle();
                    f.bitmap = null;
                }
            }
            if (bg != null) {
                bg.recycle();
                bg = null;
            }
            if (particle != null) {
                particle.recycle();
                particle = null;
            }
            if (days != null) {
                days.recycle();
                days = null;
            }
            if (day != null) {
                day.recycle();
                day = null;
            }
            if (merry != null) {
                merry.recycle();
                merry = null;
            }

            // The map is cleared and set to null only when it holds entries; an empty map is left
            // in place.
            if (Flake.bitmapMap != null) {
                if (Flake.bitmapMap.size() > 0) {
                    Flake.bitmapMap.clear();
                    Flake.bitmapMap = null;
                }
            }
            Log.e("TAG", "DESTROY");
        }

        /**
         * Reloads every setting and rebuilds paints, label bitmaps, particles, flakes and the
         * background, then draws one frame. Custom settings are read first; when the activity type
         * is 1, a preset chosen by pw overrides direction, size, density, speed, particle count
         * and background.
         */
        private void Init() throws IllegalArgumentException {
            bgPaint = new Paint();
            bgPaint.setFilterBitmap(true);
            bgPaint.setAntiAlias(true);
            textPaint = new Paint();
            textPaint.setFilterBitmap(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(300);
            textPaint.setColor(Color.WHITE);
            Typeface tf = Typeface.createFromAsset(MyWallpaper.this.getAssets(), MyWallpaper.this.getString(R.string.font_numbers));
            textPaint.setTypeface(tf);


            // direction picks the movement method in Draw; values outside 1 to 8 leave the flakes
            // still.
            direction = Integer.parseInt(MyWallpaper.this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("direction", "1"));

            // Values are stored as strings and parsed here. A non-numeric entry throws
            // NumberFormatException, a subclass of IllegalArgumentException, which Init's callers
            // catch, so the rest of Init does not run.
            num = Integer.parseInt(MyWallpaper.this.getSharedPreferences("particleNum", MODE_PRIVATE).getString("PN", MyWallpaper.this.getString(R.string.particle_num)));
            numOfFlakes = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("density", MyWallpaper.this.getString(R.string.low)));
            bgNum = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("BG", "1"));
            speed = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("speed", MyWallpaper.this.getString(R.string.slow)));
            size = Integer.parseInt(MyWallpaper.this.getSharedPreferences("customiseWallpaper", MODE_PRIVATE).getString("size", MyWallpaper.this.getString(R.string.small)));

            // Same countdown calculation as CountDays, done once here; CountDays repeats it on
            // every frame.
            now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);


            next = Calendar.getInstance();
            next.set(now.get(Calendar.YEAR), Calendar.DECEMBER, 25, 0, 0, 0);
            next.set(Calendar.MILLISECOND, 0);
            daysToGo = (int) ((next.getTimeInMillis() - now.getTimeInMillis()) / (1000 * 60 * 60 * 24));

            if (daysToGo < 0) {
                daysToGo += now.getActualMaximum(Calendar.DAY_OF_YEAR);
            }


            day = BitmapFactory.decodeResource(MyWallpaper.this.getResources(), R.drawable.day_to_go);
            merry = BitmapFactory.decodeResource(MyWallpaper.this.getResources(), R.drawable.merry_christmas);
            days = BitmapFactory.decodeResource(MyWallpaper.this.getResources(), R.drawable.days_to_go);

            // Preset mode: pw chooses one of eight fixed combinations and also becomes the
            // direction, so preset n always moves the way direction n does.
            if (MyWallpaper.this.getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("1")) {
                direction = Integer.parseInt(MyWallpaper.this.getSharedPreferences("predefinedWallpaper", MODE_PRIVATE).getString("pw", "1"));

                switch (direction) {
                    case 1:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 2;
                        bgNum = 1;
                        break;
                    case 2:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.fast));
                        num = 3;
                        bgNum = 2;
                        break;
                    case 3:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.big));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.low));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 5;
                        bgNum = 3;
                        break;
                    case 4:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.low));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.slow));
                        num = 2;
                        bgNum = 4;
                        break;
                    case 5:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 4;
                        bgNum = 5;
                        break;
                    case 6:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.high));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.slow));
                        num = 6;
                        bgNum = 6;
                        break;
                    case 7:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_size));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.fast));
                        num = 5;
                        bgNum = 1;
                        break;
                    case 8:
                        size = Integer.parseInt(MyWallpaper.this.getString(R.string.small));
                        numOfFlakes = Integer.parseInt(MyWallpaper.this.getString(R.string.medium_density));
                        speed = Integer.parseInt(MyWallpaper.this.getString(R.string.medium));
                        num = 6;
                        bgNum = 2;
                        break;
                }
                // Preset mode uses every particle drawable from particle_1 up to particle_<num>.
                particles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    Resources resources = getResources();
                    particle = BitmapFactory.decodeResource(resources, resources.getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                    particles.add(particle);
                }
            }
            array = new boolean[num];

            // Custom mode keeps only the particles whose PNN_<i> flag is 1 (the default), so
            // particle_(i+1) is included unless switched off; if all are off, the list is empty
            // and no flakes are made.
            if (MyWallpaper.this.getSharedPreferences("activity", MODE_PRIVATE).getString("type", "0").equals("0")) {
                particles = new ArrayList<>();
                for (int i = 0; i < num; i++) {
                    String pnn = "PNN_" + i;
                    int particleNumber = Integer.parseInt(MyWallpaper.this.getSharedPreferences("particleNum", MODE_PRIVATE).getString(pnn, "1"));
                    if (particleNumber == 1) {
                        particle = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("particle_" + (i + 1), "drawable", getPackageName()));
                        particles.add(particle);
                    }
                }
            }
            // Old flakes are dropped so that a rebuild starts from exactly numOfFlakes sprites.
            flakes.clear();

            if (particles.size() > 0) {
                addFlakes(numOfFlakes);
            }
            // Timing restarts here, so the next frame's elapsed time is measured from the rebuild.
            startTime = System.currentTimeMillis();
            prevTime = startTime;
            // Drawable bg<bgNum> is decoded and then rescaled by CheckDimensions; for example,
            // ratio 0.64 turns 2000 x 3000 into 1280 x 1920.
            bg = BitmapFactory.decodeResource(MyWallpaper.this.getResources(), MyWallpaper.this.getResources().getIdentifier("bg" + (bgNum), "drawable", MyWallpaper.this.getPackageName()));
            float ratio = CheckDimensions(bg.getWidth(), bg.getHeight(), width, height);
            bg = Bitmap.createScaledBitmap(bg, (int) (bg.getWidth() * ratio), (int) (bg.getHeight() * ratio), true);
            Draw();
        }

        /**
         * Returns the scale factor for the background. When the image is larger or smaller than
         * the display on both axes, the larger of the two fill ratios is used so the screen is
         * covered: 2000 x 3000 on 1080 x 1920 gives max(0.54, 0.64) = 0.64. When it overflows only
         * one axis, it is scaled to fit the other: 1000 x 2000 on 1080 x 1920 gives 1080 / 1000 =
         * 1.08, i.e. 1080 x 2160.
         */
        private float CheckDimensions(int bgWidth, int bgHeight, int displayWidth, int displayHeight) {
            if (bgWidth >= displayWidth && bgHeight >= displayHeight) {
                float fill_width = (float) displayWidth / bgWidth;
                float fill_height = (float) displayHeight / bgHeight;
                return Math.max(fill_width, fill_height);
            } else if (bgWidth <= displayWidth && bgHeight <= displayHeight) {
                float fill_width = (float) displayWidth / bgWidth;
                float fill_height = (float) displayHeight / bgHeight;
                return Math.max(fill_width, fill_height);
            } else if (bgWidth > displayWidth && bgHeight <= displayHeight) {
                return (float) displayHeight / bgHeight;
            } else if (bgHeight > displayHeight && bgWidth <= displayWidth) {
                return (float) displayWidth / bgWidth;
            } else {
                return 1;
            }
        }

        /**
         * Moves a flake down by speed times elapsed seconds and sideways by its angle each frame,
         * wrapping horizontally just beyond either edge. Once it is two sprite heights below the
         * bottom, it is removed if the list holds more than numOfFlakes + 10, and it is restarted
         * with a random particle. Unlike the other directions, this one does nothing while the
         * wallpaper is hidden.
         */
        private void TopToBottom(Flake flake, float elapsedSeconds, int j) {
            if (isVisible()) {

                // Random index into particles, e.g. 0.7 * 3 truncates to 2; it is used only if the
                // flake restarts.
                int i = (int) (Math.random() * particles.size());

                flake.y += flake.speed * elapsedSeconds;
                flake.x += flake.angle;
                if (flake.x < -flake.width) {
                    flake.x = width + flake.width;
                } else if (flake.x > width + flake.width) {
                    flake.x = -flake.width;
                }
                if (flake.y > height + (flake.height * 2)) {
                    if (flakes.size() > numOfFlakes + 10) {
                        flakes.remove(j);
                    }
                    flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
                }
                flake.rotation += flake.rotationSpeed * elapsedSeconds;
            }
        }

        /**
         * Upward counterpart of TopToBottom: the flake restarts once its y falls below minus twice
         * its height.
         */
        private void BottomToTop(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.y -= flake.speed * elapsedSeconds;
            flake.x += flake.angle;
            if (flake.x < -flake.width) {
                flake.x = width + flake.width;
            } else if (flake.x > width + flake.width) {
                flake.x = -flake.width;
            }
            if (flake.y < (flake.height * (-2))) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;

        }

        /**
         * Moves right by speed and drifts vertically by half its angle each frame, restarting once
         * it is past the right edge by twice its height; there is no vertical wrap.
         */
        private void LeftToRight(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x += flake.speed * elapsedSeconds;
            flake.y += flake.angle / 2.0F;

            if (flake.x > width + (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;

        }

        /**
         * Leftward counterpart; the exit test subtracts both the width and twice the height from
         * the left edge.
         */
        private void RightToLeft(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x -= flake.speed * elapsedSeconds;
            flake.y += flake.angle / 2.0F;

            if (flake.x < -flake.width - (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
        }

        /**
         * Diagonal at 45 degrees: both coordinates grow by the same amount, and the flake restarts
         * when either one passes its far edge by twice its height.
         */
        private void TopLeftToBottomRight(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x += flake.speed * elapsedSeconds;
            flake.y += flake.speed * elapsedSeconds;

            if (flake.x > (flake.height * 2) + width || flake.y > (flake.height * 2) + height) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
        }

        /**
         * Reverse diagonal, restarting when either coordinate passes the top or left limit.
         */
        private void BottomRightToTopLeft(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x -= flake.speed * elapsedSeconds;
            flake.y -= flake.speed * elapsedSeconds;

            if (flake.y < -flake.width - (flake.height * 2) || flake.x < -flake.width - (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
        }

        /**
         * Moves down and to the left, restarting past the bottom or the left limit.
         */
        private void TopRightToBottomLeft(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x -= flake.speed * elapsedSeconds;
            flake.y += flake.speed * elapsedSeconds;

            if (flake.y > height + (flake.height * 2) || flake.x < -flake.width - (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
        }

        /**
         * Moves up and to the right, restarting past the top or the right limit.
         */
        private void BottomLeftToTopRight(Flake flake, float elapsedSeconds, int j) {
            int i = (int) (Math.random() * particles.size());

            flake.x += flake.speed * elapsedSeconds;
            flake.y -= flake.speed * elapsedSeconds;

            if (flake.y < -flake.width - (flake.height * 2) || flake.x > width + (flake.height * 2)) {
                if (flakes.size() > numOfFlakes + 10) {
                    flakes.remove(j);
                }
                flake.Restart(width, height, direction, speed, size, particles.get(i), screenDensity);
            }
            flake.rotation += flake.rotationSpeed * elapsedSeconds;
        }

        /**
         * The what code of the only message type the Handler acts on.
         */
        static final int MSG_UPDATE_TIME = 0;

    }
}
